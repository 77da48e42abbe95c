/*
 * Runs the game loop on its own thread and draws to a SurfaceView. resume starts a new thread, and
 * pause clears the volatile running flag and joins that thread. Each pass measures the elapsed
 * time, calls the activity's onUpdate, drains the gestures the UI thread queued, updates the
 * screen and SoundManager, then renders one frame. GameActivity swaps the current screen in
 * through setScreen.
 */
package app.engine;

import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

class GameView extends SurfaceView implements Runnable {
    SurfaceHolder surfaceHolder;
    Thread thread = null;
    volatile boolean running;
    private Canvas canvas;
    private GestureHandler input;
    private BaseScreen screen;
    private GameActivity activity;
    private long frameDuration;
    private long lastFrameTime;
    private float deltaTime;

    public GameView(GameActivity activity) {
        super(activity);
        new FpsCounter(0, 0);
        this.activity = activity;
        initialize();
    }

    private void initialize() {
        final float MAX_TIME_BETWEEN_FRAMES = 0.1f;
        Log.d("[BaseRenderView] ", "MAX_TIME_BETWEEN_FRAMES: " + MAX_TIME_BETWEEN_FRAMES);
        surfaceHolder = getHolder();
        input = new GestureHandler(activity);
    }

    public void drawFrame() {
        // When the surface does not exist yet or has been destroyed, the frame is skipped,
        // although that pass's updates have already run.
        if (surfaceHolder.getSurface().isValid()) {
            canvas = surfaceHolder.lockCanvas();

            Graphics.beginFrame(canvas);

            screen.render();

            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    public void setScreen(BaseScreen screen) {
        this.screen = screen;
    }

    public void pause() {
        Crashlytics.log(Log.DEBUG, "[BaseRenderView]", "GAME IS PAUSED");
        running = false;
        try {
            // join blocks until run leaves its loop after seeing running false; an interrupt is
            // logged and reported instead of rethrown.
            thread.join();
        } catch (InterruptedException e) {
            Log.e("Error:", "joining thread");
            Crashlytics.log( "[BaseRenderView] Error joining thread");
            Crashlytics.logException(e);
        }
    }

    public void resume() {
        Crashlytics.log(Log.DEBUG, "[BaseRenderView]", "RESUMEING GAME");
        running = true;
        // A finished Thread cannot be started again, so each resume creates a new one.
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.input.onTouchEvent(event);
    }

    @Override
    public void run() {
        // This local shadows the field; the delta is computed from the local, while the field only
        // records each pass's start time.
        long lastFrameTime = System.currentTimeMillis();

        while (running) {
            long currentFrameTime = System.currentTimeMillis();
            this.lastFrameTime = currentFrameTime;
            frameDuration = currentFrameTime - lastFrameTime;
            // For example, a 16 ms gap gives 0.016 s, and a 250 ms stall is cut to 0.1 s below.
            deltaTime = frameDuration / 1000.0f;

            // Cap long frames; a negative step (clock change) becomes a small fixed one.
            if (deltaTime >= 0.1f) {
                deltaTime = 0.1f;
            } else if (deltaTime < 0) {
                deltaTime = 0.01f;
            }
            lastFrameTime = currentFrameTime;
            activity.onUpdate(deltaTime);
            // The gestures so far are taken and cleared under the list's lock, so each one is
            // handled once and none that the UI thread adds meanwhile is lost.
            List<GestureEvent> gestures = input.getGestures();
            synchronized (gestures) {
                gestures = new ArrayList<>(gestures);
                input.clear();
            }
            screen.handleEvents(gestures);
            screen.update(deltaTime);
            SoundManager.update(deltaTime);
            drawFrame();
        }

    }
}
