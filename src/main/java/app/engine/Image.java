package app.engine;

import android.graphics.Bitmap;

/**
 * Image, holds a graphical asset which is used by the surface
 * A bitmap in Android
 */
public class Image {
    Bitmap bitmap;
    float width;
    float height;
    float halfWidth;
    float halfHeight;
    float desiredWidth;
    float desiredHeight;

    public float getDesiredHeight() { return desiredHeight; }
    public float getDesiredWidth() { return desiredWidth; }
}
