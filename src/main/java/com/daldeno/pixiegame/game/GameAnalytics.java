/*
 * Sends game telemetry to Firebase Analytics and mirrors it to Crashlytics and logcat, all through
 * static methods. Each public log method either fills the one shared params Bundle, clearing it
 * first, or passes null, and then calls logEvent. Some methods first store a detail as a user
 * property through setUserProperty, usually as a prefixed string such as "stage_3". initialize
 * must run before any user property is set, because setUserProperty calls the stored
 * FirebaseAnalytics instance directly; logEvent only reports and drops events until then. update
 * and openScreen share state to time how long each screen stays open.
 */
package com.daldeno.pixiegame.game;

import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

public class GameAnalytics {
    /**
     * Set by logAppStarted and read by logLoadingDone to measure load time in milliseconds.
     */
    private static long startTimeMillis;
    /**
     * Null until initialize runs; while it is null, logEvent reports events and drops them instead
     * of sending them.
     */
    private static FirebaseAnalytics analytics;
    /**
     * One Bundle reused by every event that has parameters; each method clears it first so keys
     * from an earlier event are not sent again.
     */
    private static Bundle params = new Bundle();


    /**
     * Name of the screen that is open now. It stays empty until the first openScreen call, which
     * is how openScreen knows there is no earlier screen to time.
     */
    private static String screenName = "";
    /**
     * Running total from update since the last openScreen, in whatever unit deltaTime uses;
     * openScreen resets it to 0.
     */
    private static float screenTime = 0;

    /**
     * Maps the stage outcome flags to one string, and quitOnShop takes precedence. (endGame true,
     * win true, quitOnShop true) gives "shop", (true, false, false) gives "lose", and (false, any,
     * false) gives "quit", so win only counts when endGame is set.
     */
    private static String endReason(boolean endGame, boolean win, boolean quitOnShop)  {
        if (quitOnShop) {
            return "shop";
        }
        else {
            if (endGame) {
                return (win) ? "win" : "lose";
            }
            else {
                return "quit";
            }
        }

    }

