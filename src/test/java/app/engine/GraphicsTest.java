/*
 * Checks how Graphics fits the 1920x1080 virtual area onto displays of several sizes, and how it
 * loads and tints images, using Robolectric's native graphics so bitmaps hold real pixels. Each
 * test builds a bare activity whose display size comes from the @Config qualifiers at mdpi (1 dp =
 * 1 px), passes it to Graphics.init, then asserts on the results.
 */
package app.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;

import com.daldeno.pixiegame.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {

    /**
     * Graphics keeps scale and offsets in static fields, so each test sets them from its own
     * activity before reading them.
     */
    private static void initOn(Activity activity) {
        Graphics.init(activity.getResources(), activity.getAssets(), activity.getWindowManager().getDefaultDisplay());
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void fullHdDisplayMapsVirtualUnitsOneToOne() {
        initOn(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(1f, Graphics.scale, 0.001f);
        assertEquals(0f, Graphics.offsetX, 0.001f);
        assertEquals(0f, Graphics.offsetY, 0.001f);
        // At scale 1 with no offsets, the centre (960, 540) comes back unchanged.
        PointF p = Graphics.toScreenPoint(new PointF(960, 540));
        assertEquals(960f, p.x, 0.001f);
        assertEquals(540f, p.y, 0.001f);
    }

    @Test
    @Config(qualifiers = "w1920dp-h540dp-land-mdpi")
    public void wideDisplayIsPillarboxedAroundTheVirtualArea() {
        initOn(Robolectric.buildActivity(Activity.class).setup().get());
        // 540 px high: the 1080 units shrink to fit the height and the 1920 units are centred horizontally.
        assertEquals(0.5f, Graphics.scale, 0.001f);
        // The offset is in virtual units: as GameDriver's (x + offsetX) * scale gives, virtual x 0
        // lands at 480 px, which centres the 960 px wide picture.
        assertEquals(960f, Graphics.offsetX, 0.001f);
        assertEquals(0f, Graphics.offsetY, 0.001f);
        // The expected point is 960 / 0.5 − 960 = 960 and 270 / 0.5 = 540, so toScreenPoint is
        // checked as turning device pixels into virtual units.
        PointF p = Graphics.toScreenPoint(new PointF(960, 270));
        assertEquals(960f, p.x, 0.001f);
        assertEquals(540f, p.y, 0.001f);
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-mdpi")
    public void placeholderIsDecodedAndScaledToItsDesiredSize() {
        initOn(Robolectric.buildActivity(Activity.class).setup().get());
        Image image = Graphics.loadImage(R.drawable.yellow_orb_big2, 100, 100);
        assertNotNull(image);
        assertEquals(100f, image.getDesiredWidth(), 0.001f);
        Bitmap bitmap = image.bitmap;
        // At 960x540 the scale is 0.5, so the 100-unit desired size decodes to a 50 px bitmap,
        // while getDesiredWidth stays at 100.
        assertEquals(50, bitmap.getWidth());
        assertEquals(50, bitmap.getHeight());
        // The placeholder is a solid, opaque shape at its centre.
        assertEquals(255, bitmap.getPixel(25, 25) >>> 24);
    }

    @Test
    public void anImageAsDecodedIsTintedOnACopy() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        initOn(activity);
        Image image = new Image();
        // This bitmap is decoded directly rather than through loadImage. BitmapFactory returns an
        // immutable bitmap by default, so any tint has to land on another bitmap.
        image.bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.yellow_orb_big2);
        int original = image.bitmap.getPixel(12, 12);
        Image tinted = Graphics.tintImage(image, 182, 182, 182, -100);
        assertEquals(Color.rgb(182, 182, 182), tinted.bitmap.getPixel(12, 12));
        assertEquals(original, image.bitmap.getPixel(12, 12));
    }
}
