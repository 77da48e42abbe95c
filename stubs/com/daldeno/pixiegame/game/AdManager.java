package com.daldeno.pixiegame.game;

import android.app.Activity;

/**
 * Stand-in for the interstitial ad manager, whose ad network no reachable registry serves.
 * No ad is ever loaded; showing one closes it at once, so the listener carries the game on.
 * The game's thresholds for an ad are not known, so an ad is due whenever ads are not disabled.
 */
public class AdManager {
    private final AdClosedListener listener;

    public AdManager(Activity activity, AdClosedListener listener) {
        this.listener = listener;
    }

    public boolean shouldShowAd(int timesPlayed, int playTimeSinceLastAd, boolean restoreLevel, boolean adsDisabled) {
        return !adsDisabled;
    }

    public boolean isLoaded() {
        return false;
    }

    public void showAd() {
        listener.onClosed();
    }
}
