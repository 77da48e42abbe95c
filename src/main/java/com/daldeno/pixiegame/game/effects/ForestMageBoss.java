/*
 * Runs a boss fight in which the boss slides in, waits through an intro, then spawns orb waves
 * while sheltering behind two thorn bars made of Target segments that report hits back through
 * onSegmentHit. Counted hits in onHit advance burstCount, which brings the top bar down or the
 * bottom bar up and arms a delayed volley; after the sixth count a volley enrages the boss. update
 * moves the bars, runs the wave, volley and taunt timers and moves the boss. render draws the boss
 * and the bars and, once dead, a death sequence timed by dyingTime. The bar positions, the segment
 * lists and the phase flags are the state these methods share.
 */
package com.daldeno.pixiegame.game.effects;

import android.graphics.PointF;

import app.engine.Graphics;
import app.engine.MathUtils;
import app.engine.SoundManager;
import com.daldeno.pixiegame.game.Easing;
import com.daldeno.pixiegame.game.EffectBuilder;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.GameConfig;
import com.daldeno.pixiegame.game.PooledTransform;
import com.daldeno.pixiegame.game.Assets;

import java.util.ArrayList;

@SuppressWarnings("FieldCanBeLocal")
public class ForestMageBoss extends Orb {

    // Bar images slide in from the screen edges until fully visible
    private static final float BOTTOM_BAR_RAISED_Y = 1080f - Assets.lowerThorns.getDesiredHeight();
    /**
     * With topBarY at this value the upper image ends exactly at y 0, so render treats it as
     * hidden and skips it.
     */
    private static final float OFFSCREEN_Y = -Assets.upperThorns.getDesiredHeight();

    /**
     * Stays false through the intro; once set, the wave, volley and taunt timers start running.
     */
    private boolean phaseStarted = false;
    /**
     * Counts hits at most once per 0.5 s of hitCooldown; counts 1 to 6 choose bar moves, and 6 or
     * more lets the next volley enrage the boss.
     */
    private int burstCount = 0;
    /**
     * Seconds of shake and flashing after a hit, set to 1, or 2 for type 4 hits.
     */
    private float flashTimer;
    /**
     * Set to 1 by waves, bar moves and thorns; render draws the cyan glow while it is positive.
     */
    private float glowTimer;
    /**
     * Time since the wave that armed the volley; the volley fires once it passes 5.
     */
    private float orbTimer;
    /**
     * A two-step gate: onHit sets orbReady, the next spawnWave sets volleyArmed, and the volley
     * needs both.
     */
    private boolean orbReady;
    private boolean volleyArmed;
    /**
     * A wave spawns and this resets each time it reaches 7.
     */
    private float spawnTimer;
    private float stageTimer;
    /**
     * Orbs per wave, raised by 1 per volley and by 7 on the taunt and on the enrage.
     */
    private int orbWaveSize = 3;
    private boolean enraged = false;

    /**
     * Counts only segment hits landing between y 0 and 1080, and drives the hint texts.
     */
    private int hitCount = 0;

    /**
     * retreating and lowering drive the top bar, while hiding and rising drive the bottom bar;
     * each begin method clears the opposing flag of its pair.
     */
    private boolean retreating = false;
    private boolean hiding = false;
    private boolean lowering = false;
    private boolean rising = false;

    /**
     * Both bars start at the hidden positions that render skips.
     */
    private float bottomBarY = 1080f;
    private float topBarY = OFFSCREEN_Y;
    private boolean finalPhaseEntered = false;
    /**
     * Grows only after dead is set and drives the death timeline in render.
     */
    private float dyingTime = 0;
    /**
     * Ends of the intro slide, in the units posX uses.
     */
    private float startX;
    private float endX;

    private boolean uncorrupted = false;
    /**
     * Runs from 0 to 3 to record which death ring sounds have played.
     */
    private int deathStage = 0;
    private boolean burstHintShown = false;
    private boolean spawnRingStarted = false;
    /**
     * Reset by every accepted hit; 60 s without one triggers the taunt.
     */
    private float timeSinceHit = 0;
    private boolean taunted = false;

    /**
     * Reused by emitTrail for each sample, so no point is allocated per call.
     */
    private PointF tmpPoint = new PointF(0, 0);
    /**
     * Time left over below one trail interval, carried to the next frame.
     */
    private float trailAccumulator = 0;

    /**
     * Update overwrites each segment's Y every frame from the matching bar position.
     */
    private ArrayList<Target> bottomSegments = new ArrayList<>();
    private ArrayList<Target> topSegments = new ArrayList<>();
    /**
     * Grows every frame from construction, and is reset only when a hit is counted.
     */
    private float hitCooldown = 0;


