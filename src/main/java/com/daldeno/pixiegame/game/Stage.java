/*
 * Describes one stage in two parts: a fixed definition set once by the constructor, and a play
 * record of scores, stars, counters and outcome that setters overwrite. The definition includes
 * the next stage ids, time limit, challenge, reward, rating-trigger flag, required stars,
 * background, texts and spawn objectives. toSaveString turns part of the record into one
 * colon-separated line. The static Challenge constants are shared instances that any stage can
 * take as its achievement.
 */
package com.daldeno.pixiegame.game;

import java.util.List;

public class Stage {
  /**
   * Each constant pairs a ChallengeType with a title and the text shown to the player; the
   * percentages and times appear only inside these strings here.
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
  private int stageId, timeLimit, essenceReward, starsRequired;
  /**
   * Starts at minus one until setHighScore is called, and toSaveString writes that minus one as it
   * is.
   */
  private int highScore = -1;
  /**
   * Minus one means no star count yet; hasBestStars checks for this.
   */
  private int bestStars = -1;
  /**
   * The array is kept and returned by reference, so changing it through getNextStageIds changes
   * this stage's successors.
   */
  private int[] nextStageIds;
  private Challenge achievement;
  private String subtitle;
  private String description;
  /**
   * The cleared flag can only become true, through markCleared, and is not part of toSaveString.
   * The rating-trigger flag is fixed by the constructor.
   */
  private boolean usedBurst = false, cleared = false, ratingTrigger;
  /**
   * Each counter starts at zero and is only replaced whole by its setter; nothing here increments
   * them.
   */
  private int timesPlayed = 0, timesWon = 0, timesLost = 0, timesQuit = 0, secondsPlayed = 0;

  /**
   * Public and stored by reference, so the caller's list and this stage share the same spawn
   * patterns.
   */
  public List<SpawnPattern> objectives;
  private String backgroundName;

  /**
   * Sets only the definition fields; the score, star, counter and outcome fields keep their
   * defaults until their setters are called.
   */
  public Stage(int stageId, int[] nextStageIds, int timeLimit, Challenge achievement, int essenceReward, boolean ratingTrigger, int starsRequired, String backgroundName, String subtitle, String description, List<SpawnPattern> objectives) {
    this.stageId = stageId;
    this.nextStageIds = nextStageIds;
    this.timeLimit = timeLimit;
    this.achievement = achievement;
    this.subtitle = subtitle;
    this.description = description;
    this.objectives = objectives;
    this.backgroundName = backgroundName;
    this.essenceReward = essenceReward;
    this.ratingTrigger = ratingTrigger;
    this.starsRequired = starsRequired;
  }

  public String getBackgroundName() {
    return this.backgroundName;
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

  public void setBestStars(int bestStars) {
    this.bestStars = bestStars;
  }

  public int getBestStars() {
    return this.bestStars;
  }

  public void setTimesLost(int timesLost) {
    this.timesLost = timesLost;
  }

  public void setTimesPlayed(int timesPlayed) {
    this.timesPlayed = timesPlayed;
  }

  public boolean isVictorious() {
    return victorious;
  }

  public int getStarsRequired() {
    return starsRequired;
  }

  public void setTimesQuit(int timesQuit) {
    this.timesQuit = timesQuit;
  }

  public int getEssenceReward() {
    return essenceReward;
  }

  public void setTimesWon(int timesWon) {
    this.timesWon = timesWon;
  }

  public int getTimeLimit() {
    return timeLimit;
  }

  public void setSecondsPlayed(int secondsPlayed) {
    this.secondsPlayed = secondsPlayed;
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

  public int getTimesLost() {
    return timesLost;
  }

  public int getTimesPlayed() {
    return timesPlayed;
  }

  public int getTimesQuit() {
    return timesQuit;
  }

  public int getTimesWon() {
    return timesWon;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public int getSecondsPlayed() {
    return secondsPlayed;
  }

  public int[] getNextStageIds() {
    return nextStageIds;
  }

  /**
   * Zero stars still counts as a result; only the initial minus one returns false.
   */
  public boolean hasBestStars() { return this.getBestStars() >= 0; }

  public boolean isCleared() { return cleared; }

  /**
   * Ten colon-separated fields, for example 3:1200:-1:false:5:0:2:9:1:true. The background name,
   * fields such as the next stage ids, and the cleared flag are not included. The fields must stay
   * in this order for any parser that reads them.
   */
  public String toSaveString() {
    // A new stage with id 3 and no setter calls gives 3:-1:-1:false:0:0:0:0:0:false.
    return stageId + ":" + highScore + ":" + bestStars + ":" + usedBurst + ":" + timesPlayed + ":" + timesWon + ":"
        + timesLost + ":" + timesQuit + ":" + secondsPlayed + ":" + victorious;
  }

  /**
   * There is no matching reset, so a cleared stage stays cleared for the life of this object.
   */
  public void markCleared() { cleared = true; }

  public boolean isRatingTrigger() { return ratingTrigger; }
}
