/*
 * Robolectric tests that play single stages and check how thorns, walls, vents, flower buds,
 * reflecting enemies and the snowball boss react. Each test opens a stage with CombatTest's play,
 * advances time with step or steps, acts by tapping screen coordinates, and reads or writes
 * private fields through CombatTest's field and set. spawn injects an enemy the way a timeline
 * does, through the screen's onEffect.
 */
package com.daldeno.pixiegame.game;

import static com.daldeno.pixiegame.game.CombatTest.all;
import static com.daldeno.pixiegame.game.CombatTest.field;
import static com.daldeno.pixiegame.game.CombatTest.play;
import static com.daldeno.pixiegame.game.CombatTest.player;
import static com.daldeno.pixiegame.game.CombatTest.set;
import static com.daldeno.pixiegame.game.CombatTest.tracker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.PointF;

import app.engine.GameDriver;
import app.engine.MathUtils;
import app.engine.ScreenSurface;

import com.daldeno.pixiegame.game.effects.Bat;
import com.daldeno.pixiegame.game.effects.Beam;
import com.daldeno.pixiegame.game.effects.SnowballBoss;
import com.daldeno.pixiegame.game.effects.Flower;
import com.daldeno.pixiegame.game.effects.Player;
import com.daldeno.pixiegame.game.effects.ReflectorEnemy;
import com.daldeno.pixiegame.game.effects.Thorn;
import com.daldeno.pixiegame.game.effects.Wall;
import com.daldeno.pixiegame.game.effects.WanderingEnemy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Random;


