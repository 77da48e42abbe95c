package com.daldeno.pixiegame.game;

import static com.daldeno.pixiegame.game.SoundAssets.*;

import android.util.Log;

/**
 * Game-side wrapper that chooses which tracks the engine loads for each screen group.
 */
public class SoundGroupLoader {
  /**
   * Screen groups; each one has its own set of tracks.
   */
  public enum SoundGroup {
    MENU,
    STAGE_ACT1,
    STAGE_ACT2
  }

  /**
   * Narrows a group so some tracks are loaded only for certain stages.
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

    switch (soundGroup) {
      case MENU:
        app.engine.SoundManager.loadSound(musicTrack30);
        app.engine.SoundManager.loadSound(musicTrack24);
        app.engine.SoundManager.loadSound(musicTrack25);
        break;
      case STAGE_ACT1:
        // Which of these two tracks is used depends on the game state at load time, so calling
        // this again after that state changes gives a different set.
        app.engine.SoundManager.loadSound(UpgradeManager.isDestructionActive() ? musicTrack13 : musicTrack12);

        app.engine.SoundManager.loadSound(musicTrack22);
        app.engine.SoundManager.loadSound(musicTrack15);
        app.engine.SoundManager.loadSound(musicTrack05);
        app.engine.SoundManager.loadSound(musicTrack01);
        // Added only for FLOWER_BOSS stages.
        if (category == StageCategory.FLOWER_BOSS) app.engine.SoundManager.loadSound(musicTrack18);

        app.engine.SoundManager.loadSound(musicTrack17);
        app.engine.SoundManager.loadSound(musicTrack11);
        app.engine.SoundManager.loadSound(musicTrack35);

        app.engine.SoundManager.loadSound(musicTrack08);
        app.engine.SoundManager.loadSound(musicTrack07);
        // Added only for TUTORIAL stages.
        if (category == StageCategory.TUTORIAL) app.engine.SoundManager.loadSound(musicTrack09);
        app.engine.SoundManager.loadSound(musicTrack10);
        app.engine.SoundManager.loadSound(musicTrack03);
        app.engine.SoundManager.loadSound(musicTrack04);
        app.engine.SoundManager.loadSound(musicTrack34);
        break;
      case STAGE_ACT2:
        app.engine.SoundManager.loadSound(UpgradeManager.isDestructionActive() ? musicTrack13 : musicTrack12);
        app.engine.SoundManager.loadSound(musicTrack39);
        app.engine.SoundManager.loadSound(musicTrack38);
        app.engine.SoundManager.loadSound(musicTrack37);
        app.engine.SoundManager.loadSound(musicTrack07);
        app.engine.SoundManager.loadSound(musicTrack10);
        app.engine.SoundManager.loadSound(musicTrack03);
        app.engine.SoundManager.loadSound(musicTrack04);
        app.engine.SoundManager.loadSound(musicTrack34);
        break;
    }
  }

  /**
   * Passes a fixed list of tracks to the engine's preloadSound, not the ones loadSoundGroup uses.
   */
  public static void releaseSounds() {
    app.engine.SoundManager.preloadSound(musicTrack06);
    app.engine.SoundManager.preloadSound(musicTrack32);
    app.engine.SoundManager.preloadSound(musicTrack26);
    app.engine.SoundManager.preloadSound(musicTrack19);
    app.engine.SoundManager.preloadSound(musicTrack36);
    app.engine.SoundManager.preloadSound(musicTrack02);
    app.engine.SoundManager.preloadSound(musicTrack31);
    app.engine.SoundManager.preloadSound(musicTrack33);
    app.engine.SoundManager.preloadSound(musicTrack29);
    app.engine.SoundManager.preloadSound(musicTrack14);
    app.engine.SoundManager.preloadSound(musicTrack27);
    app.engine.SoundManager.preloadSound(musicTrack23);
    app.engine.SoundManager.preloadSound(musicTrack21);
    app.engine.SoundManager.preloadSound(musicTrack16);
    app.engine.SoundManager.preloadSound(musicTrack28);
    app.engine.SoundManager.preloadSound(musicTrack20);
  }

  /**
   * Hands everything to the engine's release; call loadSoundGroup again before playing anything.
   */
  public static void releaseAll() {
    app.engine.SoundManager.release();
  }
}
