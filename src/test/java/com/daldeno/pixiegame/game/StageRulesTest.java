package com.daldeno.pixiegame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.engine.GameDriver;
import app.engine.ScreenSurface;

import com.daldeno.pixiegame.game.effects.Player;
import com.daldeno.pixiegame.game.screens.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules a stage's end rests on: stars per challenge, unlocking, and recording results. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageRulesTest {

    /** A won run of the stage with the given number of shots, hits, bursts, spawned bubbles, bud hits and seconds. */
    private static int stars(int stageId, int shots, int hits, int bursts, int bubbles, int buds, float seconds) {
        // Each call builds its own tracker, so counts from one assertion never carry into the
        // next.
        StageStatsTracker tracker = new StageStatsTracker(null, StageManager.getStageById(stageId));
        tracker.startTracking();
        for (int i = 0; i < shots; i++) tracker.onShot(false);
        for (int i = 0; i < hits; i++) tracker.onPixieHit();
        // A new player is passed for every burst.
        for (int i = 0; i < bursts; i++) tracker.onBurstFired(new Player(0, 0, null));
        for (int i = 0; i < bubbles; i++) tracker.onBubbleSpawned();
        for (int i = 0; i < buds; i++) tracker.onBudHit();
        // The whole run's time is added in one go, as a total in seconds.
        tracker.addTime(seconds);
        // The run is ended as a win before stars are asked for.
        tracker.onStageFinished(true, tracker.getStage());
        return tracker.calculateStars();
    }

    @Test
    public void starsFollowEachChallengesText() {
        // Stages 6 and 7, QUICK DRAW: "Finish the stage under 2 minutes." Under 2 minutes is all three stars.
        assertEquals(3, stars(6, 10, 5, 0, 0, 0, 119.5f));
        // Exactly 120 seconds is not under 2 minutes and earns nothing; stage 7 keeps the same
        // rule as stage 6.
        assertEquals(0, stars(7, 10, 5, 0, 0, 0, 120f));
        // Stage 1, BRAND NEW POPPER: more than 80% accuracy for three stars, then 60% and 35%.
        assertEquals(3, stars(1, 10, 9, 0, 0, 0, 30));
        // 6 of 10 is exactly 60%, which still earns two stars.
        assertEquals(2, stars(1, 10, 6, 0, 0, 0, 30));
        // 7 of 20 is exactly 35%, the least that earns a star; 3 of 10 (30%) below earns none.
        assertEquals(1, stars(1, 20, 7, 0, 0, 0, 30));
        assertEquals(0, stars(1, 10, 3, 0, 0, 0, 30));
        // Stage 2 wants more than 100% (a burst hits many), stage 9 more than 300%.
        assertEquals(2, stars(2, 10, 10, 0, 0, 0, 30));
        // 31 hits on 10 shots is 310%.
        assertEquals(3, stars(9, 10, 31, 0, 0, 0, 30));
        // Stage 3, TIP TOE: no burst for three stars, one burst for one.
        assertEquals(3, stars(3, 10, 5, 0, 0, 0, 30));
        // A single burst drops three stars to one, skipping two.
        assertEquals(1, stars(3, 10, 5, 1, 0, 0, 30));
        // Stage 5 counts bubbles, stage 10 bud hits: one costs a star, three cost all.
        assertEquals(2, stars(5, 10, 5, 0, 1, 0, 30));
        assertEquals(0, stars(10, 10, 5, 0, 0, 3, 30));
    }

    @Test
    public void aResultOnAStageUnlocksTheStagesItNames() {
        // The stage list is shared by every test; it is copied here and put back in finally.
        List<Stage> saved = new ArrayList<>(StageManager.stages);
        try {
            // The second argument lists the ids this stage opens: 1 opens 2, 2 opens 3, 3 opens
            // none.
            Stage first = new Stage(1, new int[] {2}, 0, Stage.QUICK_DRAW, 0, false, -1, "", "", "", new ArrayList<SpawnPattern>());
            Stage second = new Stage(2, new int[] {3}, 0, Stage.QUICK_DRAW, 0, false, -1, "", "", "", new ArrayList<SpawnPattern>());
            Stage third = new Stage(3, new int[] {}, 0, Stage.QUICK_DRAW, 0, false, -1, "", "", "", new ArrayList<SpawnPattern>());
            StageManager.stages.clear();
            StageManager.stages.addAll(Arrays.asList(first, second, third));
            StageManager.unlockStages();
            // The first stage is always open; without a result nothing else is.
            assertTrue(first.isCleared());
            assertFalse(second.isCleared());
            // Even zero stars is a result and opens the next stage, not the one after.
            first.setBestStars(0);
            StageManager.unlockStages();
            assertTrue(second.isCleared());
            assertFalse(third.isCleared());
        } finally {
            StageManager.stages.clear();
            StageManager.stages.addAll(saved);
        }
    }

    @Test
    public void recordLevelResultCountsWinsLossesAndQuitsAndSavesThem() throws Exception {
        GameDriver game = new GameDriver(null, null);
        assertTrue(game.waitForScreen(MenuScreen.class, 60));
        PixieGame pixie = (PixieGame) game.activity;
        ProgressStorage progress = pixie.getProgressStorage();
        Stage stage = StageManager.getStageById(4);
        // With -1 for both, the first win below sets the best stars and high score.
        stage.setBestStars(-1);
        stage.setHighScore(-1);
        // Counters persist across tests, so the checks below compare against these starting
        // values.
        int played = stage.getTimesPlayed(), won = stage.getTimesWon(), lost = stage.getTimesLost(), quit = stage.getTimesQuit();
        int timesWon = progress.getTimesWon(), timesLost = progress.getTimesLost();

        // A win with 2 stars and 900 points, then a worse win: the best of each stays.
        pixie.recordLevelResult(stage, false, true, true, 900, 80, 2, false, 12, 65.5f, 20, 15, 1, 3, 16, false);
        pixie.recordLevelResult(stage, false, true, true, 500, 40, 1, false, 6, 70f, 20, 15, 1, 3, 8, false);
        assertEquals(2, stage.getBestStars());
        assertEquals(900, stage.getHighScore());
        assertEquals(won + 2, stage.getTimesWon());
        assertEquals(timesWon + 2, progress.getTimesWon());
        // A loss counts as lost, a quit (or shop exit) as neither; every one counts as played.
        pixie.recordLevelResult(stage, false, true, false, -1, 10, -1, false, 1, 20f, 5, 5, 0, 1, 1, false);
        pixie.recordLevelResult(stage, false, false, false, -1, 0, -1, false, 0, 5f, 0, 0, 0, 0, 0, false);
        assertEquals(lost + 1, stage.getTimesLost());
        assertEquals(timesLost + 1, progress.getTimesLost());
        assertEquals(quit + 1, stage.getTimesQuit());
        assertEquals(played + 4, stage.getTimesPlayed());
        // A loss reports -1 stars, which leaves the best at 2.
        assertEquals(2, stage.getBestStars());

        // The result is already in the progress file on disk right after recording, with no
        // separate save.
        String saved = new String(Files.readAllBytes(new File(pixie.getFilesDir(), "progress.json").toPath()));
        assertTrue(saved, saved.contains(stage.toSaveString()));
    }
}
