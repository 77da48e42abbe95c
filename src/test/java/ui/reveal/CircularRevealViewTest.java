/*
 * Lays out a CircularRevealView with one red child and draws it into a bitmap, expecting the child
 * to show as in any container.
 */
package ui.reveal;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircularRevealViewTest {

    @Test
    public void drawsItsChildrenAsAPlainContainer() {
        CircularRevealView view = new CircularRevealView(RuntimeEnvironment.getApplication());
        View child = new View(view.getContext());
        child.setBackgroundColor(Color.RED);
        view.addView(child);
        // An EXACTLY spec of 10 on both sides makes the view 10x10, so (5, 5) is its centre.
        int size = MeasureSpec.makeMeasureSpec(10, MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 10, 10);
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // Drawing goes straight into the bitmap's canvas, so the centre pixel is exactly what the
        // view painted.
        view.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(5, 5));
    }
}
