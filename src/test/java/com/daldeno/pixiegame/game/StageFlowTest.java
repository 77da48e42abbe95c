package com.daldeno.pixiegame.game;

import static com.daldeno.pixiegame.game.CombatTest.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.engine.GameDriver;
import app.engine.MathUtils;
import app.engine.ScreenSurface;

import com.daldeno.pixiegame.game.effects.Player;
import com.daldeno.pixiegame.game.effects.WanderingEnemy;
import com.daldeno.pixiegame.game.screens.ActCompleteScreen;
import com.daldeno.pixiegame.game.screens.CreditsScreen;
import com.daldeno.pixiegame.game.screens.MenuScreen;
import com.daldeno.pixiegame.game.screens.SelectStageScreen;
import com.daldeno.pixiegame.game.screens.StageResultOverlay;
import com.daldeno.pixiegame.game.screens.UpgradeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Playing a stage as PixieGame joins it: from stage select, through the tutorial, to what follows the stage. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageFlowTest {

    private GameDriver game;

    /** Launches to the menu with every stage's record empty, then steps frames itself. */
    private void launch() throws Exception {
        // StageManager.stages is static and keeps its records between tests; -1 and 0 mark every
        // stage as never played, so first clears and unlocks happen again.
        for (Stage stage : StageManager.stages) {
            stage.setBestStars(-1);
            stage.setHighScore(-1);
            stage.setTimesPlayed(0);
            stage.setTimesWon(0);
            stage.setTimesLost(0);
            stage.setTimesQuit(0);
        }
        // No stage stays chosen from an earlier test, so stage select starts on its default.
        SelectStageScreen.clearSelectedStage();
        game = new GameDriver(null, null);
        assertTrue(game.waitForScreen(MenuScreen.class, 60));
        game.stopFrames();
    }

    /** Starts a stage the way stage select does, and lets the player land. */
    private GameScreen play(int stageId) throws Exception {
        game.activity.setScreen(new GameScreen(StageManager.getStageById(stageId), game.activity));
        // Two seconds of frames let the player land.
        run(2);
        return (GameScreen) game.activity.getScreen();
    }

    /** Steps S seconds of frames of 0.2 s. */
    private void run(double seconds) {
        // Steps whole 0.2 s frames, rounding up: run(0.5) steps three frames, 0.6 s.
        for (double t = 0; t < seconds; t += 0.2) {
            game.step(0.2f);
        }
    }

    /** Ends the stage as shooting down its last enemy does. */
    private void finish(GameScreen screen, boolean won) throws Exception {
        // finishStage is private and takes a Boolean, so it is looked up with Boolean.class and
        // made accessible.
        Method finish = GameScreen.class.getDeclaredMethod("finishStage", Boolean.class);
        finish.setAccessible(true);
        finish.invoke(screen, won);
    }

    /** Steps through the stage's remaining text and its end until the results show. */
    private void untilResults(GameScreen screen) throws Exception {
        // At most 400 frames (80 s), so a stage that never ends fails the assert below instead of
        // hanging.
        for (int i = 0; i < 400 && !(Boolean) get(screen, "stageEnded"); i++) {
            game.step(0.2f);
        }
        assertTrue(get(screen, "stageEnded"));
    }

    /** An enemy dropped onto the player, as a stage's timeline spawns one. */
    private void hitPlayer(GameScreen screen) {
        // Two frames pass so the hit is counted before the caller checks hit points.
        screen.onEffect(EffectBuilder.withTarget("SPAWN_ORB", null,
                PooledTransform.obtain(1, 0, MathUtils.fromPercent(274), MathUtils.fromPercent(540))));
        game.step(1 / 30f);
        game.step(1 / 30f);
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(Object object, String name) throws Exception {
        // getDeclaredField sees only a class's own fields, so each superclass is tried in turn.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    @Test
    public void startPlaysTheChosenStageAndTheTutorialTeachesEachMove() throws Exception {
        launch();
        // From the menu to stage select, then start; with no stage chosen, stage 1 starts.
        game.tap(960, 620);
        game.step(0.1f);
        game.tap(1750, 900);
        game.step(0.1f);
        GameScreen screen = (GameScreen) game.activity.getScreen();
        assertEquals(1, ((Stage) get(screen, "stage")).getStageId());
        TutorialScreen tutorial = get(screen, "tutorial");
        Player player = get(screen, "player");
        run(2);
        // Landed: the welcome board waits for a tap, then "[Tap] to shoot".
        assertTrue(get(screen, "boardStepPending"));
        game.tap(960, 540);
        run(6);
        assertTrue(tutorial.isBasicMoveShown());
        game.tap(1400, 500);
        run(16);
        assertTrue(tutorial.isTimeFreezeShown());
        game.tap(274, 540);
        run(0.4);
        assertTrue(player.isTimeFrozen());
        // Time freeze ends on its own; then BURST is taught: hold, then release.
        run(6);
        assertFalse(player.isTimeFrozen());
        run(10);
        assertTrue(tutorial.isBurstShown());
        // Holding 2.7 s charges the burst; the release on the next frame fires it and moves the
        // tutorial on.
        game.holdSteps(960, 540, 2.7);
        assertEquals(TutorialScreen.TutorialStep.TUTORIAL_BURST_CHARGED, get(tutorial, "step"));
        game.step(0.1f);
        assertEquals(TutorialScreen.TutorialStep.TUTORIAL_TIMEFREEZE_ENDED, get(tutorial, "step"));
        // The burst breaks the spawner into two orbs that fly at the player on random paths: shoot them down.
        run(1);
        // Two orbs: each pass taps the first living one, then gives the shot 0.4 s.
        for (int shot = 0; shot < 2; shot++) {
            for (WanderingEnemy orb : all(game, WanderingEnemy.class)) {
                if (!orb.isDead()) {
                    game.tap(orb.getCenterX(), orb.getCenterY());
                    break;
                }
            }
            run(0.4);
        }
        // The closing captions hand over to the stage: its clock and end checks run.
        StageStatsTracker tracker = get(screen, "tracker");
        // During the tutorial the stage clock is off.
        assertFalse(tracker.active);
        run(19.7);
        assertFalse(player.isDead());
        assertTrue(tracker.active);
        assertTrue(get(screen, "endCheckEnabled"));
    }

    @Test
    public void aReplayOffersToSkipTheTutorialAndTheIntro() throws Exception {
        launch();
        // A loss on record for stages 1 and 2.
        for (int id = 1; id <= 2; id++) {
            ((PixieGame) game.activity).recordLevelResult(StageManager.getStageById(id),
                    false, true, false, -1, 0, -1, false, 0, 10f, 0, 0, 0, 0, 0, false);
        }
        GameScreen screen = play(1);
        // The first tap clears the welcome board; on a replay the skip button then shows.
        game.tap(960, 540);
        game.step(0.1f);
        assertTrue(get(screen, "skipButtonShown"));
        game.tap(1767, 920);
        run(0.4);
        assertEquals(TutorialScreen.TutorialStep.TUTORIAL_SKIPPED, get(get(screen, "tutorial"), "step"));
        assertTrue(((StageStatsTracker) get(screen, "tracker")).active);
        assertFalse(get(screen, "skipButtonShown"));

        // Stage 2 opens with its act's intro; the skip jumps the clock to the first enemies (14 s).
        screen = play(2);
        assertTrue(get(screen, "skipButtonShown"));
        game.tap(1767, 920);
        run(0.4);
        assertTrue(((StageStatsTracker) get(screen, "tracker")).getTime() > 13.5f);
        assertFalse(get(screen, "skipButtonShown"));
    }

    @Test
    public void losingALifeThenTheStageEvenInTheTutorialEndsOnGameOver() throws Exception {
        launch();
        GameScreen screen = play(1);
        game.tap(960, 540);
        run(1);
        Player player = get(screen, "player");
        // The extra life makes the first hit cost one point and leave 1.
        player.grantExtraLife();
        hitPlayer(screen);
        assertEquals(1, player.getHitPoints());
        // A hit leaves the player safe for a second.
        run(0.6);
        // 0.6 s after the first hit, still inside its safe second, so no damage.
        hitPlayer(screen);
        assertEquals(1, player.getHitPoints());
        // 1.2 s after the first hit the safe second is over, and the last point goes.
        run(0.6);
        hitPlayer(screen);
        assertTrue(player.isDead());
        // GAME OVER, then after 7 s the results, though the tutorial never reached its end.
        run(7.5);
        assertTrue(get(screen, "stageEnded"));
        assertEquals("GAME OVER", get(get(screen, "resultOverlay"), "titleText"));
        // The loss is counted even though the stage ended inside the tutorial.
        assertEquals(1, StageManager.getStageById(1).getTimesLost());
        game.tap(960, 540);
        run(0.4);
        assertTrue(game.activity.getScreen() instanceof SelectStageScreen);
    }

    @Test
    public void winningShowsTheResultsSavesThemAndUnlocksTheNextStage() throws Exception {
        launch();
        GameScreen screen = play(7);
        // One enemy, shot down with one shot.
        screen.onEffect(EffectBuilder.withTarget("SPAWN_ORB", null,
                PooledTransform.obtain(1, 0, MathUtils.fromPercent(1000), MathUtils.fromPercent(540))));
        game.step(0.05f);
        game.tap(1000, 540);
        game.step(0.05f);
        StageStatsTracker tracker = get(screen, "tracker");
        assertEquals(1, tracker.getKills());
        finish(screen, true);
        untilResults(screen);
        StageResultOverlay overlay = get(screen, "resultOverlay");
        assertEquals("STAGE CLEAR", get(overlay, "titleText"));
        assertEquals("1", get(overlay, "killsText"));
        assertEquals("100%", get(overlay, "accuracyText"));
        // Holds only while the stage took under 10 s: one digit follows "00:0".
        assertEquals("00:0" + (int) tracker.getElapsed(), get(overlay, "timeText"));
        // QUICK DRAW: well under two minutes is three stars.
        assertEquals(3, (int) get(overlay, "starCount"));
        run(2);
        // Stars are revealed over time; after 2 s all three show and the best is already set on
        // the stage.
        assertEquals(3, (int) get(overlay, "revealedStars"));
        assertEquals(3, StageManager.getStageById(7).getBestStars());
        run(2);
        game.tap(960, 540);
        run(0.4);
        assertTrue(game.activity.getScreen() instanceof SelectStageScreen);
        assertTrue(StageManager.getStageById(8).isCleared());
        ProgressStorage saved = new ProgressStorage(game.activity);
        // Cleared in memory first, so the 3 can only come from what loadAll reads.
        StageManager.getStageById(7).setBestStars(-1);
        saved.loadAll();
        assertEquals(3, StageManager.getStageById(7).getBestStars());
    }

    @Test
    public void leavingTheAppPausesUntilATapAndBackTwiceQuits() throws Exception {
        launch();
        GameScreen screen = play(2);
        StageStatsTracker tracker = get(screen, "tracker");
        game.background();
        assertTrue(get(screen, "paused"));
        float time = tracker.getTime();
        run(1);
        // Zero tolerance: no clock time at all passes while paused.
        assertEquals(time, tracker.getTime(), 0f);
        game.tap(960, 540);
        game.step(0.1f);
        assertFalse(get(screen, "paused"));
        run(1);
        assertTrue(tracker.getTime() > time);

        // The first back only warns with a toast and stays on the stage; the second leaves and
        // counts a quit.
        game.back();
        game.step(0.1f);
        assertTrue(game.reports.contains("toast: Press back again to leave"));
        assertTrue(game.activity.getScreen() == screen);
        game.back();
        game.step(0.1f);
        assertTrue(game.activity.getScreen() instanceof SelectStageScreen);
        assertEquals(1, StageManager.getStageById(2).getTimesQuit());
    }

    /** Wins the stage and taps through its results; returns the screen that follows. */
    private Object winAndTapOn(int stageId) throws Exception {
        GameScreen screen = play(stageId);
        finish(screen, true);
        untilResults(screen);
        // Four seconds let the results finish before the tap that leaves them.
        run(4);
        game.tap(960, 540);
        run(0.4);
        return game.activity.getScreen();
    }

    @Test
    public void firstClearsLeadToDarkEssenceAndSkillsThenActCompleteAndCredits() throws Exception {
        launch();
        // Stage 3's first clear: the dark essence overlay, whose SKILLS opens the upgrade screen.
        GameScreen screen = (GameScreen) winAndTapOn(3);
        // Stage 3's first clear keeps the stage screen, with its dark essence overlay open.
        assertTrue(get(get(screen, "resultOverlay"), "overlayOpened"));
        // SKILLS is at (250, 900).
        game.tap(250, 900);
        run(0.4);
        assertTrue(game.activity.getScreen() instanceof UpgradeScreen);
        // Stage 9 leads to act complete.
        assertTrue(winAndTapOn(9) instanceof ActCompleteScreen);
        // The last stage has its dark essence too; then the credits.
        winAndTapOn(11);
        // The button at (1767, 920) on the last stage's overlay opens the credits.
        game.tap(1767, 920);
        run(0.4);
        assertTrue(game.activity.getScreen() instanceof CreditsScreen);
    }
}
