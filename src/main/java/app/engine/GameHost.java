/*
 * Callbacks a game implements for its activity: startup loading, first screen, screen swaps,
 * analytics, per-frame updates and links.
 */
package app.engine;

import com.google.firebase.analytics.FirebaseAnalytics;

public interface GameHost {
    void startLoadingSequence();
    BaseScreen createInitialScreen();
    void setScreen(BaseScreen screen);
    void onAnalyticsReady(FirebaseAnalytics analytics);
    void onUpdate(Float time);
    void openUrl(String url);
}
