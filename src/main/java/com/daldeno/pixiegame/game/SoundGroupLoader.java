package com.daldeno.pixiegame.game;

import static com.daldeno.pixiegame.game.Assets.*;

import android.util.Log;

/**
 * Game-side wrapper that chooses which sounds the engine loads for each screen group.
 */
public class SoundGroupLoader {
  /**
   * Screen groups; each one has its own set of sounds.
   */
  public enum SoundGroup {
    MENU,
    STAGE_ACT1,
    STAGE_ACT2
  }

  /**
   * Narrows a group so some sounds are loaded only for certain stages.
   */
  public enum StageCategory {
    NONE,
    TUTORIAL,
    FLOWER_BOSS
  }

  /**
   * Replaces whatever is loaded with the set for soundGroup. The category only matters for
   * STAGE_ACT1; MENU and STAGE_ACT2 ignore it.
   */
  public static void loadSoundGroup(SoundGroup soundGroup, StageCategory category) {
    Log.d("[SoundGroupLoader] ", "Loading sound group " + soundGroup + " category " + category);

    // clear previous, if any
    app.engine.SoundManager.unloadSounds();

    // A null group throws NullPointerException here, after the previous sounds are already
    // unloaded. A null category is fine.
    switch (soundGroup) {
      case MENU:
        app.engine.SoundManager.loadSound(scoreTickSound);
        app.engine.SoundManager.loadSound(lifeupLowSound);
        app.engine.SoundManager.loadSound(lifeupSound);
        break;
      case STAGE_ACT1:
        // Which of these two sounds is used depends on the game state at load time, so calling
        // this again after that state changes gives a different set.
        app.engine.SoundManager.loadSound(UpgradeManager.isDestructionActive() ? chargeSound : chargeLongSound);

        app.engine.SoundManager.loadSound(balloonPopSound);
        app.engine.SoundManager.loadSound(bushSound);
        app.engine.SoundManager.loadSound(dragSound);
        app.engine.SoundManager.loadSound(shoutSound);
        // Added only for FLOWER_BOSS stages.
        if (category == StageCategory.FLOWER_BOSS) app.engine.SoundManager.loadSound(branchBreakSound);

        app.engine.SoundManager.loadSound(plopSound);
        app.engine.SoundManager.loadSound(speedupSound);
        app.engine.SoundManager.loadSound(growSound);

        app.engine.SoundManager.loadSound(whipSound);
        app.engine.SoundManager.loadSound(retreatSound);
        // Added only for TUTORIAL stages.
        if (category == StageCategory.TUTORIAL) app.engine.SoundManager.loadSound(rockBreakSound);
        app.engine.SoundManager.loadSound(gustSound);
        app.engine.SoundManager.loadSound(chimesSound);
        app.engine.SoundManager.loadSound(woopSound);
        app.engine.SoundManager.loadSound(bossClearSound);
        break;
      case STAGE_ACT2:
        // Same choice as in STAGE_ACT1; reload after isDestructionActive changes to swap the
        // charge sound.
        app.engine.SoundManager.loadSound(UpgradeManager.isDestructionActive() ? chargeSound : chargeLongSound);
        // Shares retreat, gust, chimes, woop and bossClear with STAGE_ACT1. The rest of the
        // STAGE_ACT1 list is not loaded here.
        app.engine.SoundManager.loadSound(iceBreakSound);
        app.engine.SoundManager.loadSound(reflectSound);
        app.engine.SoundManager.loadSound(spraySound);
        app.engine.SoundManager.loadSound(retreatSound);
        app.engine.SoundManager.loadSound(gustSound);
        app.engine.SoundManager.loadSound(chimesSound);
        app.engine.SoundManager.loadSound(woopSound);
        app.engine.SoundManager.loadSound(bossClearSound);
        break;
    }
  }

  /**
   * Passes a fixed list of sounds to the engine's preloadSound, not the ones loadSoundGroup uses.
   */
  public static void preloadSounds() {
    // None of these sounds appears in a loadSoundGroup list.
    app.engine.SoundManager.preloadSound(noEnergySound);
    app.engine.SoundManager.preloadSound(arrowDownSound);
    app.engine.SoundManager.preloadSound(lifeupHighSound);
    app.engine.SoundManager.preloadSound(bigDrumSound);
    app.engine.SoundManager.preloadSound(breakGlassSound);
    app.engine.SoundManager.preloadSound(transformSound);
    app.engine.SoundManager.preloadSound(laserSound);
    app.engine.SoundManager.preloadSound(elsnarSound);
    app.engine.SoundManager.preloadSound(triperHitSound);
    app.engine.SoundManager.preloadSound(timeFreezeSound);
    app.engine.SoundManager.preloadSound(blastSound);
    app.engine.SoundManager.preloadSound(slamSound);
    app.engine.SoundManager.preloadSound(timeStartSound);
    app.engine.SoundManager.preloadSound(winStageSound);
    app.engine.SoundManager.preloadSound(hitLoinShortSound);
    app.engine.SoundManager.preloadSound(greenOrbShotSound);
  }

  /**
   * Hands everything to the engine's release; call loadSoundGroup again before playing anything.
   */
  public static void releaseAll() {
    app.engine.SoundManager.release();
  }
}
