/*
 * Replaces SurfaceView's holder so the game's drawing loop can run under Robolectric. The surface
 * always reports valid, each lockCanvas returns a canvas on one static screen-sized bitmap, and
 * each unlockCanvasAndPost takes a snapshot of that bitmap as the last frame. Both bitmaps are
 * shared by all surface views and guarded by the class lock, because the frame thread writes them
 * while tests read copies. A post needs a lock before it, since only lockCanvas creates the screen
 * bitmap.
 */
package app.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's display for GameView under Robolectric: a valid surface whose canvas draws into a
 * screen-sized bitmap. The frame posted last is kept as the screen.
 */
@Implements(SurfaceView.class)
public class ScreenSurface extends ShadowSurfaceView {

    private static Bitmap screen;
    private static Bitmap lastFrame;

    /** A copy of the last frame the game posted, or null before the first. */
    public static synchronized Bitmap lastFrame() {
        // Returns a copy, so the caller keeps it after the next post recycles the snapshot.
        return lastFrame == null ? null : lastFrame.copy(Bitmap.Config.ARGB_8888, false);
    }

    private final SurfaceHolder holder = new SurfaceHolder() {
        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return true;
            }
        };

        @Override public Surface getSurface() { return surface; }

        @Override public Canvas lockCanvas() {
            synchronized (ScreenSurface.class) {
                // The bitmap is rebuilt whenever Graphics' screen size changes; otherwise the same
                // pixels carry over from frame to frame.
                if (screen == null || screen.getWidth() != Graphics.getScreenWidth()
                        || screen.getHeight() != Graphics.getScreenHeight()) {
                    screen = Bitmap.createBitmap(Graphics.getScreenWidth(), Graphics.getScreenHeight(), Bitmap.Config.ARGB_8888);
                }
                return new Canvas(screen);
            }
        }

        // The dirty rectangle is ignored, and the whole bitmap can always be drawn on.
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }

        @Override public void unlockCanvasAndPost(Canvas canvas) {
            synchronized (ScreenSurface.class) {
                if (lastFrame != null) {
                    lastFrame.recycle();
                }
                lastFrame = screen.copy(Bitmap.Config.ARGB_8888, false);
            }
        }

        // Callbacks are dropped, so surfaceCreated and the others never fire.
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, Graphics.getScreenWidth(), Graphics.getScreenHeight()); }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