    public ForestMageBoss(float x, float y, EffectCallback world) {
        // The boss starts still and unhittable; update makes it hittable once the intro ends.
        super(x, y,  MathUtils.fromPercent(200), 0, 0, world);
        hittable = false;
        hitPoints = 56;
        hitRadius = 100;
        score = 50;

        // For example, if toPercent(x) is 2000, endX is 2000 and startX is 400; update eases posX
        // between them over the first 5 s of timer.
        startX = MathUtils.toPercent(x) - 1600;
        endX = MathUtils.toPercent(x);

        // The bottom bar gets 16 segments in columns x1, x2 and x1 from y 1100 up to 450, and the
        // top bar 16 in x5, x6 and x7 from 0 down to 625.
        float x1 = 1300, x2 = 1275;


        addBottomSegment(x1, 1100);
        addBottomSegment(x1, 1050);
        addBottomSegment(x1, 1000);
        addBottomSegment(x1, 950);
        addBottomSegment(x1, 900);
        addBottomSegment(x1, 850);
        addBottomSegment(x1, 800);

        addBottomSegment(x2, 800);
        addBottomSegment(x2, 750);
        addBottomSegment(x2, 700);
        addBottomSegment(x2, 650);
        addBottomSegment(x2, 600);
        addBottomSegment(x2, 550);
        addBottomSegment(x2, 500);

        addBottomSegment(x1, 500);
        addBottomSegment(x1, 450);

        float x5 = 1125, x6 = 1175, x7 = 1200;

        addTopSegment(x5, 0);
        addTopSegment(x5, 50);
        addTopSegment(x5, 100);
        addTopSegment(x5, 150);
        addTopSegment(x5, 200);
        addTopSegment(x5, 250);

        addTopSegment(x6, 250);
        addTopSegment(x6, 300);
        addTopSegment(x6, 350);
        addTopSegment(x6, 400);
        addTopSegment(x6, 450);

        addTopSegment(x7, 450);
        addTopSegment(x7, 500);
        addTopSegment(x7, 550);
        addTopSegment(x7, 600);
        addTopSegment(x7, 625);

        world.onEffect(EffectBuilder.obtain("INFLUENCE_DRAW_BURST", this));
    }

    /**
     * Converts the position with fromPercent, makes the boss the listener so onSegmentHit receives
     * the segment's hits, keeps it for bar tracking and adds it to the world at layer 100.
     */
    private void addBottomSegment(float x, float y) {
        Target seg = new Target(MathUtils.fromPercent(x), MathUtils.fromPercent(y), world);
        seg.setListener(this);
        bottomSegments.add(seg);
        world.onEffect(EffectBuilder.withLayer("ADD_EXISTING_GAMEOBJECT", seg, 100));
    }

    /**
     * Same as addBottomSegment, but the segment follows the top bar.
     */
    private void addTopSegment(float x, float y) {
        Target seg = new Target(MathUtils.fromPercent(x), MathUtils.fromPercent(y), world);
        seg.setListener(this);
        topSegments.add(seg);
        world.onEffect(EffectBuilder.withLayer("ADD_EXISTING_GAMEOBJECT", seg, 100));
    }

