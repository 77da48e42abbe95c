/*
 * Runs the game's activity: it builds the shared services, reacts to loading progress and
 * completion, records each stage result into persistent progress, and decides which screen follows
 * a stage. startLoadingSequence must run first, because nearly every later method reads gameData,
 * billing, appRater or interstitialAds, which it creates. After a stage, leaveLevel stores the win
 * flag, the upgrade flag and the stage in fields. Those fields are read again by every later
 * routing step: showCreditsOrRoute, routeNextScreen, handleChoice, onClosed and the ad fallback.
 * Each of those branches ends in showScreen, so the final screen matches the stage just left,
 * whichever detour (credits, rating prompt, ad) came first.
 */
package com.daldeno.pixiegame.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.engine.BaseScreen;
import app.engine.GameActivity;
import app.engine.Graphics;
import app.engine.MathUtils;
import app.engine.SoundManager;
import app.engine.TimeParts;

/**
 * Main activity of the game.
 */
public class PixieGame extends GameActivity implements LoadingListener, AdClosedListener  {

    /** Runs the loading sequence. **/
    protected AssetLoadingThread startup;


    /**
     * Created in startLoadingSequence. Its adsDisabled flag feeds the ad decision in
     * routeNextScreen, and its helper gets first pick of activity results.
     */
    private BillingManager billing;

    /**
     * Set only by leaveLevel and read by each later routing call. A rating prompt or an ad shown
     * in between therefore doesn't lose whether the stage was won.
     */
    private boolean lastStageWon = false;
    private boolean showUpgrade = false;
    /**
     * Null until the first leaveLevel. While it is null, routeNextScreen and leaveCredits go
     * straight to stage select, and getCurrentAct cannot be used.
     */
    private Stage currentLevel = null;
    /**
     * Only stored and returned here, for screens to hand a stage to one another.
     */
    private Stage pendingLevel = null;
    private AdManager interstitialAds;
    private ProgressStorage gameData;
    private AppRater appRater;
    /**
     * The order matters: UpgradeManager.init needs billing and gameData, so it comes after both
     * are built. startLoading runs last, once every field that the later callbacks read has been
     * set.
     */
    @Override
    public void startLoadingSequence() {
	Crashlytics.log(Log.DEBUG, "[PixieGame]", "Start loading sequence");
        StageManager.reset();
        gameData = new ProgressStorage(this);
        appRater = new AppRater(this);
        interstitialAds = new AdManager(this, this);
        startup = new AssetLoadingThread(this, this);
        billing = new BillingManager();
        UpgradeManager.init(billing, gameData);
        startup.startLoading();
    }


    /**
     * Analytics is initialized before the app-start event is logged, so that event goes through
     * the new instance.
     */
    @Override
    public void onAnalyticsReady(FirebaseAnalytics mFirebaseAnalytics) {
        GameAnalytics.initialize(mFirebaseAnalytics);
        GameAnalytics.logAppStarted("0.1");
    }

    /**
     * Forwards each frame's delta so analytics can track time.
     */
    @Override
    public void onUpdate(Float delta) {
        GameAnalytics.update(delta);
    }

