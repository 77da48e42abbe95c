/*
 * Checks the main menu and the screens around it by launching the whole game, tapping fixed points
 * on a 1920 by 1080 landscape screen and reading private fields by reflection. Each test gets its
 * game from launch(), which waits for the menu and then stops automatic frames. From then on only
 * taps and explicit steps advance time. The tests cover the menu buttons and star count, the
 * roaming orbs, the end-game view after the last stage's first win, and how the intro answers
 * taps.
 */
package com.daldeno.pixiegame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import app.engine.GameDriver;
import app.engine.ScreenSurface;

import com.daldeno.pixiegame.game.effects.RoamingOrb;
import com.daldeno.pixiegame.game.screens.GameObjectScreen;
import com.daldeno.pixiegame.game.screens.MenuScreen;
import com.daldeno.pixiegame.game.screens.SelectStageScreen;
import com.daldeno.pixiegame.game.screens.SettingsScreen;
import com.daldeno.pixiegame.game.screens.UpgradeScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static GameDriver launch() throws Exception {
        GameDriver game = new GameDriver(null, null);
        assertTrue(game.waitForScreen(MenuScreen.class, 60));
        game.stopFrames();
        return game;
    }

    /** Taps, lets the button's 0.1 s press pass, and tells which screen is up. */
    private static Class<?> tap(GameDriver game, float x, float y) {
        game.tap(x, y);
        game.steps(0.3);
        return game.activity.getScreen().getClass();
    }

    /**
     * Looks the field up on the given class rather than on the owner's runtime class. This reaches
     * fields a superclass declares, such as GameObjectScreen's object list. getDeclaredField
     * throws NoSuchFieldException if that exact class does not declare the name.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void buttonsLeadToTheirScreensTheStarCountShowsAndBackLeavesTheApp() throws Exception {
        // Stage records are static and outlive a test, so every stage is cleared to -1 first. The
        // two set below then give 3 + 1 = 4 earned stars, the number the menu text must show over
        // the maximum.
        for (Stage stage : StageManager.stages) {
            stage.setBestStars(-1);
        }
        StageManager.getStageById(1).setBestStars(3);
        StageManager.getStageById(2).setBestStars(1);
        GameDriver game = launch();
        game.steps(1);                              // the count runs up during the first second
        // countText is read after the one second of frames, once the count has finished running
        // up.
        assertEquals("4/" + StageManager.getMaxStars(), field(MenuScreen.class, game.activity.getScreen(), "countText"));

        assertEquals(SelectStageScreen.class, tap(game, 960, 590));
        game.back();
        assertEquals(SettingsScreen.class, tap(game, 125, 125));
        game.back();
        assertEquals(UpgradeScreen.class, tap(game, 960, 750));
        game.back();
        assertEquals(ShopScreen.class, tap(game, 960, 890));
        game.back();
        assertTrue(game.activity.getScreen() instanceof MenuScreen);

        // A tap on a roaming orb away from the buttons and the settings icon relaunches it.
        List<?> objects = (List<?>) field(GameObjectScreen.class, game.activity.getScreen(), "objects");
        RoamingOrb orb;
        // Steps frames of 1/30 s until some orb lies more than 350 from the centre line, clear of
        // the centred buttons, and outside the top-left 300 by 300 corner that holds the settings
        // icon at 125, 125.
        while ((orb = (RoamingOrb) objects.stream().filter(o -> o instanceof RoamingOrb
                && Math.abs(((RoamingOrb) o).getPosition().x - 960) > 350
                && (((RoamingOrb) o).getPosition().x > 300 || ((RoamingOrb) o).getPosition().y > 300)).findFirst().orElse(null)) == null) {
            game.step(1 / 30f);
        }
        PointF at = orb.getPosition();
        assertEquals(MenuScreen.class, tap(game, at.x, at.y));
        // The analytics event shows that the tap landed on the orb and not on empty space.
        assertTrue(game.reports.contains("analytics: event click_menu_orb {}"));

        game.back();
        // BACK from the menu kills the process, which Robolectric's process shadow records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void theLastStagesFirstWinShowsTheEndGameViewUntilATap() throws Exception {
        GameDriver game = launch();
        PixieGame pixie = (PixieGame) game.activity;
        Stage last = StageManager.getStageById(11);
        last.setBestStars(-1);
        // Records a result for stage 11, the last stage, directly. Its best stars were cleared
        // first, so this counts as its first win.
        pixie.recordLevelResult(last, false, true, true, 900, 10, 3, false, 20, 60, 10, 8, 2, 0, 20, false);
        pixie.setScreen(new MenuScreen(pixie));
        game.step(1 / 30f);
        // getName tells the views apart. The screen class is still MenuScreen, as the tap below
        // returns, so the end-game view is shown inside the menu.
        assertEquals("EndGameScreen", game.activity.getScreen().getName());
        assertTrue(pixie.getProgressStorage().isShouldShowEndGamePopup());

        // Any tap, even on PLAY, only closes the view, for good.
        assertEquals(MenuScreen.class, tap(game, 960, 590));
        assertEquals("MenuScreen", game.activity.getScreen().getName());
        // A fresh load shows that the cleared popup flag was saved. A new MenuScreen then names
        // itself MenuScreen, so the view does not come back.
        ProgressStorage saved = new ProgressStorage(RuntimeEnvironment.getApplication());
        saved.loadAll();
        assertFalse(saved.isShouldShowEndGamePopup());
        assertEquals("MenuScreen", new MenuScreen(pixie).getName());
    }

    @Test
    public void aFirstTapDuringTheIntroShowsAMessageAndASecondOpensTheWebPage() throws Exception {
        GameDriver game = launch();
        // The intro is set over the menu by hand, because launch() has already gone past it.
        game.activity.setScreen(((PixieGame) game.activity).createInitialScreen());
        game.step(1 / 30f);
        game.tap(960, 540);
        game.steps(0.5);
        assertTrue(game.reports.contains("toast: Tap again to visite Pixel Meadow online"));
        // answers counts toast and intent reports: 1 after the first tap, 2 after the second, and
        // still 2 after the later taps.
        assertEquals(1, answers(game));
        game.tap(960, 540);
        game.steps(0.5);
        assertTrue(game.reports.contains("intent: android.intent.action.VIEW http://www.pixelmeadow.example"));
        // Later taps, and taps after the 5 s intro, do nothing.
        game.tap(960, 540);
        // Five seconds take the clock past the end of the intro before the last tap.
        game.steps(5);
        game.tap(960, 540);
        game.steps(0.5);
        assertEquals(2, answers(game));
    }

    private static long answers(GameDriver game) {
        // Counts over the whole report list of this driver, including reports from launch.
        return game.reports.stream().filter(r -> r.startsWith("toast: ") || r.startsWith("intent: ")).count();
    }
}