    @Override
    public void update(float elapsed) {
        // The timer advances first, so the intro slide, bob and shake below use this frame's time.
        advanceTimer(elapsed);

        for (Target seg : topSegments) {
            seg.setY(topBarY);
        }
        // Bottom segments get the offset from the raised position: 0 when fully raised, and the
        // image height when bottomBarY is 1080.
        for (Target seg : bottomSegments) {
            seg.setY(bottomBarY - BOTTOM_BAR_RAISED_Y);
        }

        // These run whatever the phase; glowTimer goes negative once spent, which render treats as
        // off.
        stageTimer += elapsed;
        hitCooldown += elapsed;
        glowTimer -= elapsed;

        if (spawnRingStarted) {
            trailAccumulator += elapsed;
            float interval = 0.013f;
            // Emits one trail sample per 13 ms; at elapsed 0.03, steps is 2 and 0.004 s carries
            // over.
            int steps = (int)(trailAccumulator / interval);
            for (int i = 0; i < steps; i++) {
                emitTrail();
            }
            trailAccumulator -= steps * interval;
        }

        // The fight timers only run after the intro; the branch below starts the fight once
        // stageTimer reaches 19 s.
        if (phaseStarted && !dead) {
            orbTimer += elapsed;
            spawnTimer += elapsed;
            timeSinceHit += elapsed;
        } else if (!phaseStarted && stageTimer >= 7 + 12) {
            stageTimer = 0;
            // spawnTimer was 0 during the intro, so starting at 2 puts the first wave 5 s after
            // the fight begins.
            spawnTimer += 2;
            phaseStarted = true;
            hittable = true;
        }

        // Fires at most once, and never after the enrage; the taunted flag also widens later waves
        // through spawnWave.
        if (!dead && phaseStarted && !enraged && timeSinceHit >= 60 && !taunted) {
            taunted = true;
            world.onEffect(EffectBuilder.withText("SHOW_SPOKEN_TEXT", this, "YOU WILL NEVER WIN!"));
            world.onEffect(EffectBuilder.withText("SHOW_SPOKEN_TEXT", this, "TAKE THIS!"));
            orbWaveSize += 7;
        }

        // Bars move at 2000 units per second. Lowering clamps at 0, but retreating has no clamp.
        // Rendering stops once topBarY reaches OFFSCREEN_Y.
        if (lowering || retreating) {
            if (!retreating && topBarY < 0) {
                topBarY += elapsed * 2000;
                if (topBarY > 0) topBarY = 0;
            } else if (retreating && topBarY > OFFSCREEN_Y) {
                topBarY -= elapsed * 2000;
            }
        }

        if (rising || hiding) {
            // Rising clamps at BOTTOM_BAR_RAISED_Y. Hiding stops adding once bottomBarY reaches
            // 1080, which is the limit render checks.
            if (!hiding && bottomBarY > BOTTOM_BAR_RAISED_Y) {
                bottomBarY -= elapsed * 2000;
                if (bottomBarY < BOTTOM_BAR_RAISED_Y) bottomBarY = BOTTOM_BAR_RAISED_Y;
            } else if (hiding && bottomBarY < 1080f) {
                bottomBarY += elapsed * 2000;
            }
        }

        if (flashTimer > 0) {
            flashTimer -= elapsed;
            // Shakes sideways while flashTimer is positive.
            offsetX = Easing.cosWave(timer, 4, 30);
        }

        if (!dead) {
            // Waves stop once the boss is dead.
            if (spawnTimer >= 7) {
                spawnTimer = 0;
                spawnWave(orbWaveSize, enraged || taunted);
            }

            // Example: burst 2 sets orbReady, the next wave arms the volley and resets orbTimer,
            // and 5 s later orbWaveSize grows from 3 to 4 and the bars retreat.
            if (orbReady && orbTimer > 5 && volleyArmed) {
                orbReady = false;
                volleyArmed = false;

                // The first volley after burstCount reaches 6 enrages the boss: it moves to layer
                // 100, shows text, drifts left and gets 7 more orbs per wave.
                if (!enraged && burstCount >= 6) {
                    renderLayer = 100;
                    world.onEffect(EffectBuilder.obtain("UPDATE_RENDER_LAYER", this));
                    world.onEffect(EffectBuilder.withDuration("SHOW_SPOKEN_TEXT", this, "", 2f));
                    world.onEffect(EffectBuilder.withText("SHOW_BOSS_TEXT", this, "TAKE THIS!"));
                    enraged = true;
                    velocityX = -250;
                    orbWaveSize += 7;
                } else {
                    orbWaveSize++;
                }

                // Every volley, enraged or not, sends both bars away.
                beginRetreat();
            }
        } else {
            dyingTime += elapsed;
        }

        // The enraged drift stops at posX 1250, where the boss is pinned for good.
        if (enraged && !finalPhaseEntered && posX <= 1250) {
            posX = 1250;
            velocityX = 0;
            finalPhaseEntered = true;
        }

        if (timer < 5) {
            // During the first 5 s of timer, this overrides any position the velocity gave.
            posX = endX - Easing.easeOutExpo(timer, startX, 5);
        }
        offsetY = Easing.cosWave(timer, 10, 5);

        // Velocity integrates after the rules above, so a clamp made this frame holds.
        velocityX += accelerationX * elapsed;
        posX += velocityX * elapsed;
        posY += velocityY * elapsed;
    }

