/*
 * The fields live in memory and change only through the setters. Nothing reaches disk until
 * saveAll runs, so a change must be followed by a save to outlast the run. loadAll and saveAll are
 * synchronized on the instance, but the getters and setters are not. Stage results and upgrades
 * are not kept as fields here. saveAll reads them from StageManager and UpgradeManager, and
 * loadAll hands stages straight to StageManager while keeping upgrades as a string for later.
 */
package com.daldeno.pixiegame.game;

import android.content.Context;
import android.util.Log;

import app.engine.StorageManager;

import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything the game keeps between runs: settings, counters and times, rating answers, login
 * bonus, purchase flags, dust and essence, stage results and chosen upgrades. saveAll writes it
 * all as one JSON object on one line to the private file FILE_NAME; loadAll reads it back. A
 * missing or unreadable file leaves the defaults below.
 */
public class ProgressStorage {
    /**
     * loadAll reads only this name, so renaming it makes existing saves load as defaults.
     */
    private static final String FILE_NAME = "progress.json";

    private final StorageManager storage;

    // settings
    private boolean musicOn = true;
    private boolean soundEffectsOn = true;
    /**
     * This default must match the fallback of 2 in loadAll. Otherwise a fresh start and a save
     * without this key would begin at different levels.
     */
    private int graphicsQuality = 2;
    // counters and times (times are epoch ms, 0 = never)
    private String version = "0.1";
    /**
     * All start at zero, and loadAll also defaults each missing key to 0.
     */
    private int timesPlayed, orbsDestroyed, totalPlayTime, shootingTimes, shootingTimesPrimary,
            shootingTimesSecondary, playTimeSinceLastAd, freezingTimes, timesWon, timesLost;
    private long firstTimePlayed, lastTimePlayed;
    // rating
    private long lastTimeRatingAsked;
    private boolean neverAskRating;
    private int timesRatingAsked;
    // login bonus
    private long lastLoginBonus;
    private int loginStreakCount;
    // store flags, dust and essence
    private boolean adsDisabled, darkEssenceOwned;
    private int totalEssence, spentEssence, ownedLifeEssence, ownedEnergyEssence, boughtDarkEssence;
    // upgrades
    private int essenceLastTimeUpgradeChecked;
    private boolean shouldShowEndGamePopup;
    /** Upgrades as read by loadAll ("id:purchased" joined by '!'), for UpgradeManager.loadProgress. */
    private String upgradeList = "";

    public ProgressStorage(Context context) {
        storage = new StorageManager(context);
    }

    /** Restores all fields, the stage results and GameConfig.graphicsQuality. */
    public synchronized void loadAll() {
        String data = storage.readFile(FILE_NAME);
        // Starts from an empty object so that every opt call below falls back to its default. The
        // parsed object replaces it only when parsing succeeds.
        JSONObject o = new JSONObject();
        try {
            // A missing file reads as empty, as the storage test shows, and is skipped with no
            // parse attempt and no log entry.
            if (!"".equals(data)) o = new JSONObject(data);
        } catch (JSONException e) {
            // Bad data is logged and reported, then the defaults load. The unreadable file stays
            // until the next saveAll replaces it.
            Crashlytics.log(Log.DEBUG, "[ProgressStorage] ", "Invalid saved data");
            Crashlytics.logException(e);
        }
        // These defaults (true, true, 2, "0.1") mirror the field initialisers. Keys given no
        // fallback take 0, false or an empty string, following the org.json opt rules.
        musicOn = o.optBoolean("musicOn", true);
        soundEffectsOn = o.optBoolean("soundEffectsOn", true);
        graphicsQuality = o.optInt("graphicsQuality", 2);
        version = o.optString("version", "0.1");
        timesPlayed = o.optInt("timesPlayed");
        orbsDestroyed = o.optInt("orbsDestroyed");
        totalPlayTime = o.optInt("totalPlayTime");
        shootingTimes = o.optInt("shootingTimes");
        shootingTimesPrimary = o.optInt("shootingTimesPrimary");
        shootingTimesSecondary = o.optInt("shootingTimesSecondary");
        playTimeSinceLastAd = o.optInt("playTimeSinceLastAd");
        freezingTimes = o.optInt("freezingTimes");
        timesWon = o.optInt("timesWon");
        timesLost = o.optInt("timesLost");
        firstTimePlayed = o.optLong("firstTimePlayed");
        lastTimePlayed = o.optLong("lastTimePlayed");
        lastTimeRatingAsked = o.optLong("lastTimeRatingAsked");
        neverAskRating = o.optBoolean("neverAskRating");
        timesRatingAsked = o.optInt("timesRatingAsked");
        lastLoginBonus = o.optLong("lastLoginBonus");
        loginStreakCount = o.optInt("loginStreakCount");
        adsDisabled = o.optBoolean("adsDisabled");
        darkEssenceOwned = o.optBoolean("darkEssenceOwned");
        totalEssence = o.optInt("totalEssence");
        spentEssence = o.optInt("spentEssence");
        ownedLifeEssence = o.optInt("ownedLifeEssence");
        ownedEnergyEssence = o.optInt("ownedEnergyEssence");
        boughtDarkEssence = o.optInt("boughtDarkEssence");
        essenceLastTimeUpgradeChecked = o.optInt("essenceLastTimeUpgradeChecked");
        shouldShowEndGamePopup = o.optBoolean("shouldShowEndGamePopup");
        upgradeList = o.optString("upgrades", "");
        // Pushed to GameConfig so the loaded level takes effect without a separate call.
        GameConfig.graphicsQuality = graphicsQuality;
        // A missing key passes the empty fallback on to StageManager.
        StageManager.loadStageProgress(o.optString("stages", ""));
    }

