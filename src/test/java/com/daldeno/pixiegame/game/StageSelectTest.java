/*
 * Robolectric tests of stage selection: what a stage card shows, which stages unlockStages opens,
 * and whether a short strip scrolls. The two screen tests start the app with GameDriver, wait for
 * the menu, call stopFrames and press (960, 590) to reach SelectStageScreen. The tests change the
 * shared StageManager.stages list or stage results, and the tests that replace or trim the list
 * restore it in a finally block.
 */
package com.daldeno.pixiegame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.engine.GameDriver;
import app.engine.ScreenSurface;

import com.daldeno.pixiegame.game.screens.MenuScreen;
import com.daldeno.pixiegame.game.screens.SelectStageScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageSelectTest {

    /**
     * Every stage is reset to no result except stage 1 at two stars, and no stage is preselected,
     * so only stage 1's card has stars to show.
     */
    @Test
    public void playedStagesShowStarsLockedOnesCannotBeChosenAndStartPlaysTheChosenOne() throws Exception {
        // Only stage 1 is played, with 2 stars; the last stage's predecessor is not.
        for (Stage stage : StageManager.stages) {
            stage.setBestStars(-1);
        }
        StageManager.getStageById(1).setBestStars(2);
        SelectStageScreen.selectedStage = -1;
        GameDriver game = new GameDriver(null, null);
        assertTrue(game.waitForScreen(MenuScreen.class, 60));
        game.stopFrames();
        game.press(960, 590);
        assertTrue(game.activity.getScreen() instanceof SelectStageScreen);
        // Stage 1's card (x 470-790) shows two full stars and an empty one.
        Bitmap frame = game.frame();
        // Star slots sit at x 550, 630 and 710 on row 303 of stage 1's card: the first two must
        // share a colour and the third must differ.
        int full = frame.getPixel(550, 303);
        assertEquals(full, frame.getPixel(630, 303));
        assertNotEquals(full, frame.getPixel(710, 303));

        // A drag to the left scrolls the strip to its end, where the last stage is locked.
        game.drag(1800, 210, 200, 210);
        // Three seconds after the drag the strip has settled, and x 550 no longer shows the full
        // star colour.
        game.steps(3);
        assertNotEquals(full, game.frame().getPixel(550, 303));
        assertFalse(StageManager.getStageById(11).isCleared());
        // The press on the locked last card comes before the drag back; the report must still name
        // stage 1, which is pressed last.
        game.press(1685, 210);
        game.drag(200, 210, 1800, 210);
        game.steps(3);
        game.press(630, 210);                        // stage 1
        game.press(1758, 915);                       // START
        assertTrue(game.activity.getScreen() instanceof GameScreen);
        assertTrue(game.reports.stream().anyMatch(r -> r.startsWith("analytics: event start_stage") && r.contains("stage_number=1,")));
        game.quit();
    }

    /**
     * Three stages chained 1 to 2 to 3 replace the real list. The getMaxStars values match three
     * stars per open stage: 3 with one open and 6 with two.
     */
    @Test
    public void aStageIsLockedUntilTheStageLeadingToItHasAResult() {
        List<Stage> saved = new ArrayList<>(StageManager.stages);
        StageManager.stages.clear();
        for (int id = 1; id <= 3; id++) {
            StageManager.stages.add(new Stage(id, id < 3 ? new int[] {id + 1} : new int[] {}, 0, Stage.TIP_TOE,
                    0, false, -1, "", "", "", Arrays.asList()));
        }
        try {
            StageManager.unlockStages();
            assertTrue(StageManager.getStageById(1).isCleared());
            assertFalse(StageManager.getStageById(2).isCleared());
            assertEquals(0, StageManager.getCurrentStageIndex());
            assertEquals(3, StageManager.getMaxStars());

            // Any result, even 0 stars, opens the next stage, which becomes the current one.
            StageManager.getStageById(1).setBestStars(0);
            StageManager.unlockStages();
            assertTrue(StageManager.getStageById(2).isCleared());
            assertFalse(StageManager.getStageById(3).isCleared());
            assertEquals(1, StageManager.getCurrentStageIndex());
            assertEquals(6, StageManager.getMaxStars());
        } finally {
            StageManager.stages.clear();
            StageManager.stages.addAll(saved);
        }
    }

    @Test
    public void aStripShorterThanTheScreenStaysPut() throws Exception {
        // Only the first three stages are kept, a strip shorter than the screen, and scrollOffset
        // must stay 0 across three frames.
        SelectStageScreen.selectedStage = -1;
        GameDriver game = new GameDriver(null, null);
        assertTrue(game.waitForScreen(MenuScreen.class, 60));
        game.stopFrames();
        List<Stage> saved = new ArrayList<>(StageManager.stages);
        // subList(...).clear() removes stage 4 onward from the shared list itself; saved holds the
        // full list for the finally block.
        StageManager.stages.subList(3, saved.size()).clear();
        try {
            game.press(960, 590);
            SelectStageScreen screen = (SelectStageScreen) game.activity.getScreen();
            for (int i = 0; i < 3; i++) {
                game.step(1 / 30f);
                assertEquals(0f, (Float) CombatTest.field(screen, "scrollOffset"), 0);
            }
        } finally {
            StageManager.stages.clear();
            StageManager.stages.addAll(saved);
        }
        game.quit();
    }
}