    @Override
    public void onHit(int amount, int type, Orb orb, PointF pos) {
        // Type 4 hits are dropped entirely while lowering or rising is set, which lasts from
        // beginLower or beginRise until beginRetreat.
        if (type == 4 && (lowering || rising)) {
            return;
        }

        // Only hits that got past the check above reset timeSinceHit.
        super.onHit(amount, type, orb, pos);

        timeSinceHit = 0;

        // Running out of hit points sends the bars away, stops the drift, plays the chime and
        // clears leaves.
        if (hitPoints == 0) {
            beginRetreat();
            velocityX = 0;
            SoundManager.playSoundOnce(Assets.chimesSound);
            world.onEffect(EffectBuilder.obtain("CLEAR_LEAVES", this));
        }

        if (!dead) {
            flashTimer = 1;
            if (type == 4) {
                flashTimer = 2;
            }

            // Example: hits at 20.0, 20.3 and 20.6 s count the first and third only, because
            // hitCooldown restarts only on a counted hit.
            if (hitCooldown >= 0.5f) {
                hitCooldown = 0;
                burstCount++;

                if (burstCount == 1) {
                    // The first counted hit moves the boss to layer 73.
                    renderLayer = 73;
                    world.onEffect(EffectBuilder.obtain("UPDATE_RENDER_LAYER", this));
                }

                // Bar pattern: counts 1, 4 and 5 lower the top bar, counts 2, 3 and 6 raise the
                // bottom bar, and later counts move no bar.
                if (burstCount == 1 || burstCount == 4 || burstCount == 5) {
                    beginLower();
                } else if (burstCount == 2 || burstCount == 3 || burstCount == 6) {
                    beginRise();
                }

                if (burstCount == 2 || burstCount == 4 || burstCount == 6) {
                    // Bursts 4 and 6 also spawn a thorn. All three of bursts 2, 4 and 6 arm
                    // orbReady and reset volleyArmed, so the next wave starts the 5 s volley
                    // countdown.
                    if (burstCount != 2) {
                        spawnThorn();
                    }
                    orbReady = true;
                    volleyArmed = false;
                }
            }
        }
    }

    public void onSegmentHit(Target seg, int type) {
        // Segments above or below the screen are ignored, so hidden bar pieces neither count nor
        // trigger text.
        if (seg.getPosition().y < 0) return;
        if (seg.getPosition().y > 1080f) return;

        hitCount++;

        // hitCount only rises, so this text shows once.
        if (!dead && hitCount == 3) {
            world.onEffect(EffectBuilder.withText("SHOW_TEXT", this, "What's this\nmade off?!"));
            world.onEffect(EffectBuilder.withText("SHOW_TEXT", this, "It blocks\nevery attack!"));
        }

        // The burst hint shows once, on the first type 4 segment hit after the third.
        if (hitCount > 3 && !burstHintShown && type == 4) {
            burstHintShown = true;
            world.onEffect(EffectBuilder.withDuration("SHOW_TEXT", this, "", 0.5f));
            world.onEffect(EffectBuilder.withText("SHOW_TEXT", this, "Even BURST\nis stopped"));
        }
    }

    private void spawnWave(int count, boolean buff) {
        SoundManager.playSoundOnce(Assets.bushSound);

        // Orbs fall from y -200 at random x between 1000 and 1600, or up to 1800 when enraged or
        // taunted.
        float max = buff ? 1800 : 1600;
        for (int i = 0; i < count; i++) {
            float x = MathUtils.randomInt(1000, (int) max);
            float y = -200;
            spawnOrb(x, y);
        }
        glowTimer = 1;

        // Arming here makes the 5 s volley countdown start at this wave.
        if (orbReady) {
            volleyArmed = true;
            orbTimer = 0;
        }
    }

    private void spawnOrb(float x, float y) {
        world.onEffect(EffectBuilder.withTarget("SPAWN_ORB", this, PooledTransform.obtain(18, 0, MathUtils.fromPercent(x), MathUtils.fromPercent(y))));
    }

    /**
     * Clearing rising and lowering also lets onHit accept type 4 hits again.
     */
    private void beginRetreat() {
        retreating = true;
        hiding = true;
        rising = false;
        lowering = false;
    }

    private void beginRise() {
        glowTimer = 1;
        hiding = false;
        rising = true;
        // Snaps the bar to hidden, so it slides up from the bottom edge on every rise, even if
        // already up.
        bottomBarY = 1080f;

        SoundManager.playSoundOnce(Assets.dragSound);
    }

    private void emitTrail() {
        // Picks a random point in the square of half-width 3 × radius and keeps it only if it lies
        // between radius and 3 × radius; rejected samples are not retried.
        int x = MathUtils.randomInt(Math.round(getPosition().x - radius * 3), Math.round(getPosition().x + radius * 3));
        int y = MathUtils.randomInt(Math.round(getPosition().y - radius * 3), Math.round(getPosition().y + radius * 3));

        tmpPoint.set(x, y);
        float dist = MathUtils.distance(tmpPoint, getPosition());
        if (dist < radius * 3 && dist > radius) {
            world.onEffect(EffectBuilder.withTarget("ADD_TRAIL", this, PooledTransform.obtain(-1, -1, x, y)));
        }
    }

