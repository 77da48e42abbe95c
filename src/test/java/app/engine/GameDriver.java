package app.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host's part for the game under Robolectric, as a device would: launches the manifest's launcher
 * activity, lets time pass on the main looper, and turns taps, holds and drags on the 1920x1080 screen into touch
 * events. It reports what the game does (screens, toasts, intents, analytics) and holds no game logic.
 * Needs the ScreenSurface shadow so that the game's own frame thread draws.
 */
public class GameDriver {

    public final ActivityController<? extends GameActivity> controller;
    public final GameActivity activity;
    /** Everything reported so far, one line each ("screen: X", "toast: X", "intent: X", "analytics: X"). */
    public final List<String> reports = new ArrayList<>();
    private final File dataDir;
    private final PrintStream out;
    /** The game launched last; its frame thread is stopped when another launches, as it never ends by itself. */
    private static GameDriver launched;
    /** Set while tests step frames themselves (stopFrames): touches go to it instead of the view's handler. */
    private GestureHandler input;
    private Bitmap stepped;
    private long lastTick;
    private BaseScreen lastScreen;
    private int toasts;
    private int events;

    /** Launches the game; dataDir (or null) keeps the app's private files between runs, out (or null) gets reports. */
    @SuppressWarnings("unchecked")
    public GameDriver(File dataDir, PrintStream out) throws Exception {
        this.dataDir = dataDir;
        this.out = out;
        // In stepped mode stopFrames has already paused that thread. Otherwise it keeps running,
        // so it is paused here.
        if (launched != null && launched.input == null && launched.activity.renderView.running) {
            launched.activity.renderView.pause();
        }
        launched = this;
        // A device's clock reads the real date, as the game's own timestamps do.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Every raw file opens as an hour-long track, so that looping music does not flood the main looper.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // Files are copied before the activity launches, so the game finds them on its first read.
        if (dataDir != null && dataDir.isDirectory()) {
            for (File f : dataDir.listFiles()) {
                Files.copy(f.toPath(), new File(app.getFilesDir(), f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // A device has a browser that opens web pages.
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        // Gives an http or https VIEW intent an activity to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends GameActivity> type = (Class<? extends GameActivity>) Class.forName(launch.getComponent().getClassName());
        // Android's own classes are made ready first, so that the game's first frames come as quickly as on a device.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(new SurfaceView(app));
        controller = Robolectric.buildActivity(type, launch).setup();
        // Set after setup, so the first catchUp does not idle the launch time a second time.
        lastTick = System.nanoTime();
        activity = controller.get();
        report();
    }

    /** Lets S seconds of real time pass, idling the main looper (and its clock) as they go. */
    public void waitSeconds(double seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        // do-while runs at least one 16 ms tick, even for 0 seconds.
        do {
            tick(16);
        } while (System.nanoTime() < end);
    }

    /** Waits until the current screen is of the given class; false after the timeout. */
    public boolean waitForScreen(Class<?> type, double timeoutSeconds) {
        long end = System.nanoTime() + (long) (timeoutSeconds * 1e9);
        while (!type.isInstance(activity.getScreen())) {
            if (System.nanoTime() > end) {
                return false;
            }
            tick(16);
        }
        return true;
    }

    private void tick(long millis) {
        sleep(millis);
        catchUp();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the main looper up to now: its clock follows the real time that passed. */
    private void catchUp() {
        long now = System.nanoTime();
        // Idling by the real time that passed keeps the looper clock in step with wall time on a
        // slow machine.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastTick));
        lastTick = now;
        report();
    }

    /** Stops the game's frame thread so that a test steps frames itself, as the thread's loop would. */
    public void stopFrames() {
        activity.renderView.pause();
        // From here on, touch() routes events to this handler instead of the view.
        input = new GestureHandler(activity);
        stepped = Bitmap.createBitmap(Graphics.getScreenWidth(), Graphics.getScreenHeight(), Bitmap.Config.ARGB_8888);
    }

    /** One pass of GameView's loop with the given step, drawn into the stepped frame. */
    public void step(float deltaTime) {
        BaseScreen screen = activity.getScreen();
        activity.onUpdate(deltaTime);
        // Gestures are read before clear, so each touch is handled in exactly one step.
        screen.handleEvents(input.getGestures());
        input.clear();
        screen.update(deltaTime);
        SoundManager.update(deltaTime);
        Graphics.beginFrame(new android.graphics.Canvas(stepped));
        screen.render();
        // The looper clock advances by game time, not real time. lastTick is reset so a later
        // catchUp does not also count the real time spent stepping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (deltaTime * 1000)));
        lastTick = System.nanoTime();
        report();
    }

    /** Steps frames of 1/30 s until the given game time has passed. */
    public void steps(double seconds) {
        // 30 steps per second: 0.3 s gives 9 steps and 1 s gives 30.
        for (int i = 0; i < seconds * 30; i++) {
            step(1 / 30f);
        }
    }

    /** A touch of 50 ms, however slowly the machine runs. */
    public void tap(float x, float y) {
        long down = touch(MotionEvent.ACTION_DOWN, x, y, 0);
        sleep(50);
        // Both the real clock and the looper clock see the 50 ms. lastTick is reset so the next
        // catchUp does not idle them again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        lastTick = System.nanoTime();
        touch(MotionEvent.ACTION_UP, x, y, down);
        tick(16);
    }

    /** A tap while stepping frames, then the 0.3 s in which a button's press plays out. */
    public void press(float x, float y) {
        tap(x, y);
        steps(0.3);
    }

    public void hold(float x, float y, double seconds) {
        long down = touch(MotionEvent.ACTION_DOWN, x, y, 0);
        waitSeconds(seconds);
        touch(MotionEvent.ACTION_UP, x, y, down);
        tick(16);
    }

    /** In stepped mode: presses at a point, steps S seconds of frames, then lifts (lands at the next step). */
    public void holdSteps(float x, float y, double seconds) {
        long down = touch(MotionEvent.ACTION_DOWN, x, y, 0);
        steps(seconds);
        // The UP goes to the stepped handler and is handled only at the next step().
        touch(MotionEvent.ACTION_UP, x, y, down);
    }

    public void drag(float x1, float y1, float x2, float y2) {
        long down = touch(MotionEvent.ACTION_DOWN, x1, y1, 0);
        for (int i = 1; i <= 10; i++) {
            tick(16);
            // Moves step by tenths: a drag from x 0 to 100 moves at 10, 20, … 100, then lifts at
            // 100.
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, down);
        }
        touch(MotionEvent.ACTION_UP, x2, y2, down);
        tick(16);
    }

    /** Sends one touch event at a point of the 1920x1080 screen; returns its down time. */
    private long touch(int action, float x, float y, long downTime) {
        // In live mode the looper is brought up to now, so the event's time follows all pending
        // work.
        if (action == MotionEvent.ACTION_DOWN && input == null) {
            catchUp();
        }
        // Read from the Robolectric clock that idleFor advances, not from wall time.
        long now = SystemClock.uptimeMillis();
        long down = action == MotionEvent.ACTION_DOWN ? now : downTime;
        MotionEvent event = MotionEvent.obtain(down, now, action,
                (x + Graphics.offsetX) * Graphics.scale, (y + Graphics.offsetY) * Graphics.scale, 0);
        if (input != null) {
            input.onTouchEvent(event);
        } else {
            activity.renderView.dispatchTouchEvent(event);
        }
        return down;
    }

    public void back() {
        activity.onBackPressed();
        tick(16);
    }

    /** The app leaves the screen and comes back. */
    public void background() {
        controller.pause().stop();
        tick(16);
        controller.restart().start().resume();
        if (input != null) {
            // Resuming restarts the view's thread, so it is paused again to leave frames to the
            // test.
            activity.renderView.pause();
        }
        tick(16);
    }

    /** The last frame the game drew, or null. */
    public Bitmap frame() {
        // In stepped mode the test's own bitmap; otherwise whatever the shadowed surface drew
        // last.
        return input != null ? stepped : ScreenSurface.lastFrame();
    }

    public void shot(File file) throws IOException {
        Bitmap frame = frame();
        if (frame == null) {
            throw new IOException("no frame drawn yet");
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /** Stops the game and keeps its private files in the data folder. */
    public void quit() throws IOException {
        controller.pause().stop().destroy();
        save();
    }

    /** Copies the app's private files to the data folder, if one was named. */
    public void save() throws IOException {
        if (dataDir == null) {
            return;
        }
        dataDir.mkdirs();
        for (File f : RuntimeEnvironment.getApplication().getFilesDir().listFiles()) {
            // Only plain files are copied; subfolders are skipped.
            if (f.isFile()) {
                Files.copy(f.toPath(), new File(dataDir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private void report() {
        BaseScreen screen = activity == null ? null : activity.getScreen();
        if (screen != null && screen != lastScreen) {
            lastScreen = screen;
            say("screen: " + screen.getClass().getSimpleName());
        }
        // Only the latest text is reported, even if several toasts appeared since the last report.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            say("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            say("intent: " + intent.getAction() + " " + intent.getDataString());
        }
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        // Read under the instance's lock; events counts the recorded entries already reported, so
        // each is said once.
        synchronized (analytics) {
            while (events < analytics.recorded.size()) {
                say("analytics: " + analytics.recorded.get(events++));
            }
        }
    }

    private void say(String line) {
        reports.add(line);
        if (out != null) {
            out.println(line);
        }
    }
}
