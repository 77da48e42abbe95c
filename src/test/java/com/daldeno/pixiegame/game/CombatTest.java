/*
 * Plays stage 3 through GameDriver in stepped mode and checks the player's weapons. A tap fires a
 * beam with a short cooldown, tapping the player freezes time until five shots or five seconds are
 * used, and holding charges a burst that fires on release. The game screen's private fields
 * (objects, player, tracker, stage) are read through reflection helpers that search up the class
 * chain. Each test begins with play, which launches the game and stops its frame thread.
 */
package com.daldeno.pixiegame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.engine.GameDriver;
import app.engine.ScreenSurface;

import com.daldeno.pixiegame.game.effects.GameObject;
import com.daldeno.pixiegame.game.effects.Player;
import com.daldeno.pixiegame.game.effects.WanderingEnemy;
import com.daldeno.pixiegame.game.screens.MenuScreen;
import com.daldeno.pixiegame.game.screens.SelectStageScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CombatTest {

    static GameDriver play(int stageId) throws Exception {
        return play(stageId, false);
    }

    /** Starts a stage as a player does: PLAY on the menu, the stage's card (chosen before), START; then lands. */
    static GameDriver play(int stageId, boolean wonBefore) throws Exception {
        // There is no data folder and no report stream, so the game starts from the app's current
        // files and prints nothing.
        GameDriver game = new GameDriver(null, null);
        assertTrue(game.waitForScreen(MenuScreen.class, 60));
        for (Stage stage : StageManager.stages) {
            stage.setBestStars(3);
            stage.setTimesWon(wonBefore && stage.getStageId() == stageId ? 1 : 0);
            stage.setTimesLost(0);
        }
        // This static field is set before the stage screen opens, so the stage's card comes up
        // already chosen.
        SelectStageScreen.selectedStage = stageId;
        // From here on, touches go to the driver's own GestureHandler and frames advance only
        // through step, so game time no longer depends on machine speed.
        game.stopFrames();
        game.steps(0.5);
        game.tap(960, 590);
        game.steps(0.3);
        assertTrue(game.activity.getScreen() instanceof SelectStageScreen);
        game.tap(1758, 915);
        game.steps(2);
        // Two seconds after START the screen must be a GameScreen, or this cast fails the test.
        GameScreen screen = (GameScreen) game.activity.getScreen();
        assertEquals(stageId, ((Stage) field(screen, "stage")).getStageId());
        assertTrue(((StageStatsTracker) field(screen, "tracker")).isTracking());
        return game;
    }

    /** The named field of the owner's class or of the nearest superclass that declares it. */
    private static Field declared(Object owner, String name) throws NoSuchFieldException {
        // The loop climbs from the owner's class towards Object. The first class that declares the
        // name wins, so a subclass field hides a superclass field of the same name.
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // Object's superclass is null, so the lookup stops there and rethrows the last
                // miss.
                if (type.getSuperclass() == null) throw e;
            }
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        return (T) declared(owner, name).get(owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        declared(owner, name).set(owner, value);
    }

    /**
     * This is the screen's own list, not a copy, so later frames change what it holds.
     */
    static List<GameObject> objects(GameDriver game) throws Exception {
        return field(game.activity.getScreen(), "objects");
    }

    static <T> List<T> all(GameDriver game, Class<T> type) throws Exception {
        List<T> found = new ArrayList<>();
        for (GameObject object : objects(game)) {
            if (type.isInstance(object)) found.add(type.cast(object));
        }
        return found;
    }

    static Player player(GameDriver game) throws Exception {
        return field(game.activity.getScreen(), "player");
    }

    static StageStatsTracker tracker(GameDriver game) throws Exception {
        return field(game.activity.getScreen(), "tracker");
    }

    @Test
    public void aTapFiresABeamThatShootsAnEnemyDown() throws Exception {
        GameDriver game = play(3);
        // Stage 3's first enemy comes at 7 s; shoot it once it is well on screen.
        WanderingEnemy enemy = null;
        // At most 400 frames, about 13 s of game time, which covers the 7 s arrival. The enemy
        // kept is the last one past x 1600 in the first frame that has any.
        for (int i = 0; i < 400 && enemy == null; i++) {
            game.step(1 / 30f);
            for (WanderingEnemy e : all(game, WanderingEnemy.class)) {
                if (e.getPosition().x < 1600) enemy = e;
            }
        }
        assertNotNull(enemy);
        // The tap only queues a gesture. The next step hands it to the screen, which fires.
        game.tap(enemy.getPosition().x, enemy.getPosition().y);
        game.step(1 / 30f);
        assertTrue(enemy.isDead());
        StageStatsTracker tracker = tracker(game);
        assertEquals(1, tracker.getKills());
        assertEquals(1, tracker.getShots());
        // A second tap within 0.2 s of the first is no shot; one after it is.
        game.tap(1700, 1000);
        game.step(1 / 30f);
        assertEquals(1, tracker.getShots());
        game.steps(0.2);
        game.tap(1000, 100);
        game.step(1 / 30f);
        assertEquals(2, tracker.getShots());
        game.quit();
    }

    @Test
    public void tappingThePlayerFreezesTimeUntilItsShotsOrItsTimeAreUsed() throws Exception {
        GameDriver game = play(3);
        Player player = player(game);
        assertEquals(3, player.getShots());
        // Tapping the player's spot costs one of its three shots and starts the freeze.
        game.tap(274, 540);
        game.step(1 / 30f);
        assertTrue(player.isTimeFrozen());
        assertEquals(2, player.getShots());
        // Five shots end it (0.25 s apart, each at another spot).
        for (int i = 0; i < 5; i++) {
            assertTrue(player.isTimeFrozen());
            game.tap(1000 + 150 * i, 100 + 200 * i);
            game.steps(0.25);
        }
        assertFalse(player.isTimeFrozen());
        // Without shooting it ends after 5 s of real time, whatever the world's slow motion.
        game.tap(274, 540);
        // After 4.8 s of frames the freeze still holds; 0.4 s more crosses the 5 s limit.
        game.steps(4.8);
        assertTrue(player.isTimeFrozen());
        game.steps(0.4);
        assertFalse(player.isTimeFrozen());
        // The second freeze used another shot: 3, then 2, then 1.
        assertEquals(1, player.getShots());
        game.quit();
    }

    @Test
    public void holdingChargesABurstThatFiresOnReleaseAndHitsAllAhead() throws Exception {
        GameDriver game = play(3);
        Player player = player(game);
        // A release before the charge time (2.5 s) fires nothing.
        game.holdSteps(1000, 540, 2.2);
        assertFalse(player.isBurstCharged());
        // The release reaches the screen only at this step, and three shots left shows the short
        // hold cost nothing.
        game.step(1 / 30f);
        assertEquals(3, player.getShots());
        List<WanderingEnemy> enemies;
        do {
            game.step(1 / 30f);
            enemies = all(game, WanderingEnemy.class);
        } while (enemies.isEmpty() || enemies.get(0).getPosition().x > 1800);
        // 2.6 s passes the 2.5 s charge time. The release at the next step spends a shot and hits
        // the enemy found above.
        game.holdSteps(1000, 540, 2.6);
        assertTrue(player.isBurstCharged());
        game.step(1 / 30f);
        assertEquals(2, player.getShots());
        assertTrue(enemies.get(0).isDead());
        assertEquals(1, tracker(game).getSideShots());
        // The burst's drawing ends as the player's energy refills.
        assertTrue(player.energy < 0.7f);
        game.steps(1);
        assertTrue(player.energy > 0.8f);
        game.quit();
    }
}
