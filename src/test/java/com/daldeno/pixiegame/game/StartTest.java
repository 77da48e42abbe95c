/*
 * Starts the game at a 1920x1080 landscape screen and checks its first run. The loading screen is
 * reported first, and the menu must appear within the wait. The loading thread must then have
 * finished. A drawn frame must show the menu's buttons in one shared colour.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void firstRunShowsLoadingThenTheMenuWithItsButtons() throws Exception {
        // The driver gets no data folder and sends its reports to System.out; game.reports still
        // holds them in order, so index 0 is the first screen shown.
        GameDriver game = new GameDriver(null, System.out);
        assertTrue(game.activity instanceof PixieGame);
        assertEquals("screen: LoadingScreen", game.reports.get(0));
        assertTrue(game.waitForScreen(MenuScreen.class, 60));
        // The loading thread ends once it has handed over to the menu.
        AssetLoadingThread loading = ((PixieGame) game.activity).startup;
        // join waits at most 5000 ms, so a thread that never ends fails the isAlive check instead
        // of hanging the test.
        loading.join(5000);
        assertFalse(loading.isAlive());
        game.waitSeconds(1);
        Bitmap frame = game.frame();
        assertEquals(1920, frame.getWidth());
        // PLAY, SKILLS and SHOP are drawn as buttons of one colour over the menu's background.
        int play = frame.getPixel(780, 560);
        assertEquals(play, frame.getPixel(780, 720));
        assertEquals(play, frame.getPixel(780, 860));
        assertNotEquals(play, frame.getPixel(300, 300));
    }
}
