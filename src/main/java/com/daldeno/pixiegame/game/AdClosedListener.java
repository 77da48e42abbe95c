package com.daldeno.pixiegame.game;

/**
 * Told when an interstitial ad has closed, so the game can go on.
 */
public interface AdClosedListener {
    /**
     * Called after the ad has closed; the game carries on from here.
     */
    void onClosed();
}
