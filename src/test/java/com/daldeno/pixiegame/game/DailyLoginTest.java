/*
 * Tests the daily login bonus by writing progress.json into the app's files folder. Then it either
 * launches the game or reloads the progress and has the running game choose its next screen. The
 * first test follows one bonus from DailyLoginScreen, through unwrapping, to the saved file; the
 * second runs a table of streak cases on one running game.
 */
package com.daldeno.pixiegame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.text.format.DateUtils;

import app.engine.GameDriver;
import app.engine.ScreenSurface;

import com.daldeno.pixiegame.game.screens.DailyLoginScreen;
import com.daldeno.pixiegame.game.screens.MenuScreen;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyLoginTest {

    /** Saved progress of a player who first played days ago and took a login bonus daysAgo. */
    private static void saveProgress(long firstPlayed, int daysAgo, int streak) throws Exception {
        // Bonus times count back from the moment of writing: daysAgo 1 puts the last bonus exactly
        // 24 hours earlier.
        long now = System.currentTimeMillis();
        JSONObject progress = new JSONObject().put("firstTimePlayed", firstPlayed)
                .put("lastLoginBonus", now - daysAgo * DateUtils.DAY_IN_MILLIS).put("loginStreakCount", streak);
        try (FileWriter out = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "progress.json"))) {
            out.write(progress.toString());
        }
    }

    @Test
    public void aNewDayShowsTheStreakAndUnwrappingGrantsAndSavesItsGift() throws Exception {
        // First played three days ago, last bonus yesterday, streak 0: the launch should move the
        // streak to 1.
        saveProgress(System.currentTimeMillis() - 3 * DateUtils.DAY_IN_MILLIS, 1, 0);
        GameDriver game = new GameDriver(null, null);
        assertTrue(game.waitForScreen(DailyLoginScreen.class, 60));
        game.stopFrames();
        game.steps(0.1);
        ProgressStorage storage = ((PixieGame) game.activity).getProgressStorage();
        assertEquals(1, storage.getLoginStreakCount()); // day 2: 2x PIXI DUST
        // Day 5 is to come: its panel shows the screen's empty placeholder, no text above the gift.
        Bitmap frame = game.frame();
        // Every pixel of the 300x40 area must match the one at (1510, 445), so the area is one
        // flat colour.
        for (int x = 1505; x < 1805; x++) {
            for (int y = 440; y < 480; y++) {
                assertEquals(frame.getPixel(1510, 445), frame.getPixel(x, y));
            }
        }
        // The first tap unwraps the gift, which grants 2 essence within a second. A second tap at
        // the same spot leaves for the menu.
        game.tap(1520, 900);
        game.steps(1);
        assertEquals(2, storage.getTotalEssence());
        game.tap(1520, 900);
        game.steps(0.3);
        assertTrue(game.activity.getScreen() instanceof MenuScreen);

        // A new storage read from the file shows the gift and streak were saved, not only held in
        // memory.
        ProgressStorage saved = new ProgressStorage(game.activity);
        saved.loadAll();
        assertEquals(2, saved.getTotalEssence());
        assertEquals(1, saved.getLoginStreakCount());
        assertTrue(DateUtils.isToday(saved.getLastLoginBonus()));
    }

    @Test
    public void theStreakGrowsOnConsecutiveDaysWrapsAfterFiveAndRestartsAfterAGap() throws Exception {
        GameDriver game = new GameDriver(null, null);
        assertTrue(game.waitForScreen(MenuScreen.class, 60)); // no bonus before a first play
        game.stopFrames();
        PixieGame pixie = (PixieGame) game.activity;
        long firstPlayed = System.currentTimeMillis() - 9 * DateUtils.DAY_IN_MILLIS;
        // {days since the last bonus, streak then, streak now}; -1: no bonus today, the menu shows
        int[][] cases = {{1, 2, 3}, {1, 4, 0}, {2, 3, 0}, {0, 3, -1}};
        for (int[] c : cases) {
            saveProgress(firstPlayed, c[0], c[1]);
            pixie.getProgressStorage().loadAll();
            // Called directly after loadAll; the test expects it to pick the screen from the
            // reloaded progress.
            pixie.onFinished();
            assertEquals(c[2] < 0 ? MenuScreen.class : DailyLoginScreen.class, pixie.getScreen().getClass());
            assertEquals(c[2] < 0 ? c[1] : c[2], pixie.getProgressStorage().getLoginStreakCount());
        }
    }
}
