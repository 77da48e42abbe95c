/*
 * Checks that ProgressStorage keeps progress in progress.json under the app's files directory. The
 * first test reads a first run's defaults, sets a value in every area, saves, and reloads into a
 * fresh storage. It then checks that saving again writes the same text. The second test runs the
 * game twice over one data folder and checks that a stage result and an upgrade from the first run
 * are there in the second. Stage and upgrade state live in static managers, so each test resets
 * what it changed before it ends.
 */
package com.daldeno.pixiegame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.engine.GameDriver;
import app.engine.ScreenSurface;

import com.daldeno.pixiegame.game.screens.DailyLoginScreen;
import com.daldeno.pixiegame.game.screens.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressStorageTest {

    /** Stage 3 as a fresh install has it; the stage list is static and outlives a test. */
    private static final String STAGE_3_UNPLAYED = "3:-1:-1:false:0:0:0:0:0:false";

    @Test
    public void aFirstRunGivesTheDefaultsAndSaveAllRoundTripsEverything() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgressStorage storage = new ProgressStorage(app);
        storage.loadAll();
        assertTrue(storage.isMusicOn() && storage.isSoundEffectsOn());
        assertEquals(2, storage.getGraphicsQuality());
        assertEquals(0, storage.getTimesPlayed() + storage.getTotalEssence() + storage.getLoginStreakCount());
        assertEquals(0, storage.getFirstTimePlayed() + storage.getLastLoginBonus());
        assertFalse(storage.isNeverAskRating() || storage.isAdsDisabled() || storage.isShouldShowEndGamePopup());
        assertEquals("", storage.getUpgradeList());

        storage.setMusicAndGraphics(false, true, 0);
        storage.setAll("0.1", 4, 30, 95, 40, 25, 15, 1000L, 2000L, true, 2, 3000L, 60, 3, 1, 2);
        storage.recordLoginBonus(3);
        storage.setAdsAndAddDust(true, false, 15);
        storage.addEarnedEssence(3, false, true, false);
        storage.setEssenceLastTimeUpgradeChecked(2);
        storage.setShouldShowEndGamePopup(true);
        Stage stage = StageManager.getStageById(3);
        stage.setHighScore(700);
        stage.setBestStars(3);
        // Upgrade 2 is unlocked and then purchased, so the saved upgrade list must hold 2:true.
        UpgradeManager.findUpgrade(2).unlock();
        UpgradeManager.findUpgrade(2).purchase();
        storage.saveAll();
        File file = new File(app.getFilesDir(), "progress.json");
        String written = new String(Files.readAllBytes(file.toPath()));
        // Stage 3 is reset in the static list before loading, so the 700 high score seen after
        // loadAll can only have come from the file.
        StageManager.loadStageProgress(STAGE_3_UNPLAYED);

        ProgressStorage restored = new ProgressStorage(app);
        restored.loadAll();
        assertFalse(restored.isMusicOn());
        // loadAll applies the saved quality of 0 to GameConfig itself, not only to the storage.
        assertEquals(0, GameConfig.graphicsQuality);
        assertEquals(700, stage.getHighScore());
        assertTrue(restored.getUpgradeList().contains("2:true"));
        restored.saveAll(); // writes back the same
        // Comparing the whole file text covers every saved field at once, including those no
        // assert above reads.
        assertEquals(written, new String(Files.readAllBytes(file.toPath())));
        StageManager.loadStageProgress(STAGE_3_UNPLAYED);
        // The refund, the stage 3 reset and quality 2 undo this test's changes to shared static
        // state.
        UpgradeManager.findUpgrade(2).refund();
        GameConfig.graphicsQuality = 2;
    }

    @Test
    public void progressSavedByOneRunIsThereInTheNext() throws Exception {
        // Both drivers get this one directory, so the second run reads what the first one wrote.
        File data = Files.createTempDirectory("progress").toFile();
        GameDriver first = new GameDriver(data, null);
        assertTrue(first.waitForScreen(MenuScreen.class, 60));
        first.stopFrames();
        PixieGame pixie = (PixieGame) first.activity;
        Stage stage = StageManager.getStageById(3);
        pixie.recordLevelResult(stage, false, true, true, 800, 4, 2, false, 20, 30f, 6, 4, 2, 0, 3, false); // won, 2 stars
        // Toggling upgrade 1 leaves it purchased, as the second run's check shows;
        // storeUpgradeState writes that state.
        UpgradeManager.toggleUpgrade(UpgradeManager.findUpgrade(1));
        pixie.storeUpgradeState();
        first.quit();
        StageManager.loadStageProgress(STAGE_3_UNPLAYED); // this process forgets what the first run did
        // 1:false sets upgrade 1 back to unpurchased in this process's static state.
        UpgradeManager.loadProgress("1:false");

        GameDriver second = new GameDriver(data, null);
        assertTrue(second.waitForScreen(DailyLoginScreen.class, 60)); // the first start after a first play
        assertEquals(800, stage.getHighScore());
        assertEquals(2, stage.getBestStars());
        assertTrue(UpgradeManager.findUpgrade(1).isPurchased());
        // One recorded result gives one time played.
        assertEquals(1, ((PixieGame) second.activity).getProgressStorage().getTimesPlayed());
        second.quit();
        StageManager.loadStageProgress(STAGE_3_UNPLAYED);
        UpgradeManager.loadProgress("1:false");
    }
}
