/*
 * Collects the statistics of one stage run and turns them into a score and a star rating. Game
 * code calls startTracking, then the on... event hooks and trackTime each frame, and finally
 * onStageFinished and markFinished. Most hooks count only while tracking and active are both true,
 * so events after the finish or during an inactive run are ignored. bonusTime only grows after
 * startTracking, onStageFinished and markFinished have all run. calculateStars picks a rule by the
 * stage's achievement type, and getNewStars and awardsFirstFullStars compare its result with the
 * stage's best stars.
 */
package com.daldeno.pixiegame.game;

import android.util.Log;

import com.daldeno.pixiegame.game.effects.Orb;
import com.daldeno.pixiegame.game.effects.Player;
import com.daldeno.pixiegame.game.effects.Thorn;

public class StageStatsTracker {
    private PixieGame game;
    private Stage stage;
    private boolean tracking = false;
    private float elapsed = 0; // time tracked while the stage runs
    private float totalTime = 0; // unpaused time tracked while the stage runs
    private float bonusTime = 0; // time tracked after the stage has finished
    private int bubblesSpawned = 0;
    private boolean started = false;
    private boolean completed = false;
    private boolean finished = false;
    private boolean firstThornRelease = true;

    // statistics
    private int kills = 0;
    private int killScore = 0;
    private int shots = 0; // total shot attempts
    private int shotsThisRun = 0;
    private int frozenShots = 0; // shots fired while time is frozen
    private int sideShots = 0; // secondary shot attempts
    private int pixieHits = 0;
    private int hits = 0;
    private int budsHit = 0;
    private int reflects = 0;
    private boolean reachedGoal = false;
    private boolean firstFullStarsAwarded = false;
    /**
     * Copied from the stage at construction, so getNewStars measures against the best from before
     * this run even if the stage's record changes later.
     */
    private int bestStars = -1;

    // Special case, indicates that whatever is happening against the stage will NOT count for the highscore
    public boolean active = true;
    public boolean firstClear = false;
    private int lives = 1;
    private int maxLives = 1;
    /**
     * A run starts with three shots and one life; addAmmo and addLife raise the current and
     * maximum values together.
     */
    private int remainingShots = 3;
    private int maxShots = 3;



    public StageStatsTracker(PixieGame game, Stage stage){
        this.game = game;
        this.stage = stage;
        bestStars = stage.getBestStars();
    }

    /*
       True when a completed stage earns three stars for the first time
     */
    public boolean awardsFirstFullStars(){
        if(completed){
            int newStars = calculateStars();
            Log.d("[SSM] ", " wasFirstTimeFullStars: " + firstFullStarsAwarded + " stars: " + newStars + " best stars: " + stage.getBestStars());
            // Once set, the flag stays set, so later calls keep returning true; the first time
            // needs three stars now and a live stage best below three, e.g. best 2 and 3 now.
            if(firstFullStarsAwarded || (newStars == 3 && stage.getBestStars() < newStars)){
                firstFullStarsAwarded = true;
                return true;
            }
        }
        return false;
    }

    public boolean isStageFinished(){return finished;}

    public boolean isTracking(){
        return this.tracking;
    }

    public boolean isFirstClear(){
        return firstClear;
    }

    public boolean isCompleted(){
        return this.completed;
    }

    public void markFinished(){
        finished = true;
    }

    public void startTracking(){
        this.tracking = true;
        started = true;
    }

    public void addAmmo(){
        maxShots++;
        remainingShots++;
    }

    public void addTime(float time){
        elapsed += time;
        totalTime += time;
    }

    public void trackTime(float time, float unpausedTime){
        // When inactive, time still counts once the stage is finished, so bonus time keeps
        // running.
        if(!active && !finished){
            return;
        }
        // elapsed takes the raw frame time and totalTime the unpaused time, which getTime reports.
        if(tracking){
            elapsed += time;
            totalTime += unpausedTime;
        }else if(started && finished){
            bonusTime += time;
        }
    }

    public void onEffect(EffectBuilder event, Stage stage){
        // Logs only the first thorn release on stage 5 when the stage has never been played;
        // firstThornRelease limits this to one log per tracker, and event.owner must be a Thorn
        // for the cast.
        if(event.name == "THORN_RELEASED" && stage.getStageId() == 5 && stage.getTimesPlayed() == 0 && firstThornRelease){
            firstThornRelease = false;
            if(!((Thorn)event.owner).isGrabbed()){
                GameAnalytics.logFirstThornNotGrabbed();
            }else{
                GameAnalytics.logFirstThornGrabbed();
            }
        }
    }

    public void onOrbHit(Orb orb){
        if(!tracking || !active){
            return;
        }
        kills++;
        killScore += orb.getScore();
    }

    public void onPlayerHit(Player player){
        if(!tracking || !active){
            return;
        }
        pixieHits++;
        // remainingShots mirrors the player's count rather than being decremented here.
        remainingShots = player.getShots();
    }

    public void onShot(Boolean timeFrozen){
        if(!tracking || !active){
            return;
        }
        shots++;
        shotsThisRun++;
        if(timeFrozen){
            frozenShots++;
        }
    }

    public void onStageFinished(Boolean success, Stage stage){
        tracking = false;
        completed = success;
        // A first clear needs success, no stars recorded yet (best of -1) and a positive essence
        // reward.
        if(completed && stage.getBestStars() == -1 && stage.getEssenceReward() > 0){
            firstClear = true;
        }
    }

    public void addLife(){
        maxLives++;
        lives++;
    }

    public void updateLives(Player player){
        // Ignored until startTracking has run.
        if(!started){
            return;
        }
        lives = player.getHitPoints();
    }

