/*
 * Runs one play session of a stage: it builds the scene from the Stage, advances every object each
 * frame, turns taps, presses and releases into shots, time freeze and burst, resolves orb
 * collisions, and reacts to the named effects that objects and overlays send back through
 * onEffect. StageStatsTracker holds the session clock and statistics, and EnemyManager is asked
 * each frame to spawn what is due. SPAWN_ORB effects carry a PooledTransform whose kind number
 * selects an enemy, a boss, overlay text or a skip offer. The flags paused, activating, stageEnded
 * and boardStepPending pick the mode that update, handleEvents and render follow, and the two
 * StaticSprites take their picture from drawStaticLayer after clearCache. A stage with a time
 * limit of 3 is the tutorial, which runTutorialStep walks through numbered steps that lock and
 * unlock the controls; finishing runs finishStage, endStage, STAGE_ENDED and the result overlay,
 * while leaving early goes through leaveStage.
 */
package com.daldeno.pixiegame.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.engine.GameHost;
import app.engine.GestureEvent;
import app.engine.GestureHandler;
import app.engine.Graphics;
import app.engine.MathUtils;
import app.engine.StaticLayerSource;
import app.engine.SoundManager;
import com.crashlytics.android.Crashlytics;
import com.daldeno.pixiegame.free.R;
import com.daldeno.pixiegame.game.effects.AimedOrb;
import com.daldeno.pixiegame.game.effects.Thorn;
import com.daldeno.pixiegame.game.effects.Bat;
import com.daldeno.pixiegame.game.effects.SnowballBoss;
import com.daldeno.pixiegame.game.effects.ForestMageBoss;
import com.daldeno.pixiegame.game.effects.Bouncer;
import com.daldeno.pixiegame.game.effects.Butterfly;
import com.daldeno.pixiegame.game.effects.SnowflakePool;
import com.daldeno.pixiegame.game.effects.Dasher;
import com.daldeno.pixiegame.game.effects.Explosion;
import com.daldeno.pixiegame.game.effects.Flower;
import com.daldeno.pixiegame.game.effects.HangingFlowerBoss;
import com.daldeno.pixiegame.game.effects.GameObject;
import com.daldeno.pixiegame.game.effects.HomingOrb;
import com.daldeno.pixiegame.game.effects.Hopper;
import com.daldeno.pixiegame.game.effects.Orb;
import com.daldeno.pixiegame.game.effects.HelperLeaf;
import com.daldeno.pixiegame.game.effects.OrbHud;
import com.daldeno.pixiegame.game.effects.OrbSpawner;
import com.daldeno.pixiegame.game.effects.Pixie;
import com.daldeno.pixiegame.game.effects.Player;
import com.daldeno.pixiegame.game.effects.ReflectorEnemy;
import com.daldeno.pixiegame.game.effects.Seeker;
import com.daldeno.pixiegame.game.effects.SnowVent;
import com.daldeno.pixiegame.game.effects.Snowflake;
import com.daldeno.pixiegame.game.effects.Sprite;
import com.daldeno.pixiegame.game.effects.StaticSprite;
import com.daldeno.pixiegame.game.effects.SimpleEnemy;
import com.daldeno.pixiegame.game.effects.TrailParticle;
import com.daldeno.pixiegame.game.effects.TrailPool;
import com.daldeno.pixiegame.game.effects.WanderingEnemy;
import com.daldeno.pixiegame.game.ui.widget.ClickableButton;
import com.daldeno.pixiegame.game.ui.widget.TextBubble;
import com.daldeno.pixiegame.game.screens.EssenceDialog;
import com.daldeno.pixiegame.game.screens.GameObjectScreen;
import com.daldeno.pixiegame.game.screens.PauseScreen;
import com.daldeno.pixiegame.game.screens.SelectStageScreen;
import com.daldeno.pixiegame.game.screens.StageResultOverlay;

public class GameScreen extends GameObjectScreen implements EffectCallback, ButtonListener, StaticLayerSource {

    /**
     * Set by INFLUENCE_DRAW_BURST; when it holds a ForestMageBoss, DRAW_BURST draws the burst
     * through that boss instead of drawing the player's own charge.
     */
    private GameObject pendingObject;
    /**
     * Scratch values for checkBurstHits, kept as fields and overwritten for every colliding pair.
     */
    private PointF bouncePoint;
    /**
     * Delta handed to every object except the player: the frame delta, cut to one tenth during
     * time freeze and multiplied by speedScale.
     */
    private float scaledDelta;
    private double bounceAngle;
    private float orbDistance;
    /**
     * Render layer for the object built by SPAWN_ORB; reset to 100 for each effect, lowered to 73
     * for HangingFlowerBoss and raised to 76 for Thorn.
     */
    private int layer;
    /**
     * Orb built by the current SPAWN_ORB effect, left null for text-only and skip kinds so nothing
     * is added; tutorial step 1 also uses it for its targets.
     */
    private Orb spawnedObject;
    /**
     * Transform of the SPAWN_ORB effect being handled; kinds 27 and 28 read its kind again to pick
     * the attack type.
     */
    private PooledTransform spawnTransform;
    /**
     * Set by the next-spawn skip to the orb the clock was advanced to.
     */
    private PooledTransform nextSpawn;
    private Player player;
    private OrbHud orbHud;
    private TextOverlay textOverlay;
    /**
     * Current backdrop at layer 0; resetBackground replaces it, and time freeze takes it out and
     * PLAYER_STOP_TIME_FREEZE puts the same object back.
     */
    private Sprite background;

    /**
     * Idle skip icon, shown with the skip button; onButtonPressed swaps it for skipIconPressed at
     * the same spot.
     */
    private Sprite skipIcon = new Sprite(
            MathUtils.fromPercent(1714), MathUtils.fromPercent(860),
            Assets.start, this);
    private Sprite skipIconPressed = new Sprite(
            MathUtils.fromPercent(1714), MathUtils.fromPercent(860),
            Assets.startPressed, this);

    /**
     * onButtonClicked and onButtonPressed treat action 1 as this skip; handleEvents only tests it
     * while skipButtonShown is set.
     */
    private ClickableButton
            skipButton = new ClickableButton(1714, 860,
            106, 120, "", 1, 0.1f, this, this);

    /**
     * Opens the essence dialog through action 2 in onButtonClicked; shrunk in setupStage and shown
     * only with a skip offer.
     */
    private TextBubble activateButton = new TextBubble(
            710, 10, 500,"ACTIVATE ESSENCE", 2, this, this);

    /**
     * Music queued after each boss intro; finishStage checks whether it is playing to add the
     * clear sound and switch back to the menu music.
     */
    private int bossMusicResId = R.raw.boss_music2_cut;
    /**
     * Wall-clock time of the last back press that showed the leave warning; a second press within
     * 2000 ms leaves the stage.
     */
    private long lastBackPress = 0;
    private Stage stage;
    private StageStatsTracker tracker;
    /**
     * Bonus time that must pass after tracking stops before STAGE_ENDED fires; endStage sets 4 on
     * success and 7 on failure.
     */
    private float endDelay = 0;
    private Boolean stageEnded = false;
    /**
     * Scales scaledDelta: 1 in play, 0.1 for the slow-motion ending set by endStage, 0 once
     * STAGE_ENDED shows the results, which halts every object but the player.
     */
    private float speedScale = 1;
    private StageResultOverlay resultOverlay;
    /**
     * Drawn through the scratch layer, so it shows the desaturated background while time is
     * frozen.
     */
    private StaticSprite frozenBackground = new StaticSprite(this, this, Graphics.scratchLayer);
    /**
     * Snapshot of the scene under translucent black, drawn behind the results, pause, essence and
     * board dialogs; clearCache is called before each of them so the picture is redrawn.
     */
    private StaticSprite dimmedScene = new StaticSprite(this, this);

    /**
     * Input gates: tutorial step 1 clears all three and later steps turn them back on one by one;
     * outside the tutorial they stay true.
     */
    private boolean shootingEnabled = true;
    private boolean chargeEnabled = true;
    private boolean tapFreezeEnabled = true;