    /**
     * Events like this carry no parameters and pass a null Bundle.
     */
    public static void logActivateEssenceActivate() { logEvent("activate_essence_activate", null);}
    /**
     * Adds each frame's time to the current screen's total, which openScreen reports and then
     * resets.
     */
    public static void update(float deltaTime) {
        screenTime += deltaTime;
    }
    /**
     * The upgrade id travels in the changed_upgrade user property (id 3 becomes "upgrade_3"), set
     * before the event, which has no parameters.
     */
    public static void logActivateUpgrade(int personalUpgradeId) {
        setChangedUpgrade(personalUpgradeId);
        logEvent("activate_upgrade", null);
    }
    /**
     * time_on_stage is sent as a string, while stage_number is sent as an int.
     */
    public static void logNoEnergy(int stageNumber, int secondsOnStage) {
        params.clear();
        params.putInt("stage_number", stageNumber);
        params.putString("time_on_stage", Integer.toString(secondsOnStage));
        logEvent("no_energy", params);
    }
    public static void logStageWon(int stageNumber, int stars, int secondsPlayed) {
        params.clear();
        params.putInt("stage_number", stageNumber);
        params.putInt("stars", stars);
        params.putInt("play_time", secondsPlayed);
        logEvent("stage_won", params);
    }
    /**
     * All four values go out as ints and describe the whole game, not one stage.
     */
    public static void logFirstFullStarsAllStages(int secondsPlayed, int timesPlayed, int timesWon, int timesLost) {
        params.clear();
        params.putInt("total_game_playtime", secondsPlayed);
        params.putInt("total_times_played", timesPlayed);
        params.putInt("times_won", timesWon);
        params.putInt("times_lost", timesLost);
        logEvent("first_full_stars_all_stages", params);
    }
    public static void logFirstFullStars(int stageNumber, int accuracy, int timesPlayed, int timesWon, int timesLost, int timesQuit, int secondsPlayed) {
        params.clear();
        params.putInt("stage_number", stageNumber);
        params.putInt("accuracy", accuracy);
        params.putInt("times_played", timesPlayed);
        params.putInt("times_won", timesWon);
        params.putInt("times_lost", timesLost);
        params.putInt("times_quit", timesQuit);
        params.putInt("total_stage_playtime", secondsPlayed);
        logEvent("first_full_stars", params);
    }
    /**
     * The stage is stored as a user property before the event is logged, so it appears both as the
     * property "stage_5" and as the int parameter 5.
     */
    public static void logStartStage(int stageNumber, int availableEssence, String activatedUpgradesString) {
        setStageNumber(stageNumber);
        params.clear();
        params.putInt("stage_number", stageNumber);
        params.putInt("unused_dark_essence", availableEssence);
        params.putString("activated_upgrades_string", activatedUpgradesString);
        logEvent("start_stage", params);
    }
    /**
     * secondsPlayed is truncated, not rounded, so 45.9 becomes 45. The end reason comes from
     * endReason, so quitOnShop overrides endGame and win.
     */
    public static void logEndStage(int stageNumber, boolean quitOnShop, boolean endGame, boolean win, float secondsPlayed, int accuracy, int stars) {
        params.clear();
        params.putInt("stage_number", stageNumber);
        params.putString("stage_end_reason", endReason(endGame, win, quitOnShop));
        params.putInt("play_time", (int)secondsPlayed);
        params.putInt("accuracy", accuracy);
        params.putInt("stars", stars);
        logEvent("end_stage", params);
    }
    public static void initialize(FirebaseAnalytics firebaseAnalytics) {
        // disableAnalyticsEvents suppresses events and disableAnalyticsUserProperties suppresses
        // user properties; either one set means the console will miss some data.
        if (GameConfig.disableAnalyticsEvents || GameConfig.disableAnalyticsUserProperties) {
            Log.d("[GameAnalytics] ", "---------------------------------------------------------------");
            Crashlytics.log(Log.DEBUG, "[GameAnalytics] ", "WARNING: LOGGING IS (PARTLY) DISABLED");
            Crashlytics.log(Log.DEBUG, "[GameAnalytics] ", "EVENTS/PROPS WON'T SHOW UP IN CONSOLE");
            Log.d("[GameAnalytics] ", "---------------------------------------------------------------");
        } else {
            Crashlytics.log(Log.DEBUG, "[GameAnalytics] ", "Logging is enabled, analytics are go!");
        }
        // The instance is stored before the four user properties below are set, because
        // setUserProperty calls it directly.
        analytics = firebaseAnalytics;
        // Resets the user properties to placeholder values; stage -1 is stored as "stage_-1".
        GameAnalytics.setStageNumber(-1);
        GameAnalytics.setLastStageResult("unset");
        GameAnalytics.setScreenName("unset");
        GameAnalytics.setProgressState("unset");
    }
    /**
     * Records the start time that logLoadingDone later subtracts. version is sent both as a user
     * property and as an event parameter.
     */
    public static void logAppStarted(String version) {
        setGameVersion(version);
        startTimeMillis = System.currentTimeMillis();
        params.clear();
        params.putString("version", version);
        logEvent("app_started", params);
    }
    /**
     * If analytics is null, the event is not sent; it is written to the Crashlytics log and
     * reported as a non-fatal exception that carries the event name and parameters. Otherwise the
     * event always goes to logcat, and it reaches Firebase only when disableAnalyticsEvents is
     * false.
     */
    private static void logEvent(String event, Bundle params) {
        if (analytics == null) {
            Crashlytics.log(Log.DEBUG, "[GameAnalytics] ", "FAILED: Log event: " + event + " data: " + params);
            Crashlytics.log(Log.DEBUG, "[GameAnalytics] ", "WARNING: Een event word gelogd, maar er is geen Firebase instantie");
            Crashlytics.logException(new Error("[GameAnalytics]  WARNING: Een event word gelogd, maar er is geen Firebase instantie. event: " + event + " data: " + params));
        } else {
            Log.d("[GameAnalytics] ", "Log event: [" + event + "] data: [" + params + "]");
            if (!GameConfig.disableAnalyticsEvents)  analytics.logEvent(event, params);
        }
    }
    /**
     * The Crashlytics key and the logcat line are written whatever the config says; only the
     * Firebase call is gated by disableAnalyticsUserProperties.
     */
    private static void setUserProperty(String property, String value) {
        Crashlytics.setString(property, value);
        Log.d("[GameAnalytics] ", "Log userprop: [" + property + "] value: [" + value + "]");
        if (!GameConfig.disableAnalyticsUserProperties)  analytics.setUserProperty(property, value);
    }

    /**
     * Full stars on all stages ranks above winning all stages. With neither flag set, the state
     * falls back to "stages".
     */
    public static void logGameProgressState(boolean fullStarsAllStagesSaved, boolean winAllStagesSaved) {
        String gameProgressState = "stages";
        if (fullStarsAllStagesSaved) {
            gameProgressState = "after_full_stars_all_stages";
        } else if (winAllStagesSaved) {
            gameProgressState = "after_win_all_stages";
        }
        GameAnalytics.setProgressState(gameProgressState);
    }
    /**
     * Always updates last_stage_result from endReason, but changes game_progress_state only when
     * one of the saved flags is set. With both flags false it returns early and leaves the earlier
     * state in place, where logGameProgressState would write "stages".
     */
    public static void updateProgress(boolean endGame, boolean win, boolean quitOnShop, boolean winAllStagesSaved, boolean fullStarsAllStagesSaved) {
        setLastStageResult(endReason(endGame, win, quitOnShop));
        String progressState;
        if (fullStarsAllStagesSaved) {
            progressState = "after_full_stars_all_stages";
        } else {
            if (!winAllStagesSaved) return;
            progressState = "after_win_all_stages";
        }
        setProgressState(progressState);
    }


