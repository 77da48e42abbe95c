package com.daldeno.pixiegame.game;

import java.util.List;

/**
 * Holds one stage's fixed setup and the results of its last play. toSaveString writes the results
 * as a single line.
 */
public class Stage {
  /**
   * Shared challenge constants; stages refer to these instances instead of building their own.
   */
  public static final Challenge POPPER_BRAND_NEW = new Challenge(Challenge.ChallengeType.LOW_ACCURACY, "BRAND NEW POPPER", "Score MORE than 80% accuracy. Try to hit multiple enemies at once.");
  public static final Challenge POPPER_TRAINED = new Challenge(Challenge.ChallengeType.ACCURACY, "TRAINED POPPER", "Score MORE than 100% accuracy. Try to hit multiple enemies at once.");
  public static final Challenge POPPER_MASTER = new Challenge(Challenge.ChallengeType.HIGH_ACCURACY, "MASTER POPPER", "Score MORE than 300% accuracy. Try to hit multiple enemies at once.");
  public static final Challenge TIP_TOE = new Challenge(Challenge.ChallengeType.NO_BURST, "TIP TOE", "Clear the stage without using BURST.");

  public static final Challenge QUICK_DRAW = new Challenge(Challenge.ChallengeType.TIME, "QUICK DRAW", "Finish the stage under 2 minutes.");

  public static final Challenge GARDENER = new Challenge(Challenge.ChallengeType.NO_BUBBLES, "GARDENER", "Keep the buds from producing any bubbles.");
  public static final Challenge TREE_HUGGER = new Challenge(Challenge.ChallengeType.HIT_NO_BUDS, "TREE HUGGER", "Don't hit a single bud. Buds have feelings too.");
  public static final Challenge TREE_SNIPER= new Challenge(Challenge.ChallengeType.NO_REFLECT, "SNIPER", "Hit them where it hurts! Don't let a single shot get reflected of an enemy.");

  private boolean victorious;
  private int stageId, timeLimit, sortOrder, starsRequired;
  /**
   * Minus one means no score has been recorded yet.
   */
  private int highScore = -1;
  /**
   * Minus one means no shot count yet; hasBestShots checks for this.
   */
  private int bestShots = -1;
  private int[] thresholds;
  private Challenge achievement;
  private String subtitle;
  private String description;
  private boolean usedBurst = false, cleared = false, secret;
  private int enemiesHit = 0, budsHit = 0, bubbles = 0, shotsFired = 0, reflections = 0;

  /**
   * Public and mutable, so callers can change it without going through a setter.
   */
  public List<com.daldeno.pixiegame.game.SpawnPattern> objectives;
  private String title;

  /**
   * Victory, clear state and the per-play counters are not parameters; they start at false, zero,
   * or minus one.
   */
  public Stage(int stageId, int[] thresholds, int timeLimit, Challenge achievement, int sortOrder, boolean secret, int starsRequired, String title, String subtitle, String description, List<SpawnPattern> objectives) {
    this.stageId = stageId;
    // Kept as passed, not copied, so changes the caller makes to the array show up here.
    this.thresholds = thresholds;
    this.timeLimit = timeLimit;
    this.achievement = achievement;
    this.subtitle = subtitle;
    this.description = description;
    this.objectives = objectives;
    this.title = title;
    this.sortOrder = sortOrder;
    this.secret = secret;
    this.starsRequired = starsRequired;
  }

  public String getTitle() {
    return this.title;
  }

  public void setUsedBurst(boolean usedBurst) {
    this.usedBurst = usedBurst;
  }

  public void setHighScore(int highScore) {
    this.highScore = highScore;
  }

  public int getHighScore() {
    return highScore;
  }

  public void setVictorious(boolean victorious) {
    this.victorious = victorious;
  }

  public void setBestShots(int bestShots) {
    this.bestShots = bestShots;
  }

  public int getBestShots() {
    return this.bestShots;
  }

  public void setBubbles(int bubbles) {
    this.bubbles = bubbles;
  }

  public void setEnemiesHit(int enemiesHit) {
    this.enemiesHit = enemiesHit;
  }

  public boolean isVictorious() {
    return victorious;
  }

  public int getStarsRequired() {
    return starsRequired;
  }

  public void setShotsFired(int shotsFired) {
    this.shotsFired = shotsFired;
  }

  public int getSortOrder() {
    return sortOrder;
  }

  public void setBudsHit(int budsHit) {
    this.budsHit = budsHit;
  }

  public int getTimeLimit() {
    return timeLimit;
  }

  public void setReflections(int reflections) {
    this.reflections = reflections;
  }

  public int getStageId() {
    return stageId;
  }

  public Challenge getAchievement() {
    return achievement;
  }

  public String getDescription() {
    return description;
  }

  public int getBubbles() {
    return bubbles;
  }

  public int getEnemiesHit() {
    return enemiesHit;
  }

  public int getShotsFired() {
    return shotsFired;
  }

  public int getBudsHit() {
    return budsHit;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public int getReflections() {
    return reflections;
  }

  public int[] getThresholds() {
    return thresholds;
  }

  /**
   * Zero counts as recorded; only negative values mean none.
   */
  public boolean hasBestShots() { return this.getBestShots() >= 0; }

  public boolean isCleared() { return cleared; }

  /**
   * Ten colon-separated fields, for example 3:1200:-1:false:5:0:2:9:1:true. The title, fields such
   * as thresholds, and the cleared flag are not included. The fields must stay in this order for
   * any parser that reads them.
   */
  public String toSaveString() {
    return stageId + ":" + highScore + ":" + bestShots + ":" + usedBurst + ":" + enemiesHit + ":" + budsHit + ":"
        + bubbles + ":" + shotsFired + ":" + reflections + ":" + victorious;
  }

  /**
   * Setting only; nothing here clears the flag again.
   */
  public void markCleared() { cleared = true; }

  public boolean isSecret() { return secret; };
}
