/*
 * Checks the music, sound and graphics settings, both through the running game's settings screen
 * and directly against SoundManager. Sound and graphics state are static, so each test sets them
 * to a fresh process's defaults before it starts and restores them at the end. The first test
 * presses each toggle and checks when it takes effect. It then checks that a second game on the
 * same data folder reads the settings back. The second test drives SoundManager with Robolectric's
 * MediaPlayer shadow to follow which player is paused or released.
 */
package com.daldeno.pixiegame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;

import app.engine.GameDriver;
import app.engine.ScreenSurface;
import app.engine.SoundManager;

import com.daldeno.pixiegame.free.R;
import com.daldeno.pixiegame.game.screens.MenuScreen;
import com.daldeno.pixiegame.game.screens.SettingsScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void togglesTakeEffectAreSavedOnLeavingAndHoldAfterARestart() throws Exception {
        // One folder from the rule serves both runs, so the second run reads what the first one
        // saved.
        File data = folder.newFolder();
        // A fresh process starts with music, sounds and full graphics on.
        SoundManager.enableMusic();
        SoundManager.enableSounds();
        GameDriver game = new GameDriver(data, null);
        assertTrue(game.waitForScreen(MenuScreen.class, 60));
        game.stopFrames();
        assertTrue(SoundManager.isMusicPlaying());
        // playSoundOnce gives -1 when sounds are off, as the check after the toggle shows, so any
        // other value means sounds are on.
        assertNotEquals(-1, SoundManager.playSoundOnce(Assets.arrowDownSound));
        game.press(125, 125);
        assertTrue(game.activity.getScreen() instanceof SettingsScreen);
        assertEquals(1, GameConfig.versionCode);    // shown as "Pixi Pop v1"

        // The three toggles sit 200 apart at x 1675: music at 385, sounds at 585 and graphics at
        // 785.
        game.press(1675, 385);
        assertFalse(SoundManager.isMusicPlaying());
        game.press(1675, 585);
        assertEquals(-1, SoundManager.playSoundOnce(Assets.arrowDownSound));
        game.press(1675, 785);
        // Music and sounds change at once. Graphics quality stays 2 until the back icon at 160,
        // 920 leaves the screen, and only then becomes 0.
        assertEquals(2, GameConfig.graphicsQuality);     // applied on leaving
        game.press(160, 920);
        assertTrue(game.activity.getScreen() instanceof MenuScreen);
        assertEquals(0, GameConfig.graphicsQuality);
        game.quit();

        // The next run starts from the defaults and reads the saved settings back.
        SoundManager.enableMusic();
        SoundManager.enableSounds();
        GameConfig.graphicsQuality = 2;
        game = new GameDriver(data, null);
        assertTrue(game.waitForScreen(MenuScreen.class, 60));
        game.stopFrames();
        // The saved off settings reach the static flags during startup, overriding the defaults
        // set just above.
        assertFalse(SoundManager.musicActive);
        assertFalse(SoundManager.soundsEnabled);
        assertFalse(SoundManager.isMusicPlaying());
        assertEquals(0, GameConfig.graphicsQuality);
        game.press(125, 125);
        // Music switched back on here plays again straight away.
        game.press(1675, 385);
        assertTrue(SoundManager.isMusicPlaying());
        game.quit();
        // Leaves sounds and graphics as a fresh process has them; music was already switched back
        // on above.
        SoundManager.enableSounds();
        GameConfig.graphicsQuality = 2;
    }

    @Test
    public void musicPlaysOnlyWhileTheMusicSettingIsOn() {
        Context context = RuntimeEnvironment.getApplication();
        List<MediaPlayer> players = new ArrayList<>();
        // Every source reports a 1000 ms duration with no preparation delay. The create listener
        // keeps each player so its state can be read later.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        SoundManager.disableMusic();
        SoundManager.playMusic(R.raw.minigame1_music, context);
        assertFalse(SoundManager.isMusicPlaying());
        SoundManager.resumeMusic();                 // the app comes back while music is off
        assertFalse(SoundManager.isMusicPlaying());
        SoundManager.enableMusic();
        // Enabling music starts the track that was requested while music was off, so that request
        // was kept.
        assertTrue(SoundManager.isMusicPlaying());

        // The track already playing goes on; the music setting pauses it.
        SoundManager.playMusic(R.raw.minigame1_music, context);
        // Still one player: asking for the track that is already playing creates no new one.
        assertEquals(1, players.size());
        SoundManager.disableMusic();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(players.get(0)).getState());

        // Another track replaces the paused one, which is released, and waits for the setting.
        SoundManager.playMusic(R.raw.boss_music2_cut, context);
        // END is the shadow's state for a released player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertFalse(SoundManager.isMusicPlaying());
        SoundManager.enableMusic();
        assertTrue(SoundManager.isMusicPlaying());
        assertTrue(SoundManager.isCurrentMusic(R.raw.boss_music2_cut));
        // Stops the track so no music carries into later tests.
        SoundManager.stopMusic();
    }
}
