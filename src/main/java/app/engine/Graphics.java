/*
 * Static drawing layer that maps a fixed 1920x1080 virtual space onto the real screen using one
 * uniform scale and letterbox offsets. init must run first to create the paints, compute scale and
 * offsets, and allocate the off-screen layer bitmaps; beginFrame then chooses the canvas that
 * every later draw call targets. Almost all drawing goes through one shared Paint, so color,
 * style, typeface and color filter set by one call stay set for the next. Images are resized once
 * at load time, text layouts are cached by string, and static content can be drawn once into a
 * layer bitmap.
 */
package app.engine;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.crashlytics.android.Crashlytics;
import com.daldeno.pixiegame.game.LayoutCacheEntry;
import com.daldeno.pixiegame.game.Assets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class Graphics {
    /**
     * Config used for decoding images and for tinted copies; it keeps an alpha channel, unlike the
     * layer bitmaps.
     */
    private static Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    /**
     * Every virtual coordinate is turned into pixels as (v + offset) * scale, so the offsets are
     * in virtual units, not pixels.
     */
    public static float scale;
    public static float offsetX;
    public static float offsetY;

    private static int screenWidth = 0;
    private static int screenHeight = 0;

    private static Resources resources;
    private static AssetManager assets;
    private static Paint paint;
    private static TextPaint textPaint;
    private static Canvas canvas;
    private static StaticLayout layout;

    private static float[] colorMatrixValues = { -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0 };

    static {
        // the inverted-colors filter is built but not kept
        new ColorMatrixColorFilter(colorMatrixValues);
    }

    private static final LightingColorFilter lightingFilter = new LightingColorFilter(0xffffffff, 0x00ffffff);
    private static Matrix matrix = new Matrix();

    /**
     * Pixel shift for the layout currently being drawn; written by drawTextLayout just before it
     * is used.
     */
    private static int verticalShift = 0;
    private static Path path = new Path();
    private static Path polygonPath = new Path();
    /**
     * One full-screen bitmap per layer index; mainLayer and scratchLayer are the two indexes
     * passed to renderStaticLayer.
     */
    private static int layerCount = 2;
    private static Bitmap[] layers = new Bitmap[layerCount];
    private static Image[] layerImages = new Image[layerCount];
    public static int mainLayer = 0;
    public static int scratchLayer = 1;

    /**
     * Keyed by the text alone, so one string drawn at two widths or sizes keeps replacing its own
     * entry.
     */
    private static Map<String, LayoutCacheEntry> layoutCache = new HashMap<>();


    // get a rounded rectangle with dimensions specified
    // does NOT apply bounds of the screen (you should do that before calling this)
    public static Path roundedRectPath(float x, float y, float w, float h, float radiusX, float radiusY) {
        // Reuses one shared Path, so the returned object is overwritten by the next call; draw it
        // before requesting another.
        path.reset();

        // Make sure that the XRadius of the rounded corner is within bounds (radiusX = w / 2 max!!)
        if (radiusX > w / 2)
            radiusX = w / 2;

        // Make sure that the YRadius of the rounded corner is within bounds (radiusY = h / 2 max!!)
        if (radiusY > h / 2)
            radiusY = h / 2;

        // After clamping these stay zero or positive; with w=100, h=40 and radius 30, radiusY
        // becomes 20, giving straight edges of 40 and 0.
        float widthMinusCorners  = (w - (2 * radiusX));
        float heightMinusCorners = (h - (2 * radiusY));

        // Starts on the right edge just below the top-right corner and goes counter-clockwise,
        // each relative step ending where the next corner or edge begins.
        path.moveTo(x + w, y + radiusY);
        path.rQuadTo(0, -radiusY, -radiusX, -radiusY); // Top right corner

        path.rLineTo(-widthMinusCorners, 0);
        path.rQuadTo(-radiusX, 0, -radiusX, radiusY); // Top left corner

        path.rLineTo(0, heightMinusCorners);

        path.rQuadTo(0, radiusY, radiusX, radiusY); // Bottom left corner

        path.rLineTo(widthMinusCorners, 0);
        path.rQuadTo(radiusX, 0, radiusX, -radiusY); // Bottom right corner

        path.rLineTo(0, -heightMinusCorners);

        path.close();//Given close, last lineto can be removed.

        return path;
    }

    /**
     * Inverse of the drawing transform: divides pixels by scale and removes the offset, so a touch
     * at pixel (240, 0) with scale 1 and offsetX 240 maps to virtual (0, 0).
     */
    public static PointF toScreenPoint(PointF point) {
        return new PointF((1 / scale) * point.x - offsetX, (1 / scale) *point.y - offsetY);
    }

    /**
     * Fonts are read from the fonts folder of the assets, so init must have set the AssetManager
     * before this is called.
     */
    public static Typeface loadTypeface(String fileName) {
        return Typeface.createFromAsset(assets, "fonts/" + fileName);
    }

    public static Image loadImage(int drawableResId, int w, int h) {
        return loadImage(drawableResId, w, h, bitmapConfig);
    }

    public static Image loadImage(int drawableResId, int w, int h, Bitmap.Config preferredConfig) {
        return loadImage(drawableResId, w, h, preferredConfig, 1);
    }


    /**
     * Decodes a drawable and resizes it to the desired virtual size times scale, so the bitmap is
     * already in screen pixels and draw calls only scale the position.
     */
    public static Image loadImage(int drawableResId, int w, int h, Bitmap.Config preferredConfig, int sampleSize) {
        final Image img = new Image();
        img.desiredWidth = w;
        img.desiredHeight = h;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = preferredConfig;

        try {
            // The sample size only reduces memory during decoding; the result is always resized to
            // the same final dimensions.
            img.bitmap = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(resources, drawableResId, options),
                    (int)(img.desiredWidth * scale),
                    (int)(img.desiredHeight * scale),
                    true);
        } catch (OutOfMemoryError e) {
            Crashlytics.log("[Graphics] OUT OF MEMORY orgininal samplesize is " + sampleSize +
                    " for resource " + drawableResId);
            Crashlytics.logException(e);
            // Each out-of-memory failure retries with sampleSize one higher; once 32 is reached it
            // gives up and returns null, so callers must handle a null Image.
            if(sampleSize == 32) {
                return null;
            }
            sampleSize++;

            Log.d("[Graphics]", "-------------------------------------------------");
            Log.d("[Graphics]", "WARNING");
            Log.d("[Graphics]", "OUT OF MEMORY setting samplesize to " + sampleSize);
            Log.d("[Graphics]", "-------------------------------------------------");
            return loadImage(drawableResId, w, h, preferredConfig, sampleSize);
        } catch (Exception e) {
            Crashlytics.log(Log.DEBUG, "[Graphics]", "Unknown exception in loadImage");
            Crashlytics.logException(e);
            return null;
        }



        // Width and height come from the resized bitmap, so they are pixels; a 200x100 image with
        // scale 0.5 ends up 100x50 with half sizes 50 and 25.
        img.width = img.bitmap.getWidth();
        img.height = img.bitmap.getHeight();
        img.halfWidth = img.width / 2;
        img.halfHeight = img.height / 2;
        return img;
    }

    /**
     * percentage follows setTint: positive tints the whole image, negative tints only its opaque
     * pixels, in both cases at abs(percentage)% strength.
     */
    public static Image tintImage(Image original, int red, int green, int blue, int percentage) {
        setTint(red, green, blue, percentage);

        final Image img = new Image();
        // The mutable copy is drawn onto itself through the tinted paint.
        Bitmap mutableBitmap = original.bitmap.copy(bitmapConfig, true);

        new Canvas(mutableBitmap).drawBitmap(mutableBitmap, 0, 0, paint);

        // Clearing here also removes any filter that was on the shared paint before the call.
        clearColorFilter();

        img.bitmap = mutableBitmap;
        img.width = img.bitmap.getWidth();
        img.height = img.bitmap.getHeight();
        img.halfWidth = img.width / 2;
        img.halfHeight = img.height / 2;
        return img;
    }

    /**
     * Temporarily points all drawing at the layer bitmap so the callback can use the normal static
     * draw methods, then returns the layer image.
     */
    public static Image renderStaticLayer(StaticLayerSource drawCallback, int layer) {
        Log.d("[Graphics] ", "start static layer");

        Canvas tempCanvas = canvas;
        Canvas staticCanvas = new Canvas(layers[layer]);

        // beginFrame clears the layer to black and clips it to the virtual area before the
        // callback draws.
        beginFrame(staticCanvas);
        drawCallback.drawStaticLayer(layer);
        // Switching back also goes through beginFrame, which fills the previous canvas with black,
        // so this belongs before the frame's own drawing.
        beginFrame(tempCanvas);

        Log.d("[Graphics] ", "end static layer");

        return layerImages[layer];
    }

    public static void clearLayoutCache() {
        layoutCache.clear();
    }

    /**
     * The saturation filter stays on the shared paint and affects every later draw until
     * clearColorFilter is called.
     */
    public static void setSaturation(float amount) {
        ColorMatrix cm = new ColorMatrix();
        ColorMatrixUtils.applySaturation(cm, amount);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
    }



    /**
     * The radius is scaled like the sizes, so corners keep the same proportion on every screen.
     */
    public static void fillRoundedRect(float x, float y, float width, float height, float radius, int color) {
        paint.setColor(color);
        canvas.drawPath(Graphics.roundedRectPath(
                (x + offsetX) * scale,
                (y + offsetY) * scale,
                width * scale,
                height * scale,
                radius * scale,
                radius * scale
        ), paint);
    }

    public static void drawRotatedRect(float x, float y, float w, float h, float angle, PointF pivot, int color) {
        canvas.save();
        // The pivot is relative to the rectangle's top-left corner in virtual units; save and
        // restore keep the rotation from affecting later draws.
        canvas.rotate(angle, scale * (pivot.x + x + offsetX), scale * (pivot.y + y + offsetY));
        fillRect(x, y, w, h, color);
        canvas.restore();
    }

    public static void strokeCircle(float x, float y, float radius, float strokeWidth, int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth * scale);
        canvas.drawCircle(scale * (offsetX + x), scale * (offsetY + y), scale * radius, paint);
        // The paint is shared, so the style goes back to FILL, which the fill methods expect.
        paint.setStyle(Paint.Style.FILL);
    }

    public static void fillCircle(float x, float y, float radius, int color) {
        paint.setColor(color);
        canvas.drawCircle(scale * (offsetX + x), scale * (offsetY + y), scale * radius, paint);
    }

    public static void clearScreen(int color) {
        canvas.drawColor(color);
    }

    /**
     * alpha is a percentage from -100 to 100: 50 gives 50*255/100 = 127 with SRC_OVER, covering
     * transparent pixels too, while -50 also gives 127 but with SRC_ATOP, which keeps the source
     * alpha.
     */
    public static void setTint(int red, int green, int blue, int alpha) {
        if(alpha > 0) {
            alpha = alpha * 255 / 100;
            paint.setColorFilter(new PorterDuffColorFilter(Color.argb(alpha, red, green, blue), PorterDuff.Mode.SRC_OVER));
        } else {
            // Zero falls into this branch with alpha 0, so the filter is set but changes nothing.
            alpha = alpha * -1 * 255 / 100;
            paint.setColorFilter(new PorterDuffColorFilter(Color.argb(alpha, red, green, blue), PorterDuff.Mode.SRC_ATOP));
        }
    }

    /**
     * Must run before any drawing. The typeface comes from Assets.fontPrimary, so that font
     * must already be loaded.
     */
    public static void init(Resources r, AssetManager a, Display display) {
        resources = r;
        assets = a;
        paint = new Paint();
        paint.setColor(Color.argb(255, 255, 255, 255));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setTypeface(Assets.fontPrimary);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);

        // Must come before the loop, since the layer sizes use the screen dimensions it computes.
        calculateScaling(display);
        // init frame buffers
        for (int i = 0; i < layerImages.length; i++) {
            // Layers are full-size and RGB_565, so they have no transparency and cost two bytes
            // per pixel.
            layers[i] = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
            layerImages[i] = new Image();
            layerImages[i].bitmap = layers[i];
        }
    }

    /**
     * Every draw method uses the canvas set here, so this must be called before any drawing each
     * frame.
     */
    public static void beginFrame(Canvas frameCanvas) {
        canvas = frameCanvas;
        canvas.drawColor(Color.BLACK);
        // Clipping to the scaled virtual 1920x1080 area keeps the letterbox bars left by drawColor
        // black.
        canvas.clipRect((offsetX) * scale, (offsetY) * scale,
                (offsetX + 1920.0F) * scale, (offsetY + 1080.0F) * scale);
    }

    public static void fillTriangle(PointF a, PointF b, PointF c, int color) {
        paint.setColor(color);
        polygonPath.reset();
        // Even-odd filling leaves areas covered an even number of times unfilled, which matters
        // for self-crossing polygons.
        polygonPath.setFillType(Path.FillType.EVEN_ODD);

        float s = scale;
        polygonPath.moveTo((a.x + offsetX) * s, (a.y + offsetY ) * s);
        polygonPath.lineTo((b.x + offsetX) * s, (b.y + offsetY ) * s);
        polygonPath.lineTo((c.x + offsetX) * s, (c.y + offsetY ) * s);
        polygonPath.close();

        canvas.drawPath(polygonPath, paint);
    }

    private static void calculateScaling(Display display) {
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);

        Crashlytics.log(Log.DEBUG, "[Graphics] ", "displaymetrics w/h : " + dm.widthPixels + " " + dm.heightPixels);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Dimensions are forced to landscape, so width is always the larger side afterwards.
        if(screenWidth < screenHeight) {
            Crashlytics.log(Log.DEBUG, "[Graphics] ","Width is smaller than height. Probably the screen orientation " +
                    "switched after checking the dimensions, instead of before");
            Crashlytics.logException(new Error("[Graphics] screen width is smaller than screen height. If this error occurs on real devices, fix it. For now it's only a debug error."));
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
            Crashlytics.log(Log.DEBUG, "[Graphics] ","Values are now flipped..");
        }

        Crashlytics.log(Log.DEBUG, "[Graphics]", "calculateScaling: w/h" + screenWidth +" "+screenHeight);

        // Example: a 2400x1080 screen gives scaleX 1.25 and scaleY 1.0, so scale is 1.0 and the
        // virtual area fits the height.
        float scaleX = screenWidth / 1920.0F;
        float scaleY = screenHeight / 1080.0F;

        float addY = 0;
        float addX = 0;

        Graphics.scale = Math.min(scaleX, scaleY);



        // Only the axis with spare room gets an offset: here addX = 0.25 * 1920 / 1.0 = 480
        // virtual units.
        if(scaleX < scaleY) {
            addY =  (scaleY - scaleX) * 1080.0F * (1 / Graphics.scale) ;
        } else {
            addX = (scaleX - scaleY) * 1920.0F  * (1 / Graphics.scale);
        }


        // Half the spare room goes on each side, centring the picture: offsetX = 240 in the
        // example.
        Graphics.offsetX = addX / 2;
        Graphics.offsetY = addY / 2;


        Crashlytics.log(Log.DEBUG, "[AndroidGame]",
                "Scale: " + Graphics.scale +
                        " X-offset: " + Graphics.offsetX +
                        " Y-offset: " + Graphics.offsetY);
    }

    /* Draws an image translated over a certain position */
    public static void drawImage(Image image, float x, float y) {
        // Only the position is scaled, because loadImage already sized the bitmap in pixels.
        canvas.drawBitmap(image.bitmap, scale * (offsetX + x), (y + offsetY) * scale, paint);
    }

    public static void drawImageRotated(Image image, float x, float y, float theta) {
        matrix.reset();

        // Rotation is applied first, around the bitmap's centre in pixels, and then the result is
        // moved, so changing this order would rotate around the canvas origin instead.
        matrix.postRotate(theta, image.halfWidth, image.halfHeight);
        matrix.postTranslate((x + offsetX) * scale, (y + offsetY) * scale);
        canvas.drawBitmap(image.bitmap, matrix, paint);
    }

    public static void drawText(String text, float x, float y, int size, int color) {
        drawText(text, x, y, size, color, null, -1, -1);
    }

    public static void drawText(String text, float x, float y, int size, int color, Typeface typeface) {
        drawText(text, x, y, size, color, typeface, -1, -1);
    }

    private static Rect textBounds = new Rect();
    public static void drawText(String text, float x, float y, int size, int color, Typeface typeface, int strokeWidth, int strokeColor) {
        paint.setTextSize(scale * size);
        // The typeface stays on the shared paint after the call; the overloads pass null, which
        // falls back to the default typeface.
        paint.setTypeface(typeface);
        // Bounds are measured for this string at the scaled size, so y acts as the top of the
        // text.
        paint.getTextBounds(text, 0, text.length(), textBounds);

        // Any strokeWidth of 0 or more draws an outline pass first, then the fill on top; -1 skips
        // it.
        if(strokeWidth > -1) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth * scale);
            canvas.drawText(text, (offsetX + x) * scale, (offsetY + y) * scale + textBounds.height(), paint);
            paint.setStyle(Paint.Style.FILL);
        }

        paint.setColor(color);
        canvas.drawText(text, (x + offsetX) * scale, (y + offsetY) * scale + textBounds.height(), paint);
    }

    public enum VerticalAlign {
        TOP, CENTER, BOTTOM
    }
    public static void drawTextLayout(String text, float x, float y, int width, int size, Layout.Alignment align, VerticalAlign vAlign, int color, Typeface typeface) {
        drawTextLayout(text, x, y, width, size, align, vAlign, color, typeface, -1, -1);
    }

    /**
     * Uses its own TextPaint, separate from the shared paint, and draws a wrapped, aligned block
     * whose width is in virtual units.
     */
    public static void drawTextLayout(String text, float x, float y, int width, int size, Layout.Alignment align, VerticalAlign vAlign, int textColor, Typeface typeface, int strokeWidth, int strokeColor) {
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(size * scale);
        LayoutCacheEntry entry = layoutCache.get(text);
        // A cached layout keeps the alignment it was built with, since only width and size are
        // compared.
        if (entry != null && entry.matches(width, size)) {
            layout = entry.getLayout();
            // The cached vertical shift is used here. It is not recomputed from vAlign.
            verticalShift = entry.getVerticalShift();
        } else {
            if (entry != null) {
                layoutCache.remove(text);
            }
            // Line spacing multiplier 1.0 with no extra spacing; the width is scaled to pixels.
            layout = new StaticLayout(text, textPaint, (int)(width * scale), align, 1.0f, 0, false);
            // The shift is in pixels: CENTER moves the block up by half its height so y marks its
            // middle, BOTTOM by the full height so y marks its bottom.
            switch (vAlign) {
                case BOTTOM: verticalShift = layout.getHeight(); break;
                case TOP: verticalShift = 0; break;
                case CENTER: verticalShift = layout.getHeight() / 2;
            }
            entry = new LayoutCacheEntry(width, size, layout, verticalShift);
            layoutCache.put(text, entry);
        }
        canvas.save();
        canvas.translate((x + offsetX) * scale, (y + offsetY) * scale - verticalShift);
        // Unlike drawText, a stroke width of 0 skips the outline here.
        if(strokeWidth > 0) {
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeJoin(Paint.Join.ROUND);
            textPaint.setColor(strokeColor);
            textPaint.setStrokeWidth(strokeWidth * scale);
            layout.draw(canvas);
            textPaint.setStyle(Paint.Style.FILL);
        }
        textPaint.setColor(textColor);
        layout.draw(canvas);
        canvas.restore();
    }

    public static void fillPolygon(ArrayList<PointF> path, int color) {
        // An empty list draws nothing; one or two points enclose no area and so fill nothing
        // visible.
        if(path.size() < 1) return;
        paint.setColor(color);
        polygonPath.reset();
        polygonPath.setFillType(Path.FillType.EVEN_ODD);
        polygonPath.moveTo((path.get(0).x + offsetX) * scale, (path.get(0).y + offsetY) * scale);
        for(int i = 1; i < path.size(); i++) {
            polygonPath.lineTo((path.get(i).x + offsetX) * scale, (path.get(i).y + offsetY) * scale);
        }
        polygonPath.close();
        canvas.drawPath(polygonPath, paint);
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void fillRect(float left, float top, float width, float height, int color) {
        paint.setColor(color);
        // Width and height are added before scaling, so a 100x50 rectangle at scale 0.5 covers
        // 50x25 pixels.
        canvas.drawRect((left + offsetX) * scale, (top + offsetY) * scale,
                (left + offsetX + width) * scale, (top + offsetY + height) * scale,
                paint);
    }

    /**
     * Draws at the canvas origin with neither scale nor offset applied.
     */
    public static void drawImageAtOrigin(Image image, float x, float y) {
        canvas.drawBitmap(image.bitmap, 0, 0, paint);
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Coordinates are raw canvas pixels, so letterbox offsets and scale must be applied by the
     * caller.
     */
    public static void drawRectAbsolute(float left, float top, float right, float bottom, int color) {
        paint.setColor(color);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    /**
     * Stays on the shared paint until clearColorFilter is called.
     */
    public static void setLightingFilter() {
        paint.setColorFilter(lightingFilter);
    }

    public static void clearColorFilter() {
        paint.setColorFilter(null);
    }

    public static void resetColor() {
        paint.setColor(Color.WHITE);
    }
}