    @Override
    public void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Progress is shown only while the loading screen is current. On any other screen, the update
     * is dropped.
     */
    @Override
    public void onProgress(int step, String text) {
        BaseScreen s = getScreen();
        if (s instanceof com.daldeno.pixiegame.game.screens.LoadingScreen)
            ((com.daldeno.pixiegame.game.screens.LoadingScreen)s).setLoadingText(step, text);
    }
    /**
     * After a win the selected stage is cleared, whatever screen follows. The upgrade screen takes
     * priority over the end-game menu, which takes priority over stage select.
     */
    private void showScreen(boolean lastStageWon, boolean showUpgrade, boolean isShouldShowEndGamePopup) {
        if (lastStageWon) {
            com.daldeno.pixiegame.game.screens.SelectStageScreen.clearSelectedStage();
        }
        // Example: a win with showUpgrade false and the end-game popup flag set clears the
        // selected stage, then opens MenuScreen.
        if (showUpgrade)
            setScreen(new com.daldeno.pixiegame.game.screens.UpgradeScreen(this));
        else if(isShouldShowEndGamePopup) {
            setScreen(new com.daldeno.pixiegame.game.screens.MenuScreen(this));
        } else
            setScreen(new com.daldeno.pixiegame.game.screens.SelectStageScreen(this));
    }
    /**
     * Music and sound flags come from SoundManager's current static state, and only the graphics
     * level is passed in. saveAll makes the change persistent at once.
     */
    public void saveSettings(int graphicsLevel){
	Crashlytics.log(Log.DEBUG, "[PixieGame]", "Store settings state");
        gameData.setMusicAndGraphics(SoundManager.musicActive, SoundManager.soundsEnabled, graphicsLevel);
        gameData.saveAll();
    }
    private void showCurrentScreen() {
        // Reads the popup flag fresh from storage, so a flag set by recordLevelResult since the
        // stage ended is honoured.
        showScreen(lastStageWon,showUpgrade,gameData.isShouldShowEndGamePopup());
    }
    private void showInterstitialAd() {
        // Posting to the main looper runs the ad check and display on the UI thread whatever
        // thread routing came from. When an ad is shown, routing resumes in onClosed. Otherwise
        // the next screen is shown immediately.
        final Handler handler = new Handler(getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(interstitialAds.isLoaded()) {
                    GameAnalytics.logShowAd();
                    interstitialAds.showAd();
                } else {
                    Log.d("[PixieGame] ", "AD NOT LOADED, no ad to show");
                    showCurrentScreen();
                }
            }
        };
        handler.post(runnable);
    }
    /**
     * Every switch clears the layout cache first. A null screen still reaches super.setScreen, but
     * it is not logged to analytics.
     */
    @Override
    public void setScreen(BaseScreen screen) {
        Graphics.clearLayoutCache();
        if(screen != null) {
            GameAnalytics.openScreen(screen.getName());
        }
        super.setScreen(screen);


    }

    /**
     * Keeps track of the level the player just left, then routes to the next screen
     */
    public void leaveLevel(boolean won, Stage stage, boolean showUpgrade) {
        // The fields are written before any routing, because showCreditsOrRoute, routeNextScreen
        // and later callbacks read them rather than the arguments.
        lastStageWon = won;
        this.showUpgrade = showUpgrade;
        currentLevel = stage;

        // Winning a stage that isUnlocked marks shows ActCompleteScreen; every other case goes
        // through normal routing.
        if (won && StageManager.isUnlocked(stage)) {
            setScreen(new com.daldeno.pixiegame.game.screens.ActCompleteScreen(this));
        } else {
            showCreditsOrRoute();
        }
    }
    public void setPendingLevel(Stage level){
        this.pendingLevel = level;
    }
    public Stage getPendingLevel(){
        return pendingLevel;
    }
    /**
     * Analytics is logged first, then per-stage counters, then the win and loss tallies, then best
     * values, then one setAll and saveAll. The caller supplies firstFullStars, so it is not
     * derived here.
     */
    public void recordLevelResult(/** The played stage */Stage playedLevel,
                                   boolean quitToShop,
                                   boolean stageFinished,
                                   boolean won,
                                   int score, int accuracy,
                                   int stars, boolean reachedGoal,
                                   int orbsDestroyed,
                                   float playedTimePerStage,
                                   int shootingTimes, int shootingTimesPrimair, int shootingTimesSecondary,
                                   int freezingTimes,
                                   int shootingTimesInFreeze,
                                   boolean firstFullStars) {
        
        GameAnalytics.logStageActivity(playedLevel.getStageId(), shootingTimes, shootingTimesPrimair, shootingTimesSecondary, freezingTimes, orbsDestroyed, shootingTimesInFreeze);

        GameAnalytics.logEndStage(playedLevel.getStageId(),quitToShop,stageFinished,won,playedTimePerStage,accuracy,stars);
        // Incremented once per recorded result. Seconds played adds whole seconds, with the fraction
        // dropped: 12.9 adds 12.
        playedLevel.setTimesPlayed(playedLevel.getTimesPlayed()+1);
        playedLevel.setSecondsPlayed(playedLevel.getSecondsPlayed()+(int) playedTimePerStage);
        boolean firstWinAllStages = false;
        boolean firstFullStarsAllStages = false;
        // Local copies are updated in place, so the all-stages analytics below get tallies that
        // already include this result.
        int timesWon = gameData.getTimesWon();
        int timesLost = gameData.getTimesLost();
        // A finished stage counts as a win or a loss. Anything else is a quit or a shop exit and
        // changes neither tally.
        if(stageFinished) {
            if (won) {
                timesWon++;
                playedLevel.setTimesWon(playedLevel.getTimesWon()+1);
                GameAnalytics.logStageWon(playedLevel.getStageId(), stars, (int) playedTimePerStage);
                // No best stars yet marks the first win of this stage. Only then can winning the
                // last stage raise the end-game popup flag.
                if(!playedLevel.hasBestStars()) {
                    // getTimesPlayed already includes this play, because it was incremented above.
                    GameAnalytics.logFirstWinStage(playedLevel.getStageId(),accuracy, stars, playedLevel.getTimesPlayed(), playedLevel.getTimesLost(), playedLevel.getTimesQuit(), playedLevel.getSecondsPlayed());

                    Log.d("[PixieGame] ", "isLastStage(lastPlayedStage): " + StageManager.isLastStage(playedLevel));
                    if(StageManager.isLastStage(playedLevel)) {
                        firstWinAllStages = true;
                        GameAnalytics.logFirstWinAllStages(gameData.getTotalPlayTime(), gameData.getTimesPlayed(),timesWon,timesLost);
                        // showScreen reads this flag through isShouldShowEndGamePopup, which sends
                        // later routing to MenuScreen instead of stage select.
                        gameData.setShouldShowEndGamePopup(true);
                    }
                }
            } else {
                timesLost++;
                playedLevel.setTimesLost(playedLevel.getTimesLost()+1);
                GameAnalytics.logStageLost(playedLevel.getStageId(), (int)playedTimePerStage);
            }
        } else {
            playedLevel.setTimesQuit(playedLevel.getTimesQuit()+1);
            if(quitToShop)
                GameAnalytics.logStageShopExit(playedLevel.getStageId());
            else
                GameAnalytics.logStageQuit(playedLevel.getStageId(), (int)playedTimePerStage);
        }
        if(firstFullStars)
            GameAnalytics.logFirstFullStars(playedLevel.getStageId(),accuracy,playedLevel.getTimesPlayed(),playedLevel.getTimesWon(),playedLevel.getTimesLost(),playedLevel.getTimesQuit(),playedLevel.getSecondsPlayed());

	 // High score and best stars only ever rise. The all-stars check runs only when best stars
	 // improved.
	 if(playedLevel.getHighScore() < score){
                 playedLevel.setHighScore(score);
         }
         if(playedLevel.getBestStars() < stars){
             playedLevel.setBestStars(stars);
             Log.d("[PixieGame] ", "stars collected: " + StageManager.getEarnedStars() + " stars collectable: " + StageManager.getMaxPossibleStars());
             if(StageManager.isAllStarsEarned()) {
                 firstFullStarsAllStages = true;
                 GameAnalytics.logFirstFullStarsAllStages(gameData.getTotalPlayTime(), gameData.getTimesPlayed(),timesWon,timesLost);
             }
         }
         if(reachedGoal){
             // Only ever set to true here. A later run that misses the goal leaves the stored
             // value as it was.
             playedLevel.setUsedBurst(reachedGoal);
         }

        // The two all-stages flags are true only when this very result caused the milestone.
        GameAnalytics.updateProgress(stageFinished,won,quitToShop,firstWinAllStages,firstFullStarsAllStages);

        // Zero means no first-play time has been stored, so the first recorded result stamps the
        // current time, and later results keep it. onFinished relies on this zero to spot a player
        // with no results.
        long newtimeFirstTimePlayed = gameData.getFirstTimePlayed();
        if(newtimeFirstTimePlayed == 0)
            newtimeFirstTimePlayed = System.currentTimeMillis();

        // One setAll call replaces every stored field, so the argument order must match its
        // parameters. Rating fields are passed back unchanged, and last-played becomes now. Play
        // time since the last ad grows by whole seconds until onClosed resets it: 30 stored plus
        // 12.9 played gives 42.
        gameData.setAll("0.1",
                gameData.getTimesPlayed()+1,
                gameData.getOrbsDestroyed()+ orbsDestroyed,
                gameData.getTotalPlayTime() + (int) playedTimePerStage,
                gameData.getShootingTimes() + shootingTimes,
                gameData.getShootingTimesPrimary() + shootingTimesPrimair,
                gameData.getShootingTimesSecondary() + shootingTimesSecondary,
                newtimeFirstTimePlayed,
                gameData.getLastTimeRatingAsked(),
                gameData.isNeverAskRating(),
                gameData.getTimesRatingAsked(),
                System.currentTimeMillis(),
                gameData.getPlayTimeSinceLastAd() + (int)playedTimePerStage,
                gameData.getFreezingTimes() + freezingTimes,
                timesWon,timesLost);


        Log.d("[PixieGame]", "Gameresults:  orbsdestroyed: " + orbsDestroyed + "runTime: " + playedTimePerStage);
        Log.d("[PixieGame]", "shootingTimes:" +shootingTimes + " shootingTimesPrimary: " +shootingTimesPrimair + "shootingTimesSecondairy: " + shootingTimesSecondary);

        gameData.saveAll();

    }


    /**
     * Stores the points available now, for later comparison with the upgrade points at that
     * moment.
     */
    public void storeUpgradeState() {
	Crashlytics.log(Log.DEBUG, "[PixieGame]", "Store upgrade state");
        gameData.setEssenceLastTimeUpgradeChecked(UpgradeManager.getAvailablePoints());
        gameData.saveAll();
    }
    /**
     * Both branches route onward. When a stage is known, it is marked victorious and saved first.
     */
    public void leaveCredits() {
        if(currentLevel == null) {
            routeNextScreen();
        } else {
            currentLevel.setVictorious(true);
            gameData.saveAll();
            routeNextScreen();
        }
    }


    /**
     * The three TimeParts values are used only for logging. The login bonus is decided from the
     * last bonus day and the stored streak, and each bonus branch shows its screen, records the
     * new streak and saves.
     */
    @Override
    public void onFinished() {
        TimeParts timeSinceFirstTimePlayedConverter = new TimeParts();
        timeSinceFirstTimePlayedConverter.setMillis(System.currentTimeMillis()-gameData.getFirstTimePlayed());
        TimeParts lastTimeSinceRatingAskedConverter = new TimeParts();
        lastTimeSinceRatingAskedConverter.setMillis(System.currentTimeMillis()-gameData.getLastTimeRatingAsked());

        TimeParts sinceLastTimePlayedConverter = new TimeParts();
        sinceLastTimePlayedConverter.setMillis(System.currentTimeMillis()-gameData.getLastTimePlayed());

        Log.d("[PixieGame] ", "firstTimePlayed: " + gameData.getFirstTimePlayed() + " now: " + System.currentTimeMillis() );
        Log.d("[PixieGame] ", "firstTimePlayed: " + (System.currentTimeMillis()-gameData.getFirstTimePlayed()) );
	Crashlytics.log(Log.DEBUG, "[PixieGame]", "timeSinceFirstTimePlayedConverter: " + timeSinceFirstTimePlayedConverter);
	Crashlytics.log(Log.DEBUG, "[PixieGame]", "lastTimeSinceRatingAskedConverter: " + lastTimeSinceRatingAskedConverter);
	Crashlytics.log(Log.DEBUG, "[PixieGame]", "sinceLastTimePlayedConverter: " + sinceLastTimePlayedConverter);
        long lastLoginBonus = gameData.getLastLoginBonus();

        // Moves the last bonus back a day, so a bonus taken today is treated as yesterday's and
        // the streak advances.
        if(BuildConfig.shiftLoginBonusDay)
            lastLoginBonus = lastLoginBonus-DateUtils.DAY_IN_MILLIS;

        int loginStreakCount = gameData.getLoginStreakCount();
        // A first-play time of zero means no stage result has been recorded yet. A new player
        // therefore sees the menu, not a bonus.
        if(DateUtils.isToday(lastLoginBonus) || gameData.getFirstTimePlayed() == 0){
            setScreen(new com.daldeno.pixiegame.game.screens.MenuScreen(this));
            Log.d("[PixieGame] ", "Lastloginbonus was vandaag, doe niks en toon menu");
        } else {

            if(MathUtils.isYesterday(lastLoginBonus)){
                loginStreakCount++;
                // The streak wraps after four. For example, a stored 3 becomes 4, and a stored 4
                // becomes 5, then 0.
                if(loginStreakCount >= 5)
                    loginStreakCount = 0;
                setScreen(new com.daldeno.pixiegame.game.screens.DailyLoginScreen(this,loginStreakCount));
                gameData.recordLoginBonus(loginStreakCount);
                gameData.saveAll();
                Log.d("[PixieGame] ", "Lastloginbonus was gister, verhoo bonus");
            } else {
                Log.d("[PixieGame] ", "Lastloginbonus was niet vandaag en ook niet gister, reset naar 0");
                // A gap of more than a day restarts the streak at zero.
                setScreen(new com.daldeno.pixiegame.game.screens.DailyLoginScreen(this,0));
                gameData.recordLoginBonus(0);
                gameData.saveAll();
            }
        }

        GameAnalytics.logLoadingDone();
    }

    public void showCreditsOrRoute() {
        // Credits appear only after winning the last stage.
        if(lastStageWon) {
            if(StageManager.isLastStage(currentLevel)) {
                // leaveCredits sets the stage's victorious flag when credits are left, and that
                // flag is what is passed here.
                setScreen(new com.daldeno.pixiegame.game.screens.CreditsScreen(currentLevel.isVictorious(), this));
            } else {
                routeNextScreen();
            }
        } else {
            routeNextScreen();
        }
    }

    /**
     * The checks run in priority order. With no stage, stage select opens. Next a rating prompt is
     * tried (handleChoice finishes that path), then an interstitial ad (onClosed or the not-loaded
     * fallback finishes it). If none applies, showScreen runs directly.
     */
    public void routeNextScreen() {
        if(currentLevel == null) {
            setScreen(new com.daldeno.pixiegame.game.screens.SelectStageScreen(this));
        } else if (appRater.shouldTriggerRating(lastStageWon, currentLevel.isRatingTrigger(),
                gameData.getTimesRatingAsked(), gameData.isNeverAskRating(), gameData.getFirstTimePlayed(),
                gameData.getTimesPlayed(), gameData.getLastTimeRatingAsked(),
                gameData.getLastTimePlayed(), currentLevel)) {
            setScreen(new com.daldeno.pixiegame.game.screens.RateAppScreen(this));
        }  else {
            Crashlytics.log(Log.DEBUG, "[PixieGame]", "check if show ad. Times played " + gameData.getTimesPlayed() + " time since last ad: " + gameData.getPlayTimeSinceLastAd());
            if (interstitialAds.shouldShowAd(gameData.getTimesPlayed(), gameData.getPlayTimeSinceLastAd(), lastStageWon, billing.adsDisabled)) {
                Crashlytics.log(Log.DEBUG, "[PixieGame]", "Prerequisite met, try to show ad");
                showInterstitialAd();
            } else {
                Crashlytics.log(Log.DEBUG, "[PixieGame]", "Dont show ad yet, go to menuscreen");
                showScreen(lastStageWon, showUpgrade, gameData.isShouldShowEndGamePopup());
            }
        }
    }

    /**
     * Results go to the billing helper first. Only results it doesn't handle reach the default
     * handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("[PixieGame] ", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (billing.getIabHelper() == null) {
            return;
        }

        // Pass on the activity result to the iabUtil for handling
        if (!billing.getIabHelper().handleActivityResult(requestCode, resultCode, data)) {
            // not handled by billing, so pass it on to the default handling
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("[PixieGame] ", "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Each call counts as one more ask. "choice_never" and the store-opening choice set
     * neverRating, while any other string, including one matching no case, only logs and keeps it
     * false. The answer is saved before routing continues through showScreen.
     */
    public void handleChoice(String choice) {
        int timesRatingAsked = gameData.getTimesRatingAsked();
        timesRatingAsked++;
        boolean neverRating = false;
        switch (choice) {
            case "choice_never":
                GameAnalytics.logRateNever(timesRatingAsked);
                neverRating = true;
                break;
            case "choise_later":
                GameAnalytics.logRateLater(timesRatingAsked);
                break;
            case "choise_now":
                appRater.openStorePage();
                GameAnalytics.logRateNow(timesRatingAsked);
                neverRating = true;
                break;
        }
        GameAnalytics.logRate(choice);
        // The time of this answer is stored, so appRater can use it as the last time rating was
        // asked.
        gameData.setRatingAsked(System.currentTimeMillis(),neverRating, timesRatingAsked);
        gameData.saveAll();
        showScreen(lastStageWon, showUpgrade, gameData.isShouldShowEndGamePopup());
    }

    @Override
    public BaseScreen createInitialScreen() {
	Crashlytics.log(Log.DEBUG, "[PixieGame]", "Show initscreen");
        return new com.daldeno.pixiegame.game.screens.LoadingScreen(this);
    }

    /**
     * Screens that want to leave the game must handle that in their own onBackPressed.
     */
    @Override
    public void onBackPressed(){
        // Back goes to the current screen's handler instead of the default handling, so the
        // activity is not closed here.
        getScreen().onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();

    }
    /**
     * The toast is posted to the UI thread, so this may be called from game or loading threads.
     */
    public void showToast(String message){
        final PixieGame activity = this;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Resetting play time since the last ad restarts the count that shouldShowAd reads. Routing
     * then resumes where showInterstitialAd left off.
     */
    @Override
    public void onClosed() {
	Crashlytics.log(Log.DEBUG, "[PixieGame]", "AD CLOSED");
        gameData.setPlayTimeSinceLastAd(0);
        gameData.saveAll();
        showScreen(lastStageWon, showUpgrade, gameData.isShouldShowEndGamePopup());
    }
    public BillingManager getBillingManager() {
        return billing;
    }
    public Stage getCurrentLevel(){
        return currentLevel;
    }
    /** Stage ids below 10 are act one, the rest act two. */
    public int getCurrentAct(){
        // Example: stage id 9 gives act 1, and 10 gives act 2.
        return currentLevel.getStageId() < 10 ? 1 : 2;
    }
    public ProgressStorage getProgressStorage(){
        return gameData;
    }
}