    /**
     * Tutorial step flags; each marks the step waiting for its trigger in runTutorialStep, so a
     * trigger that arrives out of turn does nothing.
     */
    private boolean boardStepPending = false;
    private boolean welcomeStepPending = false;
    private boolean timeFreezeStepPending = false;
    private boolean burstStepPending = false;
    private boolean timeFreezeEndPending = false;
    private boolean burstChargedPending = false;

    /**
     * While false, update spawns no enemies and checkStageEnd does not jump the spawn clock; only
     * the tutorial turns it off.
     */
    private boolean endCheckEnabled = true;
    /**
     * Set when a won stage still has closing text to show; the stage then ends on
     * TEXT_OVERLAY_DONE, and taps in the meantime only turn the player's aim.
     */
    private boolean canSkipNextTime = false;
    private ProgressStorage progressStorage;
    private EssenceDialog essenceDialog;
    /**
     * True while the essence dialog is open; update then runs only the dialog and taps go only to
     * it.
     */
    private boolean activating;

    // flags
    private boolean killRequested = false;
    /**
     * Set by the essence shop option; the next update leaves the stage toward the shop.
     */
    private boolean restartRequested = false;
    private boolean skipButtonShown = false;
    private boolean essenceActivated = false;
    private boolean paused;
    /**
     * Tracks whether the activate button is in the scene, so handleEvents only tests it while it
     * is shown.
     */
    private boolean activateButtonShown = false;

    // fixed update delta while fast-forwarding, disabled when not positive
    private float fixedDelta = -1.0F;

    // 0 = skip to the next spawn
    // 1 = fast-forward (boss)
    // 2 = skip the tutorial
    private int skipMode = 0;
    private PauseScreen pauseScreen;

    @Override
    public void onBackPressed() {
        Crashlytics.log(Log.DEBUG, "[GameScreen]", "Back button pressed in gamescreen");
        // Tracking has stopped on a started stage, so the stage is ending rather than in play.
        if (tracker.isTracking() == false && tracker.isStarted() == true) {
            Crashlytics.log(Log.DEBUG, "[GameScreen]", "Back button request at end of level");
            // With the results showing, back acts like a tap on the overlay with no point.
            if (stageEnded) {
                resultOverlay.handleTap(null);
            } else if (stage.getTimesWon() > 1) {
                onEffect(EffectBuilder.obtain("TEXT_OVERLAY_DONE", null));
            } else if (tracker.isCompleted() && canSkipNextTime) {
                Toast.makeText((Context) game, "You can skip next time you play", Toast.LENGTH_SHORT).show();
            }
        } else if (essenceActivated) {
            Toast
                    .makeText((Context) game, "You have activated essence, can't go back now...", Toast.LENGTH_SHORT)
                    .show();
        } else if (System.currentTimeMillis() - lastBackPress > 2000) {
            Crashlytics.log(Log.DEBUG, "[GameScreen]", "Show toaster");
            lastBackPress = System.currentTimeMillis();
            Toast.makeText((Context) game, "Press back again to leave", Toast.LENGTH_SHORT).show();
        } else {
            Crashlytics.log(Log.DEBUG, "[GameScreen]", "Kill the stage");
            // Only a flag is set; the next update calls leaveStage from inside the frame loop.
            killRequested = true;
        }
    }

    @Override
    public void update(float deltatime) {
        // Fast-forward replaces the real delta before anything uses it, including the essence
        // dialog and the tracker.
        if (fixedDelta > 0.0F) {
            deltatime = fixedDelta;
        }
        // The essence dialog and the pause screen both stop play; while paused no object advances
        // and the clock stands still.
        if (activating) {
            essenceDialog.update(deltatime);
        } else if (!paused) {
            // Example: a 0.016 s frame during time freeze at speedScale 1 gives 0.0016 s to the
            // enemies, while the tracker and the player still get the full 0.016 s.
            scaledDelta = deltatime * (player.isTimeFrozen() ? 0.1f : 1f) * speedScale;
            tracker.trackTime(deltatime, scaledDelta);
            // After tracking stops, the tracker's bonus time has to grow past endDelay before the
            // results are shown, and stageEnded keeps STAGE_ENDED from firing twice.
            if (tracker.isTracking() == false && tracker.isStarted() && stageEnded == false) {
                if (tracker.getBonusTime() > endDelay) {
                    onEffect(EffectBuilder.obtain("STAGE_ENDED", null));
                }
            }

            // The player gets the unscaled delta, so it keeps full speed in time freeze and slow
            // motion, and is skipped in the loop below to avoid a second update.
            player.update(deltatime);
            player.addElapsed(deltatime);

            orbHud.tick(deltatime);
            // Only the tutorial stage has a TutorialScreen; on other stages the tutorial field is
            // null.
            if (stage.getTimeLimit() == 3) {
                tutorial.tick(deltatime);
            }
            for (GameObject object : objects) {
                if (object != player) {
                    object.update(scaledDelta);
                }
            }
            // Collisions are checked after all objects have moved this frame.
            checkBurstHits();
            // New enemies are spawned against the tracker's clock only while the stage is live and
            // end checks are on.
            if (tracker.isTracking() && endCheckEnabled) {
                enemyManager.spawnDue(tracker.getTime());
            }
        }

        // Leaving is checked even while paused or in the essence dialog; a kill takes priority
        // over a restart, and applyPendingChanges still runs after it.
        if (killRequested) {
            leaveStage(false);
        } else if (restartRequested) {
            leaveStage(true);
        }
        applyPendingChanges();
    }

    private EnemyManager enemyManager;

    /**
     * Ends a run as won or lost; returns at once if tracking has already stopped, so a later
     * finish request for the same run is ignored.
     */
    private void finishStage(Boolean completed) {
        if (tracker.isTracking() == false) {
            return;
        }
        // Any running freeze or charge is ended before the results are recorded.
        player.stopTimeFreeze();
        player.cancelCharge();
        tracker.onStageFinished(completed, stage);
        // The result is reported before any closing text plays, so it is saved even if that text
        // is later cut short.
        reportStageState(true, completed, false);
        if (completed) {
            // Only when a boss fight was on: the boss music stops and the clear sound, a 1.5 s
            // pause and the menu music are queued ahead of the stage's closing lines.
            if (SoundManager.isCurrentMusic(bossMusicResId)) {
                textOverlay.queueMusicStop();
                textOverlay.addSound(Assets.bossClearSound);
                textOverlay.addBasicText(" ", 1.5f);
                textOverlay.addMusic(R.raw.minigame1_music);
            }
            StageManager.addStageDialogue(stage, textOverlay);
            // With text still to show, ending waits for TEXT_OVERLAY_DONE; canSkipNextTime marks
            // that wait.
            if (textOverlay.isFinished() == false) {
                canSkipNextTime = true;
                return;
            }
        }
        // A loss, or a win with no closing text, goes straight to the slow-motion ending.
        endStage(completed);
    }

    /**
     * Swaps in the half tutorial background at layer 0 and removes every SimpleEnemy. The
     * tutorial uses this to clear its practice targets.
     */
    private void resetBackground(boolean animate) {
        // The old background is scheduled out before the new one is placed at layer 0.
        scheduleRemoval(background);
        background = new Sprite(0, 0, Assets.backgroundTutorialHalf, this);
        addObjectAtLayer(background, 0);
        if (animate) {
            SoundManager.playSoundOnce(Assets.rockBreakSound);
        }
        // Only SimpleEnemy objects go, which are the three targets tutorial step 1 places.
        for (GameObject obj : objects) {
            if (obj instanceof SimpleEnemy) {
                scheduleRemoval(obj);
            }
        }
    }

