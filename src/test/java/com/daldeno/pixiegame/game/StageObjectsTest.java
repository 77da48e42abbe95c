package com.daldeno.pixiegame.game;

import static com.daldeno.pixiegame.game.CombatTest.all;
import static com.daldeno.pixiegame.game.CombatTest.field;
import static com.daldeno.pixiegame.game.CombatTest.play;
import static com.daldeno.pixiegame.game.CombatTest.player;
import static com.daldeno.pixiegame.game.CombatTest.tracker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.PointF;

import app.engine.GameDriver;
import app.engine.ScreenSurface;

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


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageObjectsTest {

    /** The spawn a stage's timeline sends (kind 19 is the thorn, 22 a bubble), as EnemyManager sends it. */
    private static void spawn(GameDriver game, int kind) {
        ((GameScreen) game.activity.getScreen()).onEffect(
                EffectBuilder.withTarget("SPAWN_ORB", null, PooledTransform.obtain(kind, 0)));
    }

    @Test
    public void aThornShotWhileGrowingDiesAndOneThatGrabbedThePlayerNeedsFiveHits() throws Exception {
        GameDriver game = play(5);
        Player player = player(game);
        spawn(game, 19);
        game.steps(1.5);
        Thorn thorn = all(game, Thorn.class).get(0);
        PointF tip = thorn.getPosition2();
        game.tap(tip.x, tip.y);
        game.step(1 / 30f);
        assertTrue(thorn.isDead());
        game.steps(2);
        assertFalse(player.isFrozenByOrb());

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
        Bitmap open = field(SoundAssets.soundEffect62, "bitmap");
        assertEquals(open.getPixel(open.getWidth() / 2, open.getHeight() / 2),
                game.frame().getPixel((int) bud.getPosition().x, (int) bud.getPosition().y));
        game.quit();
    }
}