/**
 * A 1920 by 1080 landscape mdpi screen, where a dp is a pixel, so every tap and pixel coordinate
 * below is in that space.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageObjectsTest {

    /** The spawn a stage's timeline sends (kind 19 is the thorn, 22 a bubble), as EnemyManager sends it. */
    private static void spawn(GameDriver game, int kind) {
        ((GameScreen) game.activity.getScreen()).onEffect(
                EffectBuilder.withTarget("SPAWN_ORB", null, PooledTransform.obtain(kind, 0)));
    }

    /**
     * The first thorn, tapped 1.5 s after spawning, dies within a frame, and the player is still
     * free 2 s later; a second one has grabbed the player by 2.7 s and lets go only on the fifth
     * tap.
     */
    @Test
    public void aThornShotWhileGrowingDiesAndOneThatGrabbedThePlayerNeedsFiveHits() throws Exception {
        GameDriver game = play(5);
        Player player = player(game);
        spawn(game, 19);
        game.steps(1.5);
        Thorn thorn = all(game, Thorn.class).get(0);
        PointF tip = thorn.getHitPosition();
        game.tap(tip.x, tip.y);
        game.step(1 / 30f);
        assertTrue(thorn.isDead());
        game.steps(2);
        assertFalse(player.isFrozenByOrb());

        // The dead thorn must be gone before the respawn, so that get(0) below returns the new
        // thorn.
        game.steps(2);
        assertTrue(all(game, Thorn.class).isEmpty());
        spawn(game, 19);
        game.steps(2.7);
        thorn = all(game, Thorn.class).get(0);
        assertTrue(thorn.isGrabbed());
        assertTrue(player.isFrozenByOrb());
        for (int hit = 1; hit <= 5; hit++) {
            assertTrue(player.isFrozenByOrb());
            game.tap(hit % 2 == 0 ? 445 : 700, 540);
            game.steps(0.25);
        }
        assertTrue(thorn.isDead());
        assertFalse(player.isFrozenByOrb());
        game.quit();
    }

    /**
     * Waits on stage 9 for a wandering enemy between x 1800 and 1880, the column of the wall right
     * of x 1800; one tap inside that wall must then close it and kill the enemy in the same frame.
     */
    @Test
    public void aTapOnARisenWallSlamsItShutOnTheEnemiesInItsColumn() throws Exception {
        GameDriver game = play(9);
        Wall wall = null;
        for (Wall w : all(game, Wall.class)) {
            if (w.getPosition().x > 1800) wall = w;
        }
        WanderingEnemy enemy = null;
        while (enemy == null) {
            game.step(1 / 30f);
            // A fresh life every frame keeps the player alive however long the wait lasts.
            player(game).grantExtraLife();
            for (WanderingEnemy e : all(game, WanderingEnemy.class)) {
                if (e.getPosition().x > 1800 && e.getPosition().x < 1880) enemy = e;
            }
        }
        assertTrue(wall.containsPoint(new PointF(1840, 1000)));
        game.tap(1840, 1000);
        game.step(1 / 30f);
        assertTrue((Boolean) field(wall, "closing"));
        assertTrue(enemy.isDead());
        // It is armed again only after its cooldown.
        assertFalse(wall.containsPoint(new PointF(1840, 1000)));
        game.quit();
    }

    /**
     * A reflecting enemy left of x 1700 and above y 350 must have moved right half a second after
     * the tap at (205, 188).
     */
    @Test
    public void aShotVentBlowsTheEnemiesInItsBandToTheRight() throws Exception {
        GameDriver game = play(10);
        ReflectorEnemy enemy = null;
        while (enemy == null) {
            game.step(1 / 30f);
            player(game).grantExtraLife();
            for (ReflectorEnemy e : all(game, ReflectorEnemy.class)) {
                if (e.getPosition().x < 1700 && e.getPosition().y < 350) enemy = e;
            }
        }
        float before = enemy.getPosition().x;
        game.tap(205, 188);
        game.steps(0.5);
        assertTrue(enemy.getPosition().x > before);
        game.quit();
    }

    /**
     * A directly spawned kind 22 leaves three stars, so only the bud's attack afterwards costs the
     * star.
     */
    @Test
    public void onlyTheBudsOwnBubblesCountAgainstStageFivesChallenge() throws Exception {
        GameDriver game = play(5);
        spawn(game, 22);
        game.step(1 / 30f);
        StageStatsTracker tracker = tracker(game);
        assertEquals(3, tracker.calculateStars());
        all(game, Flower.class).get(0).startAttack(false);
        game.steps(2.2);
        assertEquals(2, tracker.calculateStars());
        game.quit();
    }

    /**
     * Compares the frame pixel at the bud's position with the centre pixel of Assets.budOpen2, so
     * the check holds only while that image is drawn centred on the bud.
     */
    @Test
    public void aLeftFacingBudAimingShowsItsOpenBudImage() throws Exception {
        GameDriver game = play(7);
        Flower bud = null;
        for (Flower flower : all(game, Flower.class)) {
            if (!(Boolean) field(flower, "facingRight")) bud = flower;
        }
        bud.startAttack(false);
        game.steps(1.3);
        assertTrue((Boolean) field(bud, "preparingShot"));
        Bitmap open = field(Assets.budOpen2, "bitmap");
        assertEquals(open.getPixel(open.getWidth() / 2, open.getHeight() / 2),
                game.frame().getPixel((int) bud.getPosition().x, (int) bud.getPosition().y));
        game.quit();
    }

    /** Turned by 270 degrees (its field turn), a reflecting target's mirror is its lower half. */
    private static void assertTheMirrorTurnedTo270IsTheLowerHalf(Reflector target, String turn) throws Exception {
        set(target, turn, 270f);
        // From the centre, a point 100 right and 100 up must miss the mirror, and one 100 straight
        // down (y grows downward) must hit it.
        PointF c = new PointF(target.getPosition().x, target.getPosition().y);
        assertFalse(target.reflectsAt(new PointF(c.x + 100, c.y - 100)));
        assertTrue(target.reflectsAt(new PointF(c.x, c.y + 100)));
    }

    @Test
    public void aReflectorsMirrorTurnsWithItAndASplitShotLeavesTheWallAlongTheFirstBounce() throws Exception {
        GameDriver game = play(3);
        spawn(game, 37);
        game.step(1 / 30f);
        ReflectorEnemy enemy = all(game, ReflectorEnemy.class).get(0);
        assertTheMirrorTurnedTo270IsTheLowerHalf(enemy, "angle");

        // Unturned, its mirror is the left half. A shot at (1000, 100) bounces off the top wall at x0, and that
        // bounce meets the mirror head on and comes straight back; the split shot leaves x0 beside the bounce.
        set(enemy, "angle", 0f);
        UpgradeManager.findUpgrade(5).unlock();
        UpgradeManager.findUpgrade(5).purchase();
        PointF p = player(game).getPosition();
        // a is the aim angle, negative while the player is below y 100; for a player at (600,
        // 900), a = atan2(-800, 400) and tan a = -2.
        double a = Math.atan2(100 - p.y, 1000 - p.x);
        // x0 is where the aim meets the top edge y = 0, which is 600 - 900 / -2 = 1050 in that
        // example. The enemy is then set 500 px from x0 along the bounced direction (cos a, -sin
        // a).
        double x0 = p.x - p.y / Math.tan(a);
        set(enemy, "posX", (float) (x0 + 500 * Math.cos(a)));
        set(enemy, "posY", (float) (-500 * Math.sin(a)));
        // The static random is restored right after the shot's frame, before any assertion runs.
        Field random = MathUtils.class.getDeclaredField("random");
        random.setAccessible(true);
        Object saved = random.get(null);
        random.set(null, new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;                           // the split shot's chance comes up
            }
        });
        game.tap(1000, 100);
        game.step(1 / 30f);
        random.set(null, saved);
        int fromTheWall = 0;
        // Only beams starting within 2 px of x0 and within 1 px of the top edge count; there must
        // be two, both heading right.
        for (Beam beam : all(game, Beam.class)) {
            PointF start = field(beam, "start");
            PointF end = field(beam, "end");
            if (Math.abs(start.x - x0) < 2 && Math.abs(start.y) < 1) {
                fromTheWall++;
                assertTrue(end.x > start.x);
            }
        }
        assertEquals(2, fromTheWall);
        UpgradeManager.findUpgrade(5).refund();
        game.quit();
    }

    @Test
    public void theBossSendsEveryWaveInTurnAndItsMirrorTurnsWithIt() throws Exception {
        GameDriver game = play(11);
        spawn(game, 39);
        game.step(1 / 30f);
        SnowballBoss boss = all(game, SnowballBoss.class).get(0);
        assertTheMirrorTurnedTo270IsTheLowerHalf(boss, "rotation");

        // 106 s into the fight the waves due at 30, 45, 60, 75 and 90 s come one a frame, then the 105 s wave.
        set(boss, "timer", 106f);
        // With the timer at 106 s, the five overdue waves come in these five frames; counting
        // after them makes the next frame's growth of five the 105 s wave alone.
        game.steps(5 / 30.0);
        int before = all(game, ReflectorEnemy.class).size() + all(game, Bat.class).size();
        game.step(1 / 30f);
        assertEquals(before + 5, all(game, ReflectorEnemy.class).size() + all(game, Bat.class).size());
        game.quit();
    }
}