    /**
     * Sends the run to PixieGame; score, stars and the goal flag are sent only for a finished, won
     * run, otherwise as -1, -1 and false, while kills, time and shot counts are always sent.
     */
    private void reportStageState(boolean finished, boolean completed, boolean toShop) {
        ((PixieGame) game).recordLevelResult(
                stage,
                toShop,
                finished,
                completed,
                finished && completed ? tracker.getFinalScore() : -1,
                tracker.getAccuracy(),
                finished && completed ? tracker.calculateStars() : -1,
                finished && completed ? tracker.isReachedGoal() : false,
                tracker.getKills(),
                tracker.getElapsed(),
                tracker.getShots(),
                tracker.getShotsThisRun(),
                tracker.getSideShots(),
                tracker.getPixieHits(),
                tracker.getFrozenShots(),
                tracker.awardsFirstFullStars());
    }

    /**
     * Leaves without finishing: loads the menu sounds, starts the menu music and reports the run
     * as unfinished, with toShop set to restart.
     */
    private void leaveStage(Boolean restart) {
        Crashlytics.log(Log.DEBUG, "[GameScreen]", "Kill the stage");
        SoundGroupLoader.loadSoundGroup(SoundGroupLoader.SoundGroup.MENU, SoundGroupLoader.StageCategory.NONE);

        SoundManager.playMusic(R.raw.minigame1_music, (PixieGame) game);
        reportStageState(false, false, restart);
        // A restart stores this stage as pending in PixieGame and opens the shop; the constructor
        // clears that pending stage again when a new GameScreen is built.
        if (restart) {
            ((PixieGame) game).setPendingLevel(stage);
            game.setScreen(new ShopScreen(game));
        } else {
            game.setScreen(new SelectStageScreen(game));
        }
    }

    public GameScreen(Stage pStage, GameHost game) {
        super(game, "GameScreen");
        ((PixieGame) game).setPendingLevel(null);
        progressStorage = ((PixieGame) game).getProgressStorage();

        // Stage ids under 10 load the first act's sounds, with the tutorial category for a time
        // limit of 3 and the flower boss category for stage id 3; all other ids load the second
        // act.
        if (pStage.getStageId() < 10) {
            Log.d("[GameScreen] ", "load sounds for act1");
            if (pStage.getTimeLimit() == 3) {
                // tutorial
                SoundGroupLoader.loadSoundGroup(
                        SoundGroupLoader.SoundGroup.STAGE_ACT1, SoundGroupLoader.StageCategory.TUTORIAL);
            } else if (pStage.getStageId() == 3) {
                // first boss
                SoundGroupLoader.loadSoundGroup(
                        SoundGroupLoader.SoundGroup.STAGE_ACT1, SoundGroupLoader.StageCategory.FLOWER_BOSS);
            } else {
                // normal stage
                SoundGroupLoader.loadSoundGroup(
                        SoundGroupLoader.SoundGroup.STAGE_ACT1, SoundGroupLoader.StageCategory.NONE);
            }
        } else {
            Log.d("[GameScreen] ", "load sounds for act2");
            SoundGroupLoader.loadSoundGroup(
                    SoundGroupLoader.SoundGroup.STAGE_ACT2, SoundGroupLoader.StageCategory.NONE);
        }

        // Logs the start with the unspent upgrade points, available minus spent.
        GameAnalytics.logStartStage(pStage.getStageId(),
                UpgradeManager.getAvailablePoints() - UpgradeManager.getSpentPoints(),
                UpgradeManager.getProgressString());
        // Replays are logged as after full stars when the best is 3, otherwise as after a win when
        // any best stars exist.
        if (pStage.getBestStars() == 3) {
            GameAnalytics.logReplayAfterFullStars(pStage.getStageId());
        } else if (pStage.hasBestStars()) {
            GameAnalytics.logReplayAfterWin(pStage.getStageId());
        }

        // stage, tracker and enemyManager must be set before setupStage, which reads the stage and
        // hands the tracker to the HUD and overlays.
        stage = pStage;
        tracker = new StageStatsTracker((PixieGame) game, pStage);
        enemyManager = new EnemyManager(pStage, this);
        Easing.setScreen(this);
        setupStage();
    }

    /**
     * Builds the scene in layer order: background 0, text overlay 74, player 75, HUD and tutorial
     * 200; the skip and activate buttons later go in at 75.
     */
    private void setupStage() {
        background = new Sprite(0, 0,
                StageManager.getBackgroundByName(stage.getBackgroundName()), this);
        addObjectAtLayer(background, 0);
        activateButton.shrink();

        player = new Player(
                MathUtils.fromPercent(274), MathUtils.fromPercent(540), this);
        addObjectAtLayer(player, 75);
        orbHud = new OrbHud(OrbHud.Mode.DEFAULT, tracker, this);
        addObjectAtLayer(orbHud, 200);
        resultOverlay = new StageResultOverlay(tracker, this);
        pauseScreen = new PauseScreen(this);
        essenceDialog = new EssenceDialog(this, this);

        textOverlay = new TextOverlay(this, this, (PixieGame) game);
        addObjectAtLayer(textOverlay, 74);
        // The tutorial is created before the stage objects, and step 1 places the practice targets
        // and locks the controls.
        if (stage.getTimeLimit() == 3) {
            tutorial = new TutorialScreen(this, this, player);
            addObjectAtLayer(tutorial, 200);
            runTutorialStep(1);
        }

        StageManager.addStageObjects(stage, this);
        // The player's entry runs last; PLAYER_ANIMATED_ONTO_STAGE then starts tracking.
        player.launch();
    }

    /**
     * Fires one beam toward pos through BeamManager, which works on the whole object list; the
     * tracker records whether the shot was taken during time freeze.
     */
    private void shootAt(PointF pos) {
        // Shots are ignored until player.timeSinceShot passes 0.2.
        if (player.timeSinceShot > 0.2f) {
            // Tutorial step 2 is tried on every accepted shot and only advances when the welcome
            // step is waiting.
            runTutorialStep(2);
            player.onShot();
            tracker.onShot(player.isTimeFrozen());
            BeamManager.shootBeam(player, pos.x, pos.y, objects);
        }
    }

    @Override
    public void handleEvents(List<GestureEvent> gestures) {
        // All input is dropped while fast-forwarding.
        if (fixedDelta > 0.0F) {
            return;
        }
        for (int i = 0; i < gestures.size(); i++) {
            GestureEvent event = gestures.get(i);
            if (event == null) {
                continue;
            }
            // A tap is used by the first that applies: essence dialog, pause screen, then during
            // play the skip button, the activate button, any touch target, the player's body, and
            // finally a shot.
            if (event.type == GestureHandler.GestureType.SINGLE_TAP) {
                Log.d("[GameScreen] ", "SHOOT");
                // Raw touch coordinates are converted to screen space before any hit test.
                PointF pos = Graphics.toScreenPoint(
                        new PointF(event.event.getX(), event.event.getY()));
                if (activating) {
                    essenceDialog.handleTap(pos);
                } else if (paused) {
                    // Any tap closes the pause screen.
                    onEffect(EffectBuilder.obtain("CLOSE_PAUZESCREEN", null));
                } else if (tracker.isTracking()) {
                    if (skipButtonShown && skipButton.onTap(pos)) {
                        return;
                    }
                    if (activateButtonShown && activateButton.onTap(pos)) {
                        return;
                    }
                    // The first TouchTarget in list order that contains the point takes the tap,
                    // and no shot is fired.
                    for (int j = 0; j < objects.size(); j++) {
                        if (objects.get(j) instanceof TouchTarget) {
                            TouchTarget touchable = (TouchTarget) objects.get(j);
                            if (touchable.containsPoint(pos)) {
                                touchable.onTouch();
                                return;
                            }
                        }
                    }
                    // A tap inside the player's radius starts time freeze when shots remain, or
                    // the no-energy warning when none do; a tap while already frozen does nothing.
                    if (tapFreezeEnabled && MathUtils.distance(pos, player.getPosition()) < player.getRadius()) {
                        if (player.isTimeFrozen() == false) {
                            onEffect(EffectBuilder
                                    .obtain(
                                            player.getShots() > 0
                                                    ? "PLAYER_TIMEFREEZE"
                                                    : "NO_ENERGY_WARNING", null
                                    ));
                        }
                    } else {
                        // A charged burst redirects the shot to the point (1920, 540) whatever was
                        // tapped.
                        if (player.isBurstCharged()) {
                            pos = new PointF(1920, 540);
                        }
                        if (shootingEnabled) {
                            shootAt(pos);
                        }
                        // Step 7 runs on every such tap, even with shooting off, because it is the
                        // step that turns shooting back on after the board.
                        runTutorialStep(7);
                    }
                } else {
                    // After play, taps go to the results, or, while closing text is playing, turn
                    // the player's aim toward the tap.
                    if (stageEnded) {
                        resultOverlay.handleTap(pos);
                    } else if (tracker.isStarted()) {
                        if (canSkipNextTime) {
                            double angle = MathUtils.angleBetween(player.getPosition(), pos);
                            player.setAimAngle((float) Math.toDegrees(angle));
                        }
                    }
                }
            } else if (event.type == GestureHandler.GestureType.DOWN) {
                // Pressing down starts a charge only while live and with charge allowed, and with
                // no shots left starts the no-energy warning instead.
                if (tracker.isTracking() && chargeEnabled) {
                    if (player.getShots() > 0) {
                        player.startCharge();
                    } else {
                        player.startNoEnergyWarning();
                    }
                }
            } else if (event.type == GestureHandler.GestureType.UP) {
                // Releasing always marks the HUD as failed, clears the warning and drops the
                // charge; a charged burst is fired first if shots remain.
                orbHud.markFailed();
                player.clearNoEnergyWarning();
                if (player.getShots() > 0 && tracker.isTracking() && player.isBurstCharged()) {
                    onEffect(EffectBuilder.obtain("PLAYER_SHOOT_SECONDAIRY", null));
                }
                player.cancelCharge();
            }
        }
    }