    public int getAccuracy(){
        if(shots > 0){
            // hits and shots are counted separately, so the result can pass 100; e.g. 3 hits over
            // 4 shots gives round(75.0) = 75, and zero shots gives 0.
            return Math.round((float) hits / shots * 100);
        }else{
            return 0;
        }
    }

    public void onBurstFired(Player player){
        if(!tracking || !active){
            return;
        }
        // A burst counts toward shots for accuracy as well as toward side shots.
        shots++;
        sideShots++;
        remainingShots = player.getShots();
    }

    public int getKillScore() {
        return killScore;
    }

    public void updateRemainingShots(Player player) {
        remainingShots = player.getShots();
    }

    public boolean isReachedGoal() {
        return reachedGoal;
    }

    public Stage getStage() {
        return stage;
    }

    public int getKills() {
        return kills;
    }

    public float getTime() {
        return totalTime;
    }

    public int getFinalScore() {
        // Adds a bonus scaled by accuracy: a killScore of 200 at 75% gives round(150.0) = 150, so
        // 350 in total.
        int score = Math.round(killScore * (getAccuracy() / 100f));
        Log.d("[SSM]", "getFinalScore: " + (killScore + score));
        Log.d("[SSM]", "accuracy: " +getAccuracy() / 100f);
        return killScore + score;
    }

    public float getBonusTime() {
        return bonusTime;
    }

    public int getPixieHits() {
        return pixieHits;
    }

    public int getNewStars() {
        int stars = 0;
        if(isCompleted()){
            Log.d("[SSM] ", "stars: " + calculateStars() + " beststars: " + Math.max(bestStars, 0));
            // A never-starred stage has a best of -1, treated as 0; e.g. 2 stars now against -1
            // gives 2, and an unknown challenge (-1) is clamped to 0 below.
            stars = calculateStars() - Math.max(bestStars, 0);
        }
        int out = Math.max(stars, 0);
        Log.d("[SSM] ", "newly earned stars: " + out);
        return out;
    }

    public int getRemainingShots() {
        return remainingShots;
    }

    public int getMaxShots() {
        return maxShots;
    }

    public float getElapsed() {
        return elapsed;
    }

    public int getShots(){
        return shots;
    }

    public int getShotsThisRun(){ return shotsThisRun; }

    public int getFrozenShots() {
        return frozenShots;
    }

    public int getSideShots() {
        return sideShots;
    }

    // Stars earned for the stage's challenge, -1 for an unknown challenge
    public int calculateStars(){
        // Each type maps its counter to 3, 2, 1 or 0 stars; the accuracy types use getAccuracy, so
        // HIGH_ACCURACY needs many more hits than shots, e.g. 275 gives 2.
        switch (stage.getAchievement().getType()) {
            case ACCURACY:
                int r = getAccuracy();
                if(r > 100){
                    return 3;
                }else if(r >= 80){
                    return 2;
                }else if(r >= 50){
                    return 1;
                }else{
                    return 0;
                }
            case LOW_ACCURACY:
                int l = getAccuracy();
                if(l > 80){
                    return 3;
                }else if(l >= 60){
                    return 2;
                }else if(l >= 35){
                    return 1;
                }else{
                    return 0;
                }
            case HIGH_ACCURACY:
                int m = getAccuracy();
                if(m > 300){
                    return 3;
                }else if(m >= 275){
                    return 2;
                }else if(m >= 250){
                    return 1;
                }else{
                    return 0;
                }
            case NO_BUBBLES:
                Log.d("[SSM] ", "bubbles spawned: " + bubblesSpawned);
                if(bubblesSpawned <= 0){
                    return 3;
                }else if(bubblesSpawned == 1){
                    return 2;
                }else if(bubblesSpawned == 2){
                    return 1;
                }else if(bubblesSpawned > 2){
                    return 0;
                }
                break;
            case NO_BURST:
                Log.d("[SSM] ", " shootingTimesSecondairy: " + sideShots);
                // One side shot drops straight to 1 star; this type has no 2-star step.
                if(sideShots <= 0){
                    return 3;
                }else if(sideShots == 1){
                    return 1;
                }else if(sideShots > 1){
                    return 0;
                }
                break;
            case HIT_NO_BUDS:
                Log.d("[SSM] ", "buds hit: " + budsHit);
                if(budsHit <= 0){
                    return 3;
                }else if(budsHit == 1){
                    return 2;
                }else if(budsHit == 2){
                    return 1;
                }else if(budsHit >= 3){
                    return 0;
                }
                break;
            case NO_REFLECT:
                Log.d("[SSM] ", "orbs reflect times: " + reflects);
                if(reflects <= 0){
                    return 3;
                }else if(reflects == 1){
                    return 2;
                }else if(reflects == 2){
                    return 1;
                }else if(reflects >= 3){
                    return 0;
                }
                break;
            case TIME:
                // "Finish the stage under 2 minutes."
                return elapsed < 120 ? 3 : 0;
            default:
                Log.d("[SSM] ", "IMPLEMENTATIEFOUT, onbekende star challenge ingesteld voor deze stage: challenge - " + stage.getAchievement() + " stage - " + stage.getSubtitle());
                break;
        }
                // Reached only from the default case; the break after each count ladder is never
                // hit because its branches cover every int.
                return -1;
    }

    public void onBudHit() {
        if(!tracking || !active){
            return;
        }
        budsHit++;
    }

    public void markReachedGoal(){
        reachedGoal = true;
    }

    public void onReflect() {
        if(!tracking || !active){
            return;
        }
        reflects++;
    }

    public void onPixieHit() {
        if(!tracking || !active){
            return;
        }
        hits++;
    }

    public void onBubbleSpawned() {
        // Counted without the tracking and active check that the other hooks use.
        bubblesSpawned++;
    }

    public boolean isStarted() {
        return started;
    }
}