    public static void logActivateEssenceCancel() { logEvent("activate_essence_cancel", null);}
    /**
     * Same pattern as logActivateUpgrade: the upgrade id goes into the changed_upgrade user
     * property, not into the event.
     */
    public static void logDeactivateUpgrade(int personalUpgradeId) {
        setChangedUpgrade(personalUpgradeId);
        logEvent("deactivate_upgrade", null);
    }
    public static void logPauseStage(int stageNumber, int secondsOnStage) {
        params.clear();
        params.putString("time_on_stage", Integer.toString(secondsOnStage));
        logEvent("pause_stage", params);
    }
    public static void logFirstWinAllStages(int secondsPlayed, int timesPlayed, int timesWon, int timesLost) {
        params.clear();
        params.putInt("total_game_playtime", secondsPlayed);
        params.putInt("total_times_played", timesPlayed);
        params.putInt("times_won", timesWon);
        params.putInt("times_lost", timesLost);
        logEvent("first_win_all_stages", params);
    }
    public static void logFirstWinStage(int stageNumber, int accuracy, int stars, int timesPlayed, int timesLost, int timesQuit, int secondsPlayed) {
        params.clear();
        params.putInt("stage_number", stageNumber);
        params.putInt("accuracy", accuracy);
        params.putInt("stars", stars);
        params.putInt("times_played", timesPlayed);
        params.putInt("times_lost", timesLost);
        params.putInt("times_quit", timesQuit);
        params.putInt("total_stage_playtime", secondsPlayed);
        logEvent("first_win_stage", params);
    }
    /**
     * Order matters: the elapsed time is reported under the old screenName before that name is
     * overwritten. On the first call screenName is still empty, so no open_screen_time event is
     * sent.
     */
    public static void openScreen(String newScreenName) {
        // Also log time on screen. We just left the screen that we were on.
        if (GameAnalytics.screenName != "") {
            params.clear();
            params.putString("screen_name", GameAnalytics.screenName);
            // The time is truncated, so 12.7 becomes 12.
            params.putInt("screen_time", (int) screenTime);
            logEvent("open_screen_time", params);
        }

        GameAnalytics.screenName = newScreenName;
        GameAnalytics.screenTime = 0.0f;

        params.clear();
        params.putString("screen_name", newScreenName);
        logEvent("open_screen", params);

        // The new name also becomes the screen_name user property, after both events are logged.
        setScreenName(newScreenName);
    }
    public static void logActivateEssenceEnergy() { logEvent("activate_essence_energy", null);}
    public static void logRateLater(int timesAsked) {
        params.clear();
        params.putInt("times_asked", timesAsked);
        logEvent("rate_later", params);
    }
    /**
     * The same seconds go out twice: as a string under time_on_stage and as an int under
     * play_time.
     */
    public static void logStageLost(int stageNumber, int secondsOnStage) {
        params.clear();
        params.putInt("stage_number", stageNumber);
        params.putString("time_on_stage", Integer.toString(secondsOnStage));
        params.putInt("play_time", secondsOnStage);
        logEvent("stage_lost", params);
    }
    /**
     * shootingTimes is not sent.
     */
    public static void logStageActivity(int stageNumber, int shootingTimes, int shootingTimesPrimary, int shootingTimesSecondary, int freezingTimes, int orbsDestroyed, int shootingTimesInFreeze) {
        params.clear();
        params.putInt("stage_number", stageNumber);
        params.putInt("basic_laser", shootingTimesPrimary);
        params.putInt("burst", shootingTimesSecondary);
        params.putInt("time_freeze", freezingTimes);
        params.putInt("orbs_destroyed", orbsDestroyed);
        params.putInt("basic_laser_in_time_freeze", shootingTimesInFreeze);
        logEvent("stage_activity", params);
    }
    public static void logRate(String choice) {
        params.clear();
        params.putString("choice", choice);
        logEvent("rate", params);
    }
    public static void logActivateEssenceLife() { logEvent("activate_essence_life", null);}
    public static void logRateNever(int timesAsked) {
        params.clear();
        params.putInt("times_asked", timesAsked);
        logEvent("rate_never", params);
    }
    public static void logStageQuit(int stageNumber, int secondsOnStage) {
        params.clear();
        params.putInt("stage_number", stageNumber);
        params.putString("time_on_stage", Integer.toString(secondsOnStage));
        logEvent("stage_quit", params);
    }
    /**
     * The item travels in the shop_item user property; the event itself has no parameters.
     */
    public static void logShopClickItem(String shopItem) {
        setShopItem(shopItem);
        logEvent("shop_click_item", null);
    }
    public static void logActivateEssenceOpen() { logEvent("activate_essence_open", null);}
    public static void logRateNow(int timesAsked) {
        params.clear();
        params.putInt("times_asked", timesAsked);
        logEvent("rate_now", params);
    }
    public static void logUseBurst(int stageNumber, int secondsOnStage) {
        params.clear();
        params.putInt("stage_number", stageNumber);
        params.putString("time_on_stage", Integer.toString(secondsOnStage));
        logEvent("use_burst", params);
    }
    /**
     * The sku is stored with a "sku_" prefix, so "abc" becomes "sku_abc".
     */
    public static void logShopPurchaseSuccess(String sku) {
        setShopSku(sku);
        logEvent("shop_purchase_success", null);
    }
    public static void logActivateEssenceShop() { logEvent("activate_essence_shop", null);}
    /**
     * Also updates the stage_number user property, as logStartStage does.
     */
    public static void logReplayAfterFullStars(int stageNumber) {
        setStageNumber(stageNumber);
        params.clear();
        params.putInt("stage_number", stageNumber);
        logEvent("replay_after_full_stars", params);
    }
    public static void logUseTimeFreeze(int stageNumber, int secondsOnStage) {
        params.clear();
        params.putInt("stage_number", stageNumber);
        params.putString("time_on_stage", Integer.toString(secondsOnStage));
        logEvent("use_time_freeze", params);
    }
    public static void logShopStartPurchase(String sku) {
        setShopSku(sku);
        logEvent("shop_start_purchase", null);
    }
    public static void logClickMenuOrb() { logEvent("click_menu_orb", null);}
    public static void logReplayAfterWin(int stageNumber) {
        setStageNumber(stageNumber);
        params.clear();
        params.putInt("stage_number", stageNumber);
        logEvent("replay_after_win", params);
    }
    private static void setProgressState(String value) {
        setUserProperty("game_progress_state", value);
    }
    public static void logClickSkipButton() { logEvent("click_skip_button", null);}
    public static void logStageShopExit(int stageNumber) {
        params.clear();
        params.putInt("stage_number", stageNumber);
        logEvent("stage_shop_exit", params);
    }
    private static void setLastStageResult(String value) {
        setUserProperty("last_stage_result", value);
    }
    public static void logEssenceOverlayPlay() { logEvent("essence_overlay_play", null);}
    /**
     * Prefixes the id, so 12 is stored as "upgrade_12".
     */
    private static void setChangedUpgrade(int personalUpgradeId) {
        setUserProperty("changed_upgrade", "upgrade_" + personalUpgradeId);
    }
    private static void setScreenName(String screenName) {
        setUserProperty("screen_name", screenName);
    }
    public static void logEssenceOverlayUpgrade() { logEvent("essence_overlay_upgrade", null);}
    /**
     * Stores the number with a prefix, so 7 becomes "stage_7".
     */
    private static void setStageNumber(int stageNumber) {
        setUserProperty("stage_number", "stage_" + stageNumber);
    }
    private static void setShopItem(String shopItem) {
        setUserProperty("shop_item", shopItem);
    }
    public static void logFirstThornGrabbed() { logEvent("first_thorn_grabbed", null);}
    private static void setShopSku(String sku) {
        setUserProperty("shop_sku", "sku_" + sku);
    }
    public static void logFirstThornNotGrabbed() { logEvent("first_thorn_not_grabbed", null);}
    private static void setGameVersion(String version) {
        setUserProperty("game_version", version);
    }

    public static void logLoadingDone() {
        // Wall-clock milliseconds since logAppStarted, so logAppStarted must run first for this to
        // be a load duration. The long difference is cast to int.
        int loadTime = (int)(System.currentTimeMillis() - startTimeMillis);
        params.clear();
        params.putInt("load_time", loadTime);
        logEvent("loading_done", params);
    }
    public static void logShopBuyAttempt() { logEvent("shop_buy_attempt", null);}
    public static void logShopBuyCancel() { logEvent("shop_buy_cancel", null);}
    public static void logShopBuyNoDust() { logEvent("shop_buy_no_dust", null);}
    public static void logShopBuySuccess() { logEvent("shop_buy_success", null);}
    public static void logShowAd() {logEvent("show_ad", null);}
}