    /**
     * Checks each live, unmarked, hittable orb against every marked orb, whether living or the
     * Player even when dead, and resolves each overlap as a hit at the contact point.
     */
    private void checkBurstHits() {
        for (GameObject obj : objects) {
            // currentOrb is assigned inside the condition, so the tests after it read the orb just
            // cast.
            if (obj instanceof Orb == false || (currentOrb = (Orb) obj).isDead() ||
                    currentOrb.marked || currentOrb.isHittable() == false) {
                continue;
            }
            for (GameObject obj2 : objects) {
                if (obj2 instanceof Orb == false) {
                    continue;
                }
                targetOrb = (Orb) obj2;
                // currentOrb is checked again on each inner pass because an earlier hit in this
                // loop may have killed it.
                if (currentOrb.isDead() ||
                        targetOrb.marked == false ||
                        (targetOrb.isDead() && targetOrb != player)) {
                    continue;
                }
                // Example: hit positions 40 apart with radii 30 and 20 overlap, since 40 < 50; 50
                // apart would not count.
                orbDistance = MathUtils.distance(targetOrb.getHitPosition(), currentOrb.getHitPosition());
                if (orbDistance < targetOrb.getRadius() + currentOrb.getRadius()) {
                    // The contact point lies on the marked orb's rim, along the angle from the
                    // marked orb to the other.
                    bounceAngle = MathUtils.angleBetween(targetOrb.getHitPosition(), currentOrb.getHitPosition());
                    bouncePoint = MathUtils.projectPoint(
                            targetOrb.getHitPosition(), targetOrb.getRadius(), bounceAngle);
                    if (targetOrb instanceof HelperLeaf) {
                        // When a Thorn hits a HelperLeaf and can be grabbed at the contact point, it
                        // is grabbed instead of taking the normal hit. SnowVents never collide with
                        // a HelperLeaf.
                        if (currentOrb instanceof Thorn) {
                            if (((Thorn) currentOrb).canBeGrabbed(bouncePoint)) {
                                ((Thorn) currentOrb)
                                        .grab(bouncePoint, 6);
                                targetOrb.onHit(1, 7, currentOrb, bouncePoint);
                                continue;
                            }
                        } else if (currentOrb instanceof SnowVent) {
                            continue;
                        }
                    }
                    // The marked orb is hit first; the other orb then gets 1000 as its first
                    // argument when it struck the Player and 1 otherwise, and a medium explosion
                    // marks the contact point.
                    targetOrb.onHit(1, 3, currentOrb, bouncePoint);
                    if (targetOrb instanceof Player) {
                        currentOrb.onHit(1000, 3, targetOrb, bouncePoint);
                    } else {
                        currentOrb.onHit(1, 6, targetOrb, bouncePoint);
                    }
                    Easing.addExplosion(bouncePoint.x, bouncePoint.y, targetOrb, Explosion.ExplosionType.MEDIUM_COLOR_EXPLOSION);
                }
            }
        }
    }

    /**
     * Loop scratch for checkBurstHits, kept as fields like the other collision values.
     */
    private Orb currentOrb;
    private Orb targetOrb;

    /**
     * With no live collidable enemies left, the stage is won only if nothing is left to spawn and
     * no Thorn is present. Otherwise the spawn clock jumps ahead so the player does not wait
     * through empty time.
     */
    private void checkStageEnd() {
        Log.d("[GameScreen] ", "check for end stage:" + countActiveOrbs() + " enemyManager.allObjectsSpawned(): " + enemyManager.isEmpty() + " areNewObjectsComing: " + hasBlockingObject());
        // Only a field with no live collidable enemy is looked at; any such enemy left means
        // nothing happens here.
        if (countActiveOrbs() <= 0) {
            if (enemyManager.isEmpty() && hasBlockingObject() == false) {
                finishStage(true);
            } else if (endCheckEnabled) {
                // Jumps the spawn clock to the current tracker time; never done while end checks
                // are off.
                enemyManager.skipTime(tracker.getTime());
            }
        }
    }