    private void spawnThorn() {
        world.onEffect(EffectBuilder.withTarget("SPAWN_ORB", this, PooledTransform.obtain(19, 0)));
        glowTimer = 1;
    }

    private void beginLower() {
        glowTimer = 1;
        retreating = false;
        lowering = true;
        // Snaps the bar to hidden, so it slides in from the top on every lowering.
        topBarY = OFFSCREEN_Y;

        SoundManager.playSoundOnce(Assets.dragSound);
    }

    @Override
    public void render() {
        if (glowTimer > 0) {
            // The radius jitters between radius and radius + 20, seeded by timer.
            Graphics.fillCircle(getPosition().x, getPosition().y, MathUtils.seededRandomInt((int) radius, (int) radius + 20, timer), GameConfig.colorCyanCopy);
        }

        if (!uncorrupted) {
            Graphics.drawImage(Assets.forestmage, getPosition().x - radius - 158, getPosition().y - radius - 168);
        } else {
            Graphics.drawImage(Assets.forestmageUncorrupted, getPosition().x - radius - 168, getPosition().y - radius - 182);
        }
        // Flashes only while more than 0.5 s of flashTimer remains, drawing the white circle when
        // the wave is negative, which makes it blink.
        if (flashTimer > 0.5f) {
            float mod = Easing.cosWave(flashTimer, 1, 70);
            if (mod < 0) {
                Graphics.fillCircle(getPosition().x, getPosition().y, MathUtils.seededRandomInt((int) radius, (int) radius + 20, timer), GameConfig.colorWhite);
            }
        }

        if (topBarY > OFFSCREEN_Y) {
            Graphics.drawImage(Assets.upperThorns, 1025, topBarY);
        }
        if (bottomBarY < 1080f) {
            Graphics.drawImage(Assets.lowerThorns, 1125, bottomBarY);
        }

        // The death timeline runs against dyingTime: rings expand at 5, 5.5 and 6 s, each with its
        // sound played once. A white fill lasts until 7.65 s and then gives way to an expanding
        // stroke. The uncorrupted image starts at 7 s, and the trail starts at 8 s.
        if (dead && dyingTime < 10) {
            // The else-if chain advances at most one stage per frame, so each sound plays once
            // even after a long frame.
            if (dyingTime >= 5f && deathStage <= 0) {
                deathStage = 1;
                SoundManager.playSoundOnce(Assets.woopSound);
            } else if (dyingTime >= 5.5f && deathStage == 1) {
                deathStage = 2;
                SoundManager.playSoundOnce(Assets.woopSound);
            } else if (dyingTime >= 6f && deathStage == 2) {
                deathStage = 3;
                SoundManager.playSoundOnce(Assets.woopSound);
            }

            float line;
            line = Easing.progress(5f, 5f + 0.15f, dyingTime, true);
            Graphics.strokeCircle(getPosition().x, getPosition().y, line * 2000, 250, GameConfig.colorWhite);
            line = Easing.progress(5.5f, 5.5f + 0.15f, dyingTime, true);
            Graphics.strokeCircle(getPosition().x, getPosition().y, line * 2000, 250, GameConfig.colorWhite);
            line = Easing.progress(6f, 6f + 0.15f, dyingTime, true);
            Graphics.strokeCircle(getPosition().x, getPosition().y, line * 2000, 250, GameConfig.colorWhite);

            // Until 7.65 s, a white fill grows over the boss; after that, a stroke of radius 2000
            // widens until 8 s.
            if (dyingTime <= 7f + 0.65f) {
                Graphics.fillCircle(getPosition().x, getPosition().y, MathUtils.seededRandomInt((int) radius, (int) radius + 20, timer), GameConfig.colorWhite);

                line = Easing.progress(7f, 7f + 0.15f, dyingTime, false);
                Graphics.fillCircle(getPosition().x, getPosition().y, line * 2000, GameConfig.colorWhite);
            } else {
                line = Easing.progress(7f + 0.65f, 8, dyingTime, true);
                Graphics.strokeCircle(getPosition().x, getPosition().y, 2000, line * 4000, GameConfig.colorWhite);
            }

            if (dyingTime >= 7 && !uncorrupted) {
                uncorrupted = true;
                SoundManager.playSoundOnce(Assets.breakGlassSound);
            }

            // This flag makes update start emitting trail samples.
            if (dyingTime >= 8 && !spawnRingStarted) {
                spawnRingStarted = true;
                SoundManager.playSoundOnce(Assets.transformSound);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Both getters return the raw bar positions used by update.
     */
    public float getBottomBarY() {
        return bottomBarY;
    }

    public float getTopBarY() {
        return topBarY;
    }
}