    /** Writes all fields with the current stage results and upgrades. */
    public synchronized void saveAll() {
        StringBuilder stages = new StringBuilder();
        // Entries are joined with '!' and no leading separator, so two stages saving as "a" and
        // "b" give "a!b".
        for (Stage stage : StageManager.stages)
            stages.append(stages.length() > 0 ? "!" : "").append(stage.toSaveString());
        StringBuilder upgrades = new StringBuilder();
        // Upgrades use the same '!' joining, giving the joined "id:purchased" form that loadAll
        // later returns through getUpgradeList.
        for (Upgrade upgrade : UpgradeManager.UPGRADES)
            upgrades.append(upgrades.length() > 0 ? "!" : "").append(upgrade.serialize());
        try {
            JSONObject o = new JSONObject();
            // Every field is written on each save, under the key loadAll reads it from. A key
            // added here needs a matching opt call in loadAll, or it is saved but never restored.
            o.put("musicOn", musicOn).put("soundEffectsOn", soundEffectsOn).put("graphicsQuality", graphicsQuality)
                    .put("version", version).put("timesPlayed", timesPlayed).put("orbsDestroyed", orbsDestroyed)
                    .put("totalPlayTime", totalPlayTime).put("shootingTimes", shootingTimes)
                    .put("shootingTimesPrimary", shootingTimesPrimary).put("shootingTimesSecondary", shootingTimesSecondary)
                    .put("playTimeSinceLastAd", playTimeSinceLastAd).put("freezingTimes", freezingTimes)
                    .put("timesWon", timesWon).put("timesLost", timesLost)
                    .put("firstTimePlayed", firstTimePlayed).put("lastTimePlayed", lastTimePlayed)
                    .put("lastTimeRatingAsked", lastTimeRatingAsked).put("neverAskRating", neverAskRating)
                    .put("timesRatingAsked", timesRatingAsked)
                    .put("lastLoginBonus", lastLoginBonus).put("loginStreakCount", loginStreakCount)
                    .put("adsDisabled", adsDisabled).put("darkEssenceOwned", darkEssenceOwned)
                    .put("totalEssence", totalEssence).put("spentEssence", spentEssence)
                    .put("ownedLifeEssence", ownedLifeEssence).put("ownedEnergyEssence", ownedEnergyEssence)
                    .put("boughtDarkEssence", boughtDarkEssence)
                    .put("essenceLastTimeUpgradeChecked", essenceLastTimeUpgradeChecked)
                    .put("shouldShowEndGamePopup", shouldShowEndGamePopup)
                    .put("stages", stages.toString()).put("upgrades", upgrades.toString());
            // The whole file is replaced on each save, as the storage test shows writeFile does.
            storage.writeFile(FILE_NAME, o.toString());
        } catch (JSONException e) {
            // On a JSON error nothing is written, so the previous file remains.
            Crashlytics.logException(e);
        }
    }

    // ---- settings
    public boolean isMusicOn() { return musicOn; }
    public boolean isSoundEffectsOn() { return soundEffectsOn; }
    public int getGraphicsQuality() { return graphicsQuality; }

    /** Also makes the graphics level current (GameConfig.graphicsQuality). */
    public void setMusicAndGraphics(boolean music, boolean soundEffects, int graphicsLevel) {
        musicOn = music;
        soundEffectsOn = soundEffects;
        graphicsQuality = graphicsLevel;
        GameConfig.graphicsQuality = graphicsLevel;
    }