    /**
     * Reports whether a Thorn is in the stage, so that a second one is not spawned.
     */
    private Boolean hasThorn() {
        for (GameObject obj : objects) {
            if (obj instanceof Thorn) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts live collidable orbs other than the player; checkStageEnd treats zero as a cleared
     * field.
     */
    private int countActiveOrbs() {
        int count = 0;
        for (GameObject obj : objects) {
            if (obj instanceof Orb && obj != player && ((Orb) obj).getHitPoints() > 0
                    && ((Orb) obj).isCollidable()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onButtonClicked(int actionId) {
        if (skipButtonShown == false) {
            return;
        }
        switch (actionId) {
            case 1:
                GameAnalytics.logClickSkipButton();
                // hideSkipButton runs first because it resets fixedDelta and the overlay's
                // skipping; the boss fast-forward below must be set after it.
                hideSkipButton();
                if (skipMode == 1) {
                    // The fast-forward lasts until hideSkipButton runs again, for example on spawn
                    // kind 34.
                    fixedDelta = 0.1f;
                    textOverlay.clearPendingText();
                    textOverlay.setSkipping(true);
                } else if (skipMode == 2) {
                    tutorial.startStep(
                            TutorialScreen.TutorialStep.TUTORIAL_SKIPPED, 1f);
                    tracker.active = true;
                    endCheckEnabled = true;
                    shootingEnabled = true;
                    chargeEnabled = true;
                    tapFreezeEnabled = true;
                    player.infiniteShots = false;
                    orbHud.resume();
                    boardStepPending = false;
                    welcomeStepPending = false;
                    timeFreezeStepPending = false;
                    timeFreezeEndPending = false;
                    burstChargedPending = false;
                    burstStepPending = false;

                    resetBackground(false);
                } else {
                    textOverlay.clear();
                    // Example: the next orb due at 30 with tracker time 20 and manager elapsed 4
                    // adds 30 - (20 + 4) = 6 to the clock; with no orb left the clock is
                    // unchanged.
                    PooledTransform next = enemyManager.findNextOrb();
                    nextSpawn = next;
                    if (next != null) {
                        float timeLeft = next.getTime() -
                                (tracker.getTime() + enemyManager.getElapsed());
                        tracker.addTime(timeLeft);
                    }
                }
                break;
            case 2:
                // activate
                Log.d("[GameScreen] ", "ACTIVATE");
                GameAnalytics.logActivateEssenceOpen();
                GameAnalytics.openScreen("ActivateEssenceOverlay");
                textOverlay.disable();
                essenceDialog.setOptionCounts(
                        progressStorage.getOwnedLifeEssence(), progressStorage.getOwnedEnergyEssence());
                // The skip icon is removed while the dialog is open, so it cannot be pressed
                // underneath.
                addObject(essenceDialog);
                activating = true;
                orbHud.pause();
                scheduleRemoval(skipIcon);
                dimmedScene.clearCache();
                scheduleRemoval(activateButton);
                break;
            // Cancel closes the dialog and puts the activate button back.
            case 1001:
                GameAnalytics.logActivateEssenceCancel();
                closeEssenceDialog(false);
                // show button again after closing overlay
                addObjectAtLayer(activateButton, 75);
                break;
            // The shop option closes the dialog without logging a return to this screen, and the
            // next update leaves for the shop.
            case 1002:
                GameAnalytics.logActivateEssenceShop();
                closeEssenceDialog(true);
                // show button again after closing overlay
                addObjectAtLayer(activateButton, 75);
                restartRequested = true;
                break;
        }
    }

    private TutorialScreen tutorial;

    /**
     * Steps run in the order 1, 8, 7, 2, 5, 6, 3, 4, each started by a game event and acting only
     * while the flag set by the step before it is up; calls on other stages return at once.
     */
    private void runTutorialStep(int step) {
        if (stage.getTimeLimit() != 3) {
            return;
        }
        switch (step) {
            // Step 8 comes when the player has entered; boardStepPending makes render show the
            // board dialog over the dimmed snapshot until the next tap.
            case 8:
                dimmedScene.clearCache();
                boardStepPending = true;
                tutorial.startStep(TutorialScreen.TutorialStep.TUTORIAL_BOARD, 1f);
                break;
            case 7:
                // The first tap after the board ends it, turns shooting on and starts the welcome
                // step.
                if (boardStepPending) {
                    // The tutorial skip is offered only to players whose stage record already
                    // shows a loss or a win.
                    if (stage.getTimesLost() >= 1 || stage.getTimesWon() >= 1) {
                        skipMode = 2;
                        showSkipButton();
                        Log.d("[GameScreen] ", "Show TUTORIAL skipbutton");
                    }
                    boardStepPending = false;
                    shootingEnabled = true;
                    tutorial.startStep(TutorialScreen.TutorialStep.TUTORIAL_WELCOME, 6f);
                    welcomeStepPending = true;
                }
                break;
            // Step 1 places three practice targets and locks the controls, the clock, the end
            // checks and the ammo drain until later steps unlock them.
            case 1:
                spawnedObject = new SimpleEnemy(1305, 625, this);
                addObject(spawnedObject);
                spawnedObject = new SimpleEnemy(1512, 570, this);
                addObject(spawnedObject);
                spawnedObject = new SimpleEnemy(1410, 440, this);
                addObject(spawnedObject);
                tracker.active = false;
                endCheckEnabled = false;
                shootingEnabled = false;
                chargeEnabled = false;
                tapFreezeEnabled = false;
                player.infiniteShots = true;
                orbHud.pause();
                break;
            case 2:
                // A shot after the welcome, once its basic move has been shown, starts the time
                // freeze step and allows tap-to-freeze.
                if (welcomeStepPending && tutorial.isBasicMoveShown()) {
                    welcomeStepPending = false;
                    tutorial.startStep(TutorialScreen.TutorialStep.TUTORIAL_TIMEFREEZE, 16f);
                    timeFreezeStepPending = true;
                    tapFreezeEnabled = true;
                }
                break;
            case 5:
                // Starting time freeze, once it has been shown, moves on to the success step.
                if (timeFreezeStepPending && tutorial.isTimeFreezeShown()) {
                    timeFreezeStepPending = false;
                    timeFreezeEndPending = true;
                    tutorial.startStep(TutorialScreen.TutorialStep.TUTORIAL_TIMEFREEZE_SUCCES, 5f);
                }
                break;
            case 6:
                // Time freeze ending after the success step starts the burst step and allows
                // charging.
                if (timeFreezeEndPending) {
                    timeFreezeEndPending = false;
                    tutorial.startStep(TutorialScreen.TutorialStep.TUTORIAL_BURST, 10f);
                    burstStepPending = true;
                    chargeEnabled = true;
                }
                break;
            case 3:
                // A fully charged burst, once the burst step has been shown, moves to the charged
                // step.
                if (burstStepPending && tutorial.isBurstShown()) {
                    burstStepPending = false;
                    burstChargedPending = true;
                    tutorial.startStep(TutorialScreen.TutorialStep.TUTORIAL_BURST_CHARGED, 5f);
                }
                break;
            case 4:
                // Firing the burst ends the practice: the targets are removed with the break sound
                // and the last hint plays; END_TUTORIAL_MODE later unlocks the clock.
                if (burstChargedPending) {
                    burstChargedPending = false;
                    tutorial.startStep(TutorialScreen.TutorialStep.TUTORIAL_TIMEFREEZE_ENDED, 21.5f);
                    resetBackground(true);
                }
                break;
        }
    }

    @Override
    public void stop() {
        super.stop();
        Crashlytics.log(Log.DEBUG, "[GameScreen]", "destroy gamescreen: ");
        if (objects != null) {
            for (GameObject obj : objects) {
                obj.destroy();
            }
        }
        Crashlytics.log(Log.DEBUG, "[GameScreen]", "gamescreen successfully destroyed");
    }

    /**
     * Button 1 shows the pressed skip icon while the skip button is up.
     */
    @Override
    public void onButtonPressed(int actionId) {
        if (skipButtonShown == false) {
            return;
        }
        // Only action 1 has a pressed look; the idle icon is swapped out and a sound plays.
        if (actionId == 1) {
            addObjectAtLayer(skipIconPressed, 200);
            scheduleRemoval(skipIcon);
            SoundManager.playSoundOnce(Assets.arrowDownSound);
        }
    }

    @Override
    public void onEffect(EffectBuilder effect) {
        super.onEffect(effect);
        switch (effect.name) {
            // Only a stage whose ending waited on its closing text ends here; the flag is cleared
            // first so the stage is ended once.
            case "TEXT_OVERLAY_DONE":
                if (canSkipNextTime) {
                    canSkipNextTime = false;
                    endStage(true);
                }
                break;
            case "SHOW_TEXT":
                textOverlay.addBasicText(effect.text, effect.duration);
                break;
            case "SHOW_SPOKEN_TEXT":
                textOverlay.addSpokenText(effect.text, effect.duration);
                break;
            case "SHOW_BOSS_TEXT":
                textOverlay.addBossText(effect.text);
                break;
            // Vent snow is added only at graphics quality 2; each flake comes from the pool with a
            // random speed of 50 to 100 across and 0 to 50 down, at layer 101.
            case "ADD_VENT_SNOW":
                if (GameConfig.graphicsQuality != 2) {
                    break;
                }
                Snowflake flake =
                        SnowflakePool.obtain(
                                MathUtils.fromPercent(effect.target.getOffsetX()),
                                MathUtils.fromPercent(effect.target.getOffsetY()),
                                this);
                flake.setVelocity(MathUtils.randomInt(50, 100), MathUtils.randomInt(0, 50));
                addObjectAtLayer(flake, 101);
                break;
            case "REMOVE_SNOW":
                // Pooled flakes and trails are given back to their pool and taken out of the
                // scene.
                SnowflakePool.release((Snowflake) effect.owner);
                scheduleRemoval(effect.owner);
                break;
            // Trail particles come from the pool at the target's offset and go in at layer 99.
            case "ADD_TRAIL":
                addObjectAtLayer(
                        TrailPool.acquire(MathUtils.fromPercent(effect.target.getOffsetX()),
                                MathUtils.fromPercent(effect.target.getOffsetY()),
                                this),
                        99);
                break;
            case "REMOVE_TRAIL":
                TrailPool.release((TrailParticle) effect.owner);
                scheduleRemoval(effect.owner);
                break;
            case "THORN_GRABBED":
                // The player stays still while a Thorn holds it; release records the effect with
                // the tracker and lets it move again.
                player.freezeMovement();
                break;
            case "THORN_RELEASED":
                tracker.onEffect(effect, stage);
                player.resumeMovement();
                break;
            case "ADD_EXISTING_GAMEOBJECT":
                // Adds an object built elsewhere at the layer the effect names.
                addObjectAtLayer(effect.owner, effect.layer);
                break;
            case "SPAWN_ORB":
                // Reset first so a kind that builds no object adds nothing in the final step.
                spawnedObject = null;
                spawnTransform = effect.target;
                float xPos = spawnTransform.getOffsetX();
                float yPos = spawnTransform.getOffsetY();
                layer = 100;
                // The kind picks what happens: most build an enemy or boss at the transform's
                // offset, text kinds queue overlay lines, and kinds 31 to 34 offer or withdraw a
                // skip.
                switch (spawnTransform.getKind()) {
                    case 1:
                        spawnedObject = new WanderingEnemy(xPos, yPos, this);
                        break;
                    case 2:
                        spawnedObject = new Hopper(xPos, yPos, this);
                        break;
                    case 3:
                        spawnedObject = new AimedOrb(xPos, yPos, player, this);
                        break;
                    case 4:
                        spawnedObject = new Dasher(xPos, yPos, this);
                        break;
                    case 5:
                        spawnedObject = new Seeker(xPos, yPos, this);
                        break;
                    case 6:
                        spawnedObject = new Bouncer(xPos, yPos, this);
                        break;
                    case 7:
                        // The hanging boss sits at the origin on layer 73, below the text overlay
                        // at 74.
                        spawnedObject = new HangingFlowerBoss(0, 0, this);
                        layer = 73;
                        break;
                    case 8:
                        spawnedObject = new Pixie(xPos, yPos, player, this);
                        break;
                    case 9:
                        // The mage keeps the spawn x but always uses the fixed height
                        // fromPercent(540).
                        spawnedObject = new ForestMageBoss(xPos, MathUtils.fromPercent(540), this);
                        break;
                    case 10:
                        textOverlay.begin(TextOverlay.TextKind.MORE_MORE, 1.5f);
                        break;
                    case 11:
                        textOverlay.queueMusicStop();
                        textOverlay.addBasicLine("What's that?");
                        textOverlay.addBasicText("It looks like a breeding flower...", 2f);
                        textOverlay.addBasicText("..only far more active than usual!", 2f);
                        textOverlay.addBasicText("", 1f);
                        textOverlay.addBossIntro("BREEDING FLOWER", Assets.bigDrumSound);
                        textOverlay.addMusic(bossMusicResId);
                        break;
                    case 12:
                        textOverlay.addBasicText("", 0.5f);
                        textOverlay.addActIntro("ACT I|FOREST", Assets.bigDrumSound);
                        textOverlay.addBasicText("", 1f);
                        textOverlay.addBasicLine("The other pixies never\nreally liked you...");
                        textOverlay.addBasicLine("...because you're different");
                        textOverlay.addBasicLine("But this time it's\nmore than just that");
                        textOverlay.addBasicLine("Don't let them get you!");
                        break;
                    case 14:
                        textOverlay.addBasicText("", 0.5f);
                        textOverlay.addBasicLine("More of them are coming");
                        textOverlay.addBasicLine("The source must be near");
                        break;
                    case 15:
                        textOverlay.addBasicText("", 0.5f);
                        textOverlay.addBasicLine("The flower released some\nstrange dark essence");
                        textOverlay.addBasicLine("Could that be the source of what got it so worked up?");
                        textOverlay.addBasicLine("Watch out, more of them!");
                        break;
                    case 16:
                        textOverlay.addBasicText("", 0.5f);
                        textOverlay.addBasicLine("What's this?");
                        textOverlay.addBasicLine("Some sort of blockage?");
                        textOverlay.addBasicLine("It's the only way \nto the Forest Mage");
                        textOverlay.addBasicLine("Make sure it's safe\nbefore you pass it");
                        break;
                    case 18:
                        // A homing orb is tied to the mage only when the mage sent the effect;
                        // otherwise it gets null.
                        spawnedObject = new HomingOrb(xPos, yPos, player,
                                effect.owner instanceof ForestMageBoss ? ((ForestMageBoss) effect.owner) : null,
                                this);
                        break;
                    case 19:
                        // At most one Thorn at a time.
                        if (!hasThorn()) {
                            spawnedObject = new Thorn(0, 0, this);
                            // The Thorn goes in at layer 76, above the player at 75.
                            layer = 76;
                        }
                        break;
                    case 20:
                        textOverlay.addBasicText("", 0.5f);
                        textOverlay.addBasicLine("It seems to be clear!");
                        textOverlay.addBasicLine("Can you pass the barrier now?");
                        textOverlay.addBasicText("", 1f);
                        textOverlay.addBasicText("Wait...", 2f);
                        textOverlay.addBasicLine("...the buds are responding!");
                        textOverlay.queueMusicStop();
                        textOverlay.addBasicText("", 1f);
                        textOverlay.addBossIntro("THE BARRIER", Assets.bigDrumSound);
                        textOverlay.addMusic(bossMusicResId);
                        break;
                    case 21:
                        spawnedObject = new OrbSpawner(0, 0, this);
                        break;
                    case 22:
                        // Only a bud's bubble counts for the challenge, not the stage's own.
                        if (effect.owner instanceof Flower) {
                            tracker.onBubbleSpawned();
                        }
                        spawnedObject = new Butterfly(xPos, yPos, this);
                        break;
                    case 23:
                        textOverlay.addBasicLine("Look out!");
                        break;
                    case 24:
                        textOverlay.addBasicLine("It's hard to get a clear shot");
                        textOverlay.addBasicLine("You better stay focused");
                        break;
                    case 25:
                        textOverlay.addBasicLine("Maybe if you're quick...");
                        textOverlay.addBasicLine("...you can stop those vines");
                        break;
                    case 26:
                        textOverlay.addBasicText("", 0.5f);
                        textOverlay.addBasicLine("Finally, out of that mess");
                        textOverlay.addBasicLine("The mage is really close");
                        textOverlay.addBasicLine("Just a few more of these buds");
                        textOverlay.addBasicLine("But you know how\nto handle them now!");
                        break;
                    case 27:
                    case 28:
                        // Picks one flower that is not charging at random. Kind 28 passes true
                        // (weak) to startAttack and kind 27 passes false.
                        List<Flower> flowers = new ArrayList<>();
                        for (int j = 0; j < objects.size(); j++) {
                            if (objects.get(j) instanceof Flower
                                    && !((Flower) objects.get(j)).isCharging()) {
                                flowers.add((Flower) objects.get(j));
                            }
                        }
                        // With no idle flower the method returns before the final add;
                        // spawnedObject is still null here, so nothing would be added either way.
                        if (flowers.size() <= 0) {
                            return;
                        }
                        flowers.get(MathUtils.randomInt(0, flowers.size() - 1))
                                .startAttack(spawnTransform.getKind() == 28);
                        break;
                    case 29:
                        textOverlay.addBasicText("", 0.5f);
                        textOverlay.addBasicLine("We made it! Now let's...");
                        textOverlay.addSound(Assets.shoutSound);
                        textOverlay.addBossText("WHO GOES\nTHERE?");
                        textOverlay.addBasicLine("Ah! It's the Forest Mage!");
                        textOverlay.addSound(Assets.shoutSound);
                        textOverlay.addBossText("I WILL\nPOP YOU!");
                        textOverlay.addBasicLine("...");
                        textOverlay.addBasicLine("That's rude");
                        textOverlay.addBasicLine("Is he corrupted too?");
                        textOverlay.queueMusicStop();
                        textOverlay.addBasicText("", 1f);
                        textOverlay.addBossIntro("THE FOREST MAGE", Assets.bigDrumSound);
                        textOverlay.addMusic(bossMusicResId);
                        break;
                    case 30:
                        textOverlay.addBasicText("", 0.5f);
                        textOverlay.addBasicLine("The closest mage from here\nis the Frost Mage");
                        textOverlay.addBasicLine("His domain lies beyond this\nthorn field");
                        textOverlay.addBasicLine("With it's final energy,\nThe Forest Mage...");
                        textOverlay.addBasicLine("...set up some help for you!");
                        break;
                    case 31:
                        // Kind 31 offers the next-spawn skip, kind 33 the boss fast-forward, and
                        // kinds 32 and 34 withdraw them. Each offer needs a loss or a win on
                        // record, or the alwaysShowSkip setting.
                        if (stage.getTimesLost() >= 1 ||
                                stage.getTimesWon() >= 1 || GameConfig.alwaysShowSkip) {
                            skipMode = 0;
                            showSkipButton();
                            showActivateButton();
                            Log.d("[GameScreen] ", "Show skipbutton");
                        } else {
                            Log.d("[GameScreen] ", "Skipbutton declined");
                        }
                        break;
                    case 32:
                        // Withdrawing an offer also hides the activate button and stops any
                        // fast-forward.
                        hideSkipButton();
                        Log.d("[GameScreen] ", "end skip");
                        break;
                    case 33:
                        if (stage.getTimesLost() >= 1 ||
                                stage.getTimesWon() >= 1 || GameConfig.alwaysShowSkip) {
                            skipMode = 1;
                            showSkipButton();
                            showActivateButton();
                            Log.d("[GameScreen] ", "Show boss skipbutton");
                        } else {
                            Log.d("[GameScreen] ", "Boss skipbutton declined");
                        }
                        break;
                    case 34:
                        hideSkipButton();
                        Log.d("[GameScreen] ", "end boss skip");
                        break;
                    case 35:
                        spawnedObject = new HelperLeaf(xPos, yPos, this);
                        break;
                    case 36:
                        textOverlay.addBasicText("", 0.5f);
                        textOverlay.addActIntro("ACT II|FROST", Assets.bigDrumSound);
                        textOverlay.addBasicText("", 1f);
                        textOverlay.addBasicLine("So this is the Frost Region?");
                        textOverlay.addBasicLine("It sure is a lot colder here");
                        break;
                    case 37:
                        spawnedObject = new ReflectorEnemy(xPos, yPos, this);
                        break;
                    case 38:
                        spawnedObject = new Bat(xPos, yPos, this);
                        break;
                    case 39:
                        // The snowball boss starts fromPercent(200) right of the spawn x, at
                        // height 0.
                        spawnedObject = new SnowballBoss(xPos + MathUtils.fromPercent(200), 0, this);
                        break;
                    case 40:
                        spawnedObject = new Dasher(xPos, yPos, this);
                        break;
                    case 41:
                        textOverlay.addBasicText("", 0.5f);
                        textOverlay.addBasicLine("...");
                        textOverlay.addBasicLine("... ...");
                        textOverlay.addBasicLine("Something big is coming!");
                        textOverlay.queueMusicStop();
                        textOverlay.addBasicText("", 1f);
                        textOverlay.addBossIntro("FROZEN PIXIES", Assets.bigDrumSound);
                        textOverlay.addMusic(bossMusicResId);
                        break;
                    case 42:
                        textOverlay.addBasicLine("A new group is coming.\nStart charging BURST");
                        break;
                    case 43:
                        textOverlay.addBasicLine("A small group is coming");
                        textOverlay.addBasicLine("Use TIME FREEZE to shoot\nthem in slow motion");
                        break;
                    // Unknown kinds are only logged; spawnedObject stays null so nothing is added.
                    default:
                        Log.d("[GameScreen]", "UNKNOWN OBJECT TYPE for SPAWN_ORB event");
                        break;
                }
                // Only kinds that built an object reach the scene, at the layer chosen above.
                if (spawnedObject != null) {
                    addObjectAtLayer(spawnedObject, layer);
                }
                break;
            case "CLOSE_PAUZESCREEN":
                // Unpausing removes the pause screen and lets the text overlay run again.
                paused = false;
                scheduleRemoval(pauseScreen);
                textOverlay.enable();
                break;
            case "NO_ENERGY_WARNING":
                // Logs the elapsed time cut to whole seconds and starts the HUD's fail display.
                GameAnalytics.logNoEnergy(stage.getStageId(), (int) tracker.getElapsed());
                orbHud.startFail();
                break;
            // During freeze the background is swapped for frozenBackground, which is drawn on the
            // scratch layer. PLAYER_STOP_TIME_FREEZE swaps them back.
            case "PLAYER_TIMEFREEZE":
                GameAnalytics.logUseTimeFreeze(stage.getStageId(), (int) tracker.getElapsed());
                // The tracker's shot count is updated after the freeze starts so it matches the
                // player's shots.
                player.startTimeFreeze();
                tracker.updateRemainingShots(player);
                // The desaturated picture is redrawn on every freeze so it shows the current
                // background.
                frozenBackground.clearCache();
                addObjectAtLayer(frozenBackground, 0);
                scheduleRemoval(background);
                SoundManager.playSoundOnce(Assets.timeFreezeSound);
                runTutorialStep(5);
                break;
            case "PLAYER_STOP_TIME_FREEZE":
                // The same background object is put back that the freeze took out.
                addObjectAtLayer(background, 0);
                scheduleRemoval(frozenBackground);
                SoundManager.playSoundOnce(Assets.timeStartSound);
                runTutorialStep(6);
                break;
            case "PLAYER_BURST_CHARGED":
                runTutorialStep(3);
                break;
            case "PLAYER_SHOOT_SECONDAIRY":
                GameAnalytics.logUseBurst(stage.getStageId(), (int) tracker.getElapsed());
                SoundManager.playSoundOnce(Assets.blastSound);
                // Firing clears the charge, records the burst, damages what is near the player
                // through BeamManager and tries tutorial step 4.
                player.resetCharge();
                tracker.onBurstFired(player);
                BeamManager.damageNearPlayer(objects, player);
                runTutorialStep(4);
                break;
            // A pending ForestMageBoss set by INFLUENCE_DRAW_BURST changes how the burst is drawn.
            // The text overlay is drawn again after it so the text stays on top.
            case "DRAW_BURST":
                if (pendingObject == null) {
                    player.drawCharge();
                } else if (pendingObject instanceof ForestMageBoss) {
                    player.drawBurst((ForestMageBoss) pendingObject);
                    textOverlay.render();
                }
                break;
            case "INFLUENCE_DRAW_BURST":
                pendingObject = effect.owner;
                break;
            case "CAST_WIND":
                // Collects every Pushable whose circle touches the effect's area and hands the
                // list to the sender, cast to WindCaster.
                List<Pushable> affectedGameObjects = new ArrayList<>();
                for (int i = 0; i < objects.size(); i++) {
                    if (objects.get(i) instanceof Pushable) {
                        Pushable t = (Pushable) objects.get(i);
                        if (MathUtils.circleHitsRect(t.getPosition(), t.getRadius(), effect.area)) {
                            affectedGameObjects.add(t);
                        }
                    }
                }
                ((WindCaster) effect.owner).applyWind(affectedGameObjects);
                break;
            case "DESTROY_WITHIN_RECT":
                // Damage in the area is left to BeamManager, working on the whole object list.
                BeamManager.damageInArea(objects, effect.area);
                break;
            case "CLEAR_LEAVES":
                // Every homing orb absorbs; the end check follows since that may leave the field
                // clear.
                for (int i = 0; i < objects.size(); i++) {
                    if (objects.get(i) instanceof HomingOrb) {
                        ((HomingOrb) objects.get(i)).absorb();
                    }
                }
                checkStageEnd();
                break;
            case "UPDATE_RENDER_LAYER":
                requestLayerUpdate();
                break;
            case "BUTTERFLY_FINISHED":
                // A butterfly that finishes is destroyed and the stage goal is marked reached.
                effect.owner.destroy();
                tracker.markReachedGoal();
                break;
            case "ORB_HIT":
                // Every pixie hit is counted; hits from a Flower are also counted as bud hits.
                tracker.onPixieHit();
                if (effect.owner instanceof Flower) {
                    tracker.onBudHit();
                }
                break;
            // When an angry Bouncer is shot while the player lives, the player gets a shot back, up
            // to the maximum. Orbs that spawn others when shot down never trigger an end check.
            case "ORB_SHOTDOWN":
                Orb orb = (Orb) effect.owner;
                tracker.onOrbHit(orb);
                // Example: with a max of 5 shots, addShot gets 5 as its limit, and the tracker's
                // shot count is then updated.
                if (orb instanceof Bouncer && ((Bouncer) orb).angry && player.isDead() == false) {
                    player.addShot(tracker.getMaxShots());
                    tracker.updateRemainingShots(player);
                }
                if (orb.spawnOnShotdown()) {
                    break;
                }
                checkStageEnd();
                break;
            case "ORB_DESTROYED":
                ((Orb) effect.owner).destroy();
                break;
            case "ORB_REFLECT":
                tracker.onReflect();
                break;
            case "PLAYER_SHOT":
                tracker.onPlayerHit(player);
                break;
            case "PLAYER_SHOTDOWN":
                // stage failed at this moment
                finishStage(false);
                break;
            case "STAGE_ENDED":
                Log.d("[GameScreen]", "stage ended: ");
                // Shows the results: menu sounds load, the HUD and text are removed, speedScale 0
                // stops all objects but the player, and the result overlay goes in at layer 200
                // over a fresh dimmed snapshot.
                SoundGroupLoader.loadSoundGroup(SoundGroupLoader.SoundGroup.MENU, SoundGroupLoader.StageCategory.NONE);
                scheduleRemoval(orbHud);
                stageEnded = true;
                speedScale = 0;

                scheduleRemoval(textOverlay);
                resultOverlay.loadStageData();
                GameAnalytics.openScreen("EndStageOverlay");
                addObjectAtLayer(resultOverlay, 200);
                dimmedScene.clearCache();
                break;
            case "TERMINATE_STAGE":
                ((PixieGame) game)
                        .leaveLevel(tracker.isCompleted(), stage, effect.enabled);
                break;
            case "END_TUTORIAL_MODE":
                // Ends the tutorial's locks on the clock, end checks, ammo and HUD, and withdraws
                // any skip offer.
                endCheckEnabled = true;
                player.infiniteShots = false;
                orbHud.resume();
                tracker.active = true;
                hideSkipButton();
                break;
            case "ACTIVATE_ESSENCE_ANIM_ENDED":
                // Closes the dialog for good, then grants each chosen option separately; either
                // one sets essenceActivated, which blocks leaving with back.
                closeEssenceDialog(false);
                hideActivateButton();
                GameAnalytics.logActivateEssenceActivate();
                if (essenceDialog.hasLifeOption()) {
                    player.grantExtraLife();
                    tracker.addLife();
                    essenceActivated = true;
                    GameAnalytics.logActivateEssenceLife();
                }
                if (essenceDialog.hasEnergyOption()) {
                    player.addAmmo();
                    tracker.addAmmo();
                    essenceActivated = true;
                    GameAnalytics.logActivateEssenceEnergy();
                }
                // The chosen essences are spent and all progress saved right away.
                progressStorage.spendEssence(essenceDialog.hasLifeOption(), essenceDialog.hasEnergyOption());
                progressStorage.saveAll();
                break;
            case "PLAYER_ANIMATED_ONTO_STAGE":
                // Tracking starts only once the player has entered; step 8 then shows the tutorial
                // board on the tutorial stage.
                beginTracking();
                runTutorialStep(8);
                break;
        }
    }

    private void showActivateButton() {
        // Both buttons go in at layer 75, the player's layer.
        addObjectAtLayer(activateButton, 75);
        activateButtonShown = true;
    }

    private void showSkipButton() {
        addObjectAtLayer(skipButton, 75);
        addObjectAtLayer(skipIcon, 75);
        skipButtonShown = true;
    }

    /**
     * Redraws onto the screen for the fade sprites. The scratch layer draws the
     * background desaturated; any other value draws every object except the overlays, under
     * translucent black.
     */
    @Override
    public void drawStaticLayer(int layer) {
        Graphics.clearScreen(Color.BLACK);
        if (layer == Graphics.scratchLayer) {
            // The -50 saturation applies only while the background renders and is cleared right
            // after.
            Graphics.setSaturation(-50f);
            background.render();
            Graphics.clearColorFilter();
        } else {
            for (int i = 0; i < objects.size(); i++) {
                // Overlays are left out so the snapshot shows only the scene behind them.
                if (objects.get(i) instanceof StageResultOverlay == false &&
                        objects.get(i) instanceof PauseScreen == false &&
                        objects.get(i) instanceof EssenceDialog == false) {
                    objects.get(i).render();
                }
            }
            Graphics.drawRectAbsolute(0, 0,
                    Graphics.getScreenWidth(), Graphics.getScreenHeight(),
                    GameConfig.colorTranslucentBlack);
            Graphics.resetColor();
        }
    }

    private void hideActivateButton() {
        activateButtonShown = false;
        scheduleRemoval(activateButton);
    }

    /**
     * Withdrawing the skip also withdraws the activate button, removes both icons and stops any
     * fast-forward.
     */
    private void hideSkipButton() {
        hideActivateButton();
        skipButtonShown = false;
        scheduleRemoval(skipIcon);
        scheduleRemoval(skipIconPressed);
        scheduleRemoval(skipButton);
        fixedDelta = -1.0F;
        textOverlay.setSkipping(false);
    }

    @Override
    public void render() {
        // Modes are drawn in priority order, each over the dimmed snapshot; with none active,
        // every object draws in list order on black.
        if (boardStepPending) {
            dimmedScene.render();
            tutorial.showDialog();
        } else if (stageEnded) {
            dimmedScene.render();
            resultOverlay.render();
        } else if (activating && !essenceDialog.isActivated()) {
            dimmedScene.render();
            essenceDialog.render();
        } else if (paused) {
            dimmedScene.render();
            pauseScreen.render();
        } else {
            Graphics.clearScreen(Color.BLACK);
            for (int i = 0; i < objects.size(); i++) {
                objects.get(i).render();
            }
        }
    }

    @Override
    public void pause() {
        // Pausing works only in live play and not while leaving, restarting or in the essence
        // dialog; a repeat call while already paused adds the pause screen again.
        if (tracker.isTracking() && !killRequested && !activating && !restartRequested) {
            textOverlay.disable();
            addObject(pauseScreen);
            paused = true;
            dimmedScene.clearCache();
            GameAnalytics.logPauseStage(stage.getStageId(), (int) tracker.getElapsed());
        }
    }

    @Override
    public void resume() {}

    /**
     * Shuts the essence dialog and restores the text, the HUD and the skip icon; restart true
     * skips logging the return to this screen.
     */
    private void closeEssenceDialog(boolean restart) {
        if (restart == false) {
            GameAnalytics.openScreen("GameScreen");
        }
        activating = false;
        scheduleRemoval(essenceDialog);
        textOverlay.enable();
        orbHud.resume();
        addObject(skipIcon);
    }

    /**
     * Runs once per stage: music returns to the menu track, endDelay is set, and the clear or
     * game-over banner plays, based on the tracker's completion state.
     */
    private void endStage(boolean success) {
        if (tracker.isStageFinished() == false) {
            SoundManager.playMusic(R.raw.minigame1_music, (PixieGame) game);
            endDelay = success ? 4 : 7;
            tracker.markFinished();
            speedScale = 0.1f; // slow motion while the stage ends
            if (tracker.isCompleted()) {
                SoundManager.playSoundOnce(Assets.bigDrumSound);
                textOverlay.begin(TextOverlay.TextKind.STAGE_CLEAR, 2f, 0f);
            } else {
                SoundManager.playSoundOnce(Assets.hitLoinShortSound);
                textOverlay.begin(TextOverlay.TextKind.GAME_OVER, 2f, 0f);
            }
        }
    }

    /**
     * Starts the tracker clock that spawns, the end checks and input all wait on.
     */
    private void beginTracking() {
        tracker.startTracking();
    }
}
