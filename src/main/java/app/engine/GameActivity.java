/*
 * Hosts the game on Android, with a subclass supplying the GameHost callbacks. onCreate sets up
 * analytics, keeps the screen on, builds the GameView, installs the subclass's start screen,
 * initializes Graphics and then calls startLoadingSequence. setScreen pauses and stops the old
 * screen and resumes the new one before handing it to the view. The lifecycle callbacks pause and
 * resume the current screen, the render thread and SoundManager together, and regaining focus
 * reapplies immersive mode.
 */
package app.engine;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class GameActivity extends Activity implements GameHost
{
    GameView renderView;
    BaseScreen screen;

    // Sticky immersive fullscreen.
    private void applyImmersiveMode() {
        renderView.setSystemUiVisibility(5894);
    }

    @Override
    public void setScreen(BaseScreen screen) {
        // A null screen is rejected before the old screen is touched, so the current one keeps
        // running.
        if (screen == null) {
            throw new IllegalArgumentException("[AndroidGame] Screen must not be null");
        }
        if (this.screen != null) {
            this.screen.pause();
            this.screen.stop();
        }
        screen.resume();
        // Runs the new screen through one zero-time update before the render thread can draw it.
        screen.update(0);
        this.screen = screen;
        renderView.setScreen(this.screen);
        Log.d("[AndroidGame]", "setScreen: ");
    }

    public BaseScreen getScreen() {
        return this.screen;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Crashlytics.log(Log.DEBUG, "[AndroidGame]", "onConfigurationChanged: " + configuration);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d("[AndroidGame]", "GAME INIT. PACKAGE [" + getPackageName() + "] FLAVOR [free]");
        onAnalyticsReady(FirebaseAnalytics.getInstance(this));

        if (bundle != null) {
            Crashlytics.log(Log.DEBUG, "[AndroidGame]", "DIT IS EEN RESTART van de activity, niet een applicationstart");
        }
        // Keep the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        renderView = new GameView(this);
        new TextLabel();

        // The start screen is set before Graphics.init and startLoadingSequence, so onPause and onResume
        // always find a non-null screen.
        setScreen(createInitialScreen());

        Graphics.init(getResources(), getAssets(), getWindowManager().getDefaultDisplay());
        setContentView(renderView);
        // Applied once after setContentView; onWindowFocusChanged applies it again each time focus
        // returns.
        applyImmersiveMode();
        startLoadingSequence();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SoundManager.stopMusic();
        Log.d("[AndroidGame]", "onDestroy called");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen is set in onCreate before this callback can run, so it is non-null here.
        screen.pause();
        renderView.pause();
        SoundManager.pauseAllSounds();
        SoundManager.pauseMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        screen.resume();
        // renderView.resume starts a fresh render thread, since pause joined the previous one.
        renderView.resume();
        SoundManager.resumeAllSounds();
        SoundManager.resumeMusic();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            applyImmersiveMode();
        }
    }
}
