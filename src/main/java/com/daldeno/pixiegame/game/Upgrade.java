/*
 * Holds one upgrade's fixed definition (id, level, cost, prerequisite, required level) and two
 * mutable flags, unlocked and purchased. purchase takes effect only while the upgrade is unlocked.
 * lock and refund each clear one flag, so UpgradeManager calls both to reset, then unlocks before
 * purchasing.
 */
package com.daldeno.pixiegame.game;

public class Upgrade  {
    private int id;
    /**
     * Selects which icon SkillPanel draws for this upgrade.
     */
    private int level;
    private String name;
    private String description;
    private boolean purchased = false;
    private boolean unlocked = false;
    /**
     * A value of -1 matches no id in UpgradeManager.UPGRADES, so prerequisiteMet treats it as
     * having no prerequisite.
     */
    private int prerequisiteId = -1;
    private int cost = -1;
    private int requiredLevel = -1;

    public Upgrade(int id, int level, String name, String description, int prerequisiteId, int cost, int requiredLevel) {
        this.id = id;
        this.level = level;
        this.name = name;
        this.description = description;
        this.prerequisiteId = prerequisiteId;
        this.cost = cost;
        this.requiredLevel = requiredLevel;
    }

    public void purchase() {
        // The call is silently ignored while the upgrade is locked, so unlock must come first.
        if (unlocked) {
            purchased = true;
        }
    }

    public void refund() {
        purchased = false;
    }

    public int getLevel() {
        return this.level;
    }
    public int getId() {
        return this.id;
    }
    public int getCost() {
        return this.cost;
    }
    public int getRequiredLevel() {
        return this.requiredLevel;
    }
    public int getPrerequisiteId() {
        return this.prerequisiteId;
    }
    public String getDescription()  {
        return this.description;
    }

    public String getName()  {
        return this.name;
    }

    public boolean isPurchased() {
        return this.purchased;
    }
    public boolean isUnlocked() {
        return this.unlocked;
    }

    public void lock() {
        unlocked = false;
    }

    public String serialize() {
        // Produces entries such as 3:true, which is the form UpgradeManager.loadProgress splits on
        // ':'.
        return   id + ":" + purchased;
    }

    public void unlock() {
        unlocked = true;
    }
}