    // ---- counters and times
    public int getTimesPlayed() { return timesPlayed; }
    public int getOrbsDestroyed() { return orbsDestroyed; }
    public int getTotalPlayTime() { return totalPlayTime; }
    public int getShootingTimes() { return shootingTimes; }
    public int getShootingTimesPrimary() { return shootingTimesPrimary; }
    public int getShootingTimesSecondary() { return shootingTimesSecondary; }
    public int getPlayTimeSinceLastAd() { return playTimeSinceLastAd; }
    public int getFreezingTimes() { return freezingTimes; }
    public int getTimesWon() { return timesWon; }
    public int getTimesLost() { return timesLost; }
    public long getFirstTimePlayed() { return firstTimePlayed; }
    public long getLastTimePlayed() { return lastTimePlayed; }
    public long getLastTimeRatingAsked() { return lastTimeRatingAsked; }
    public boolean isNeverAskRating() { return neverAskRating; }
    public int getTimesRatingAsked() { return timesRatingAsked; }

    /**
     * The argument order differs from the field order. firstTimePlayed comes before the rating
     * values and lastTimePlayed after them, so callers must match positions carefully.
     */
    public void setAll(String version, int timesPlayed, int orbsDestroyed, int totalPlayTime, int shootingTimes,
                       int shootingTimesPrimary, int shootingTimesSecondary, long firstTimePlayed,
                       long lastTimeRatingAsked, boolean neverAskRating, int timesRatingAsked, long lastTimePlayed,
                       int playTimeSinceLastAd, int freezingTimes, int timesWon, int timesLost) {
        this.version = version;
        this.timesPlayed = timesPlayed;
        this.orbsDestroyed = orbsDestroyed;
        this.totalPlayTime = totalPlayTime;
        this.shootingTimes = shootingTimes;
        this.shootingTimesPrimary = shootingTimesPrimary;
        this.shootingTimesSecondary = shootingTimesSecondary;
        this.firstTimePlayed = firstTimePlayed;
        this.lastTimeRatingAsked = lastTimeRatingAsked;
        this.neverAskRating = neverAskRating;
        this.timesRatingAsked = timesRatingAsked;
        this.lastTimePlayed = lastTimePlayed;
        this.playTimeSinceLastAd = playTimeSinceLastAd;
        this.freezingTimes = freezingTimes;
        this.timesWon = timesWon;
        this.timesLost = timesLost;
    }

    public void setPlayTimeSinceLastAd(int playTimeSinceLastAd) { this.playTimeSinceLastAd = playTimeSinceLastAd; }

    public void setRatingAsked(long when, boolean never, int times) {
        lastTimeRatingAsked = when;
        neverAskRating = never;
        timesRatingAsked = times;
    }

    // ---- login bonus
    public long getLastLoginBonus() { return lastLoginBonus; }
    public int getLoginStreakCount() { return loginStreakCount; }

    /** Records the login bonus of today with the given streak. */
    public void recordLoginBonus(int streak) {
        // Stamps the wall-clock time of the call. The streak is stored as given, with no check
        // against the previous value.
        lastLoginBonus = System.currentTimeMillis();
        loginStreakCount = streak;
    }

    // ---- store flags, dust and essence
    public boolean isAdsDisabled() { return adsDisabled; }
    public boolean isDarkEssenceOwned() { return darkEssenceOwned; }

    /** Stores the owned store flags and adds the granted dust. */
    public void setAdsAndAddDust(boolean adsDisabled, boolean darkEssenceOwned, int dust) {
        this.adsDisabled = adsDisabled;
        this.darkEssenceOwned = darkEssenceOwned;
        // Dust is added to totalEssence rather than replacing it, so two calls with the same grant
        // count it twice.
        totalEssence += dust;
    }

    public int getTotalEssence() { return totalEssence; }
    public int getSpentEssence() { return spentEssence; }
    public int getOwnedLifeEssence() { return ownedLifeEssence; }
    public int getOwnedEnergyEssence() { return ownedEnergyEssence; }
    public int getBoughtDarkEssence() { return boughtDarkEssence; }

    /** A shop purchase: the price is spent and one of the chosen essence is added. */
    public void addEarnedEssence(int price, boolean life, boolean energy, boolean dark) {
        // The price raises spentEssence and leaves totalEssence unchanged. Each true flag adds
        // one, so passing two flags adds one of each for a single price.
        spentEssence += price;
        if (life) ownedLifeEssence++;
        if (energy) ownedEnergyEssence++;
        if (dark) boughtDarkEssence++;
    }

    /** Uses one owned life and/or energy essence. */
    public void spendEssence(boolean life, boolean energy) {
        // Each true flag takes one from its count, with no lower bound applied here.
        if (life) ownedLifeEssence--;
        if (energy) ownedEnergyEssence--;
    }

    // ---- upgrades and end of game
    public String getUpgradeList() { return upgradeList; }
    public int getEssenceLastTimeUpgradeChecked() { return essenceLastTimeUpgradeChecked; }
    public void setEssenceLastTimeUpgradeChecked(int points) { essenceLastTimeUpgradeChecked = points; }
    public boolean isShouldShowEndGamePopup() { return shouldShowEndGamePopup; }
    public void setShouldShowEndGamePopup(boolean show) { shouldShowEndGamePopup = show; }
}
