package app.engine;

import com.google.firebase.analytics.FirebaseAnalytics;

public interface GameHost {
    void startGame();
    BaseScreen createStartScreen();
    void setScreen(BaseScreen screen);
    void setAnalytics(FirebaseAnalytics analytics);
    /**
     * Receives the per-frame step in seconds, already capped at 0.1.
     */
    void updateTime(Float time);
    void logEvent(String eventString);
}
