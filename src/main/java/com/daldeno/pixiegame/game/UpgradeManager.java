/*
 * Owns a fixed list of five upgrades and decides which are unlocked and purchased, based on stars
 * earned and points owned. Every change goes through applyUpgrades. It locks and refunds all
 * upgrades, re-buys the requested ones that pass canActivate, unlocks those whose prerequisite and
 * level are met, and caches the points spent. loadProgress feeds it from a saved string, and
 * toggleUpgrade feeds it the current set plus or minus one upgrade. init must run before any point
 * query, because getAvailablePoints reads the stored BillingManager and ProgressStorage.
 */
package com.daldeno.pixiegame.game;

import android.util.Log;

import app.engine.MathUtils;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpgradeManager {
    private static final String TAG = "[UpgradeManager] ";
    private static BillingManager playerData;
    private static ProgressStorage bonusProvider;
    /**
     * With the value 1, BeamManager.drawBeam ends the beam at the first orb it damages, and the
     * returned count of 1 stops any ricochet.
     */
    public static final int MAX_HITS_PER_SHOT = GameConfig.debugUnlimitedHits ? 1000 : 1;
    /**
     * Refreshed only by applyUpgrades. computeSpentPoints recomputes the total from the flags on
     * demand.
     */
    private static int spentPoints = 0;
    /**
     * Arguments are id, level, name, description, prerequisiteId, cost and requiredLevel. No entry
     * has a prerequisite, each one costs 1, and the gameplay getters look entries up by ids 1 to
     * 5.
     */
    public final static List<Upgrade> UPGRADES = Arrays.asList(
            new Upgrade(1, 0, "Trick shot", "Double the times your shot can ricochet of a surface", -1, 1, 1),
            new Upgrade(2, 1, "Destruction I", "Your BURST attack charges 40% faster", -1, 1, 2),
            new Upgrade(3, 2, "Time control I", "Gain 2 extra shots during TIME FREEZE", -1, 1, 2),
            new Upgrade(4, 3, "Forest power", "Gives every shot a small chance to summon leaves to aid you", - 1, 1, 3),
            new Upgrade(5, 4, "Split shot", "When hitting a reflective surface, your shot has a chance to split up in two", -1, 1, 4)
    );

    /**
     * Linear search by id that returns null for an unknown id such as -1. prerequisiteMet relies
     * on that null.
     */
    public static Upgrade findUpgrade(int id) {
        for (int i = 0; i < UPGRADES.size(); i++) {
            Upgrade upgrade = UPGRADES.get(i);
            if (upgrade.getId() == id) {
                return upgrade;
            }
        }
        return null;
    }

    public static void init(BillingManager pd, ProgressStorage bp) {
        playerData = pd;
        bonusProvider = bp;
    }

    public static void loadProgress(String upgradeProgressString) {

        Log.d(TAG, "upgradeProgressString: " + upgradeProgressString);
        // An empty string leaves the current state untouched. A null string reaches split, and the
        // resulting exception is caught below.
        if (!"".equals(upgradeProgressString)) {
            try {
                Log.d(TAG, "use upgradeProgressString");
                // Expects serialize outputs joined by '!', such as 1:true!4:false. An entry
                // without ':' makes element[1] throw, which abandons the rest of the load.
                String[] upgradeData = upgradeProgressString.split("!");

                // Parse all upgrades
                ArrayList<Upgrade> activeUpgrades = new ArrayList<Upgrade>();
                for (int i = 0; i < upgradeData.length; i++) {
                    String[] element = upgradeData[i].split(":");

                    // Boolean.valueOf yields true only for "true" in any letter case, so anything
                    // else counts as not purchased.
                    Boolean active = Boolean.valueOf(element[1]);
                    int id = Integer.parseInt(element[0]);

                    if (active) {
                        activeUpgrades.add(findUpgrade(id));
                    }
                }

                // Rebuilds every flag from the parsed list, replacing whatever state existed
                // before.
                applyUpgrades(activeUpgrades);
            } catch (Exception ex)  {
                System.err.println("[UpgradeManager]: " + ex.getMessage() + " The saved data structure is different from expected");
                Crashlytics.log(Log.DEBUG, TAG, "Invalid upgrade data");
                Crashlytics.logException(ex);
            }
        }
    }

    /**
     * Upgrades are bought in UPGRADES order, not request order. Each canActivate check counts the
     * points already used in this pass, so when points run short the earlier entries win. For
     * example, with 2 stars, no other points and requests for ids 1, 2 and 3, ids 1 and 2 are
     * bought and id 3 finds 0 points left.
     */
    private static void applyUpgrades(ArrayList<Upgrade> upgrades) {
        // Disable all upgrades
        resetUpgrades();

        for (int i = 0; i < UPGRADES.size(); i++) {
            for (int j = 0; j < upgrades.size(); j++) {
                Upgrade upgrade = UPGRADES.get(i);
                Upgrade activeUpgrade = upgrades.get(j);
                if (upgrade.getId() == activeUpgrade.getId()) {
                    if (canActivate(upgrade)) {
                        // Unlock has to come before purchase, because Upgrade.purchase ignores
                        // locked upgrades.
                        upgrade.unlock();
                        upgrade.purchase();
                    }
                }
            }
        }
        // Then unlock all upgrades whose requirements are met
        unlockAffordable();
        // Caches the total cost of what was just bought, for getSpentPoints.
        updateSpentPoints();
    }

    public static boolean isSplitShotActive() {
        // Id 5 is the Split shot entry in UPGRADES. BeamManager uses this check to roll for a
        // second reflected beam.
        return findUpgrade(5).isPurchased();
    }

    /**
     * Requires a met prerequisite, enough points left after everything already purchased, and the
     * required level. The upgrade's own purchased flag is not checked.
     */
    private static boolean canActivate(Upgrade upgrade) {
        return prerequisiteMet(upgrade)
                && hasEnoughPoints(upgrade)
                && hasRequiredLevel(upgrade);
    }

    /**
     * Joins purchased ids with '|', as in 1|4, or returns none when nothing is purchased. This
     * format differs from the id:flag entries that loadProgress parses.
     */
    public static String getProgressString() {
        String result = "";

        for (int i = 0; i < UPGRADES.size(); i++) {
            Upgrade up = UPGRADES.get(i);
            if (up.isPurchased()) {
                result += (result != "" ? "|" : "") + up.getId();
            }
        }

        return result == "" ? "none" : result;
    }

    /**
     * The same checks as canActivate minus the points check, so an upgrade can be unlocked but not
     * yet affordable.
     */
    private static boolean isUnlockable(Upgrade upgrade) {
        return prerequisiteMet(upgrade)
                && hasRequiredLevel(upgrade);
    }

    public static float getBurstChargeTime() {
        // Buying id 2 shortens the burst charge time from 2.5 to 1.5.
        return UpgradeManager.findUpgrade(2).isPurchased() ? 1.5f : 2.5f;
    }

    /**
     * For example, 5 available points with 3 spent leaves 2, which covers any cost up to 2.
     */
    private static boolean hasEnoughPoints(Upgrade upgrade) {
        int pointsSpent = computeSpentPoints();
        int availablePoints = getAvailablePoints();
        int remainingPoints = availablePoints - pointsSpent;

        return remainingPoints >= upgrade.getCost();
    }

    public static int getMaxRicochets() {
        // Buying id 1 raises the limit from 3 to 5. BeamManager.reflectBeam decrements the value
        // before testing it, so 3 allows up to two reflected segments after the first beam.
        return findUpgrade(1).isPurchased() ? 5 : 3;
    }

    private static boolean prerequisiteMet(Upgrade upgrade) {
        Upgrade prerequisite = UpgradeManager.findUpgrade(upgrade.getPrerequisiteId());
        // An id that matches no upgrade, such as -1, counts as having no prerequisite.
        return prerequisite != null ? prerequisite.isPurchased() : true;
    }

    /**
     * Returns the highest index that is both unlocked and purchased, or -1 when there is none.
     */
    public static int getLastActiveIndex() {
        int result = -1;
        for (int i = 0; i < UPGRADES.size(); i++) {
            Upgrade upgrade = UPGRADES.get(i);
            if (upgrade.isUnlocked() && upgrade.isPurchased()) {
                result = i;
            }
        }
        return result;
    }

    public static boolean hasRequiredLevel(Upgrade upgrade) {
        // Compares only against stars earned, so dark essence never counts toward the required
        // level.
        return getEarnedPoints() >= upgrade.getRequiredLevel();
    }

    /**
     * Returns the highest index that is unlocked but not yet purchased, or -1 when there is none.
     */
    public static int getNextAvailableIndex() {
        int result = -1;
        for (int i = 0; i < UPGRADES.size(); i++) {
            Upgrade upgrade = UPGRADES.get(i);
            if (upgrade.isUnlocked() && !upgrade.isPurchased()) {
                result = i;
            }
        }
        return result;
    }

    /**
     * A purchased upgrade can always be toggled off, while an unpurchased one needs canActivate to
     * pass right now. The whole state is then rebuilt from the resulting list through
     * applyUpgrades instead of flipping one flag.
     */
    public static void toggleUpgrade(Upgrade upgrade) {
        if (upgrade.isPurchased() || canActivate(upgrade)) {
            ArrayList<Upgrade> activeUpgrades = new ArrayList<Upgrade>();
            for (int i = 0; i < UPGRADES.size(); i++) {
                Upgrade up = UPGRADES.get(i);
                if (up.isPurchased()) {
                    activeUpgrades.add(up);
                }
            }
            if (!upgrade.isPurchased()) {
                activeUpgrades.add(upgrade);
            } else {
                activeUpgrades.remove(upgrade);
            }

            applyUpgrades(activeUpgrades);
        } else {
            Log.d(TAG, "De gekozen upgrade kan niet geactiveerd worden");
        }
    }

    public static int getSpentPoints() {
        return spentPoints;
    }

    public static int getMaxShots() {
        // Buying id 3 raises the shot count from 5 to 7.
        return UpgradeManager.findUpgrade(3).isPurchased() ? 7 : 5;
    }

    public static float getMaxShotsAsFloat() {
        return getMaxShots() * 1.0f;
    }

    public static int getAvailablePoints() {
        // Adds stars, one more if darkEssenceOwned is set, and the bought count when it is
        // positive. For example, 4 stars with the flag set and 2 bought gives 7.
        return StageManager.getTotalStars() + (playerData.darkEssenceOwned ? 1 : 0) + (bonusProvider.getBoughtDarkEssence() > 0 ? bonusProvider.getBoughtDarkEssence() : 0);
    }

    public static int getEarnedPoints() {
        return StageManager.getTotalStars();
    }

    /**
     * Sums the costs of currently purchased upgrades, so unlike spentPoints it always matches the
     * flags.
     */
    private static int computeSpentPoints() {
        int result = 0;
        for (int i = 0; i < UPGRADES.size(); i++) {
            Upgrade upgrade = UPGRADES.get(i);
            if (upgrade.isPurchased()) {
                result += upgrade.getCost();
            }
        }

        return result;
    }

    public static boolean isDestructionActive() {
        // Checks the same id 2 that getBurstChargeTime uses.
        return UpgradeManager.findUpgrade(2).isPurchased();
    }

    private static void resetUpgrades() {
        // Both calls are needed, because refund clears purchased and lock clears unlocked.
        for (int i = 0; i < UPGRADES.size(); i++) {
            Upgrade upgrade = UPGRADES.get(i);
            upgrade.lock();
            upgrade.refund();
        }
    }

    private static void updateSpentPoints() {
        spentPoints = computeSpentPoints();
    }

    public static boolean isForestPowerTriggered() {
        if (GameConfig.debugForestPower) return true;

        // Each call draws a new random number, so two calls made for one shot can give different
        // answers.
        return UpgradeManager.findUpgrade(4).isPurchased()
            && MathUtils.randomInt(1, 9) == 1;
    }

    /**
     * Unlocks by prerequisite and required level only, ignoring points. It never locks anything,
     * which only resetUpgrades does.
     */
    public static void unlockAffordable() {
        for (int i = 0; i < UPGRADES.size(); i++) {
            Upgrade upgrade = UPGRADES.get(i);
            if (isUnlockable(upgrade)) {
                upgrade.unlock();
            }
        }
    }
}
