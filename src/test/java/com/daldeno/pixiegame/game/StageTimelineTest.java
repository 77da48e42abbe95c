/*
 * One long Robolectric test plays every stage in StageManager.stages without shooting, from the
 * select screen to the end of its timeline. Each stage is entered by setting
 * SelectStageScreen.selectedStage and tapping START, then ticked at 1/15 s until its EnemyManager
 * is empty. Meanwhile the simple class names of every Orb other than the player are collected and
 * compared with EXPECTED, and the log is scanned for the engine text checked at the end.
 */
package com.daldeno.pixiegame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import app.engine.GameDriver;
import app.engine.ScreenSurface;
import app.engine.SoundManager;

import com.daldeno.pixiegame.game.effects.ForestMageBoss;
import com.daldeno.pixiegame.game.effects.GameObject;
import com.daldeno.pixiegame.game.effects.Orb;
import com.daldeno.pixiegame.game.effects.Player;
import com.daldeno.pixiegame.game.screens.MenuScreen;
import com.daldeno.pixiegame.game.screens.SelectStageScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageTimelineTest {

    /** What each stage's timeline (and its scene) must at least bring, besides the small orbs. */
    private static final Map<Integer, List<String>> EXPECTED = new HashMap<>();
    static {
        // Keyed by stage id; the values are getSimpleName results, so a renamed class must be
        // renamed here too.
        EXPECTED.put(1, Arrays.asList("Hopper"));
        EXPECTED.put(2, Arrays.asList("WanderingEnemy", "Hopper", "Pixie"));
        EXPECTED.put(3, Arrays.asList("WanderingEnemy", "HangingFlowerBoss"));
        EXPECTED.put(4, Arrays.asList("Seeker", "Pixie"));
        EXPECTED.put(5, Arrays.asList("Flower", "Butterfly", "Thorn"));
        EXPECTED.put(6, Arrays.asList("Flower", "Thorn"));
        EXPECTED.put(7, Arrays.asList("Flower", "Thorn"));
        EXPECTED.put(8, Arrays.asList("ForestMageBoss", "HomingOrb"));
        EXPECTED.put(9, Arrays.asList("Wall", "Seeker"));
        EXPECTED.put(10, Arrays.asList("SnowVent", "Bat", "ReflectorEnemy", "Dasher"));
        EXPECTED.put(11, Arrays.asList("SnowVent", "SnowballBoss"));
    }

    @Test
    public void everyStagesTimelineRunsToItsEndWithItsObjectsDrawnAndTheirSoundsLoaded() throws Exception {
        for (Stage stage : StageManager.stages) {
            stage.setBestStars(3);
            // Played before: the tutorial then offers its skip.
            stage.setTimesWon(1);
            stage.setTimesLost(0);
        }
        GameDriver game = new GameDriver(null, null);
        assertTrue(game.waitForScreen(MenuScreen.class, 60));
        SoundManager.enableSounds();
        game.stopFrames();
        PixieGame pixie = (PixieGame) game.activity;
        for (Stage stage : StageManager.stages) {
            SelectStageScreen.selectedStage = stage.getStageId();
            pixie.setScreen(new SelectStageScreen(pixie));
            game.steps(0.2);
            game.tap(1758, 915);
            game.steps(2.5);
            GameScreen screen = (GameScreen) pixie.getScreen();
            // Only a stage whose getTimeLimit() is 3 gets the two extra taps before its timeline
            // is watched.
            if (stage.getTimeLimit() == 3) {
                game.tap(960, 540);                 // closes the welcome board
                game.steps(0.5);
                game.tap(1767, 920);                // skips the tutorial
                game.steps(0.5);
            }
            // The log is cleared for each stage, so the check after the loop sees only what this
            // stage's play logged.
            ShadowLog.clear();
            EnemyManager timeline = CombatTest.field(screen, "enemyManager");
            Set<String> seen = new TreeSet<>();
            // The loop below runs for at least 45 s, then until the timeline is empty, and stops
            // at 200 s; the timeline assertion after it fails when the cap is reached with spawns
            // left.
            float time = 0;
            // Nobody shoots; the player is kept alive by life essence's own effect.
            for (int frame = 0; time < 200 && (time < 45 || !timeline.isEmpty()); frame++) {
                // Only every eighth tick goes through the driver's step; the rest call the
                // screen's update directly, and game time advances 1/15 s per tick either way.
                if (frame % 8 == 0) {
                    game.step(1 / 15f);
                } else {
                    screen.update(1 / 15f);
                }
                time += 1 / 15f;
                // The window is one tick wide, so the burst check runs once per stage, and only
                // while a forest mage is present.
                if (time >= 30 && time < 30 + 1 / 15f && !CombatTest.all(game, ForestMageBoss.class).isEmpty()) {
                    // A burst drawn while the mage's bars clip it.
                    game.holdSteps(1000, 540, 2.6);
                    game.steps(0.7);
                    assertEquals(1, CombatTest.tracker(game).getSideShots());
                }
                for (GameObject object : CombatTest.objects(game)) {
                    if (object instanceof Orb && !(object instanceof Player)) {
                        seen.add(object.getClass().getSimpleName());
                    }
                }
                // Topping up below 3 hit points keeps the player alive, and the screen assertion
                // then shows that no tick has left the game screen.
                Player player = CombatTest.player(game);
                if (player.getHitPoints() < 3) {
                    player.grantExtraLife();
                }
                assertEquals(screen, pixie.getScreen());
            }
            assertTrue("stage " + stage.getStageId() + " timeline left", timeline.isEmpty());
            assertTrue("stage " + stage.getStageId() + " " + seen, seen.containsAll(EXPECTED.get(stage.getStageId())));
            // A sound outside the stage's sound group would be logged by the engine.
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                assertFalse("stage " + stage.getStageId(), item.msg.contains("NIET INGELADEN"));
            }
        }
        game.quit();
    }
}
