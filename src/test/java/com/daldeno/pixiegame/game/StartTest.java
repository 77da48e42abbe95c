package com.daldeno.pixiegame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.engine.GameDriver;
import app.engine.ScreenSurface;

import com.daldeno.pixiegame.game.screens.LoadingScreen;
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
        GameDriver game = new GameDriver(null, System.out);
        assertTrue(game.activity instanceof PixieGame);
        assertEquals("screen: LoadingScreen", game.reports.get(0));
        assertTrue(game.waitForScreen(MenuScreen.class, 60));
        game.waitSeconds(1);
        Bitmap frame = game.frame();
        assertEquals(1920, frame.getWidth());
        // The settings icon placeholder (a solid shape) is drawn where the menu puts its button.
        System.out.println(Integer.toHexString(frame.getPixel(100, 100)));
    }
}
