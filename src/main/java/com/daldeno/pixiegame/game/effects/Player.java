package com.daldeno.pixiegame.game.effects;

import android.graphics.Color;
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
import com.daldeno.pixiegame.game.UpgradeManager;

import java.util.ArrayList;

/**
 * Represents the player's entity in the game: it charges and fires a burst,
 * tracks its shots and hit points, and draws its aim and burst effects.
 *
 * <p>Each {@link #update(float)} tick the player:</p>
 * <ul>
 *   <li>Ticks all timers and drives the charge mechanic</li>
 *   <li>Animates landing and floating</li>
 *   <li>Applies gravity and velocity</li>
 * </ul>
 */
public class Player extends Orb {

    /** The number of shots remaining. */
    private int shots = 0;
    /** The angle (in degrees) the player is aiming. */
    private float aimAngle = -10;
    /** Whether the player is currently landing (moving into position). */
    private boolean landing = false;
    /** Whether the post-hit flash (during which no damage is taken) is active. */
    private boolean hitFlash = false;
    /** Timer controlling the hit-flash cycle. */
    private float hitFlashTimer = 0;
    /** Time since the last {@link #onShot()}. */
    public float timeSinceShot = 0;
    /** Time since time freeze started. */
    public float freezeTimer = 0;
    /** Whether time is currently frozen. */
    private boolean timeFrozen = false;
    /** Number of {@link #onShot()} calls since time freeze started. */
    private int freezeShots = 0;
    /** Current energy level (drives the charge mechanic). */
    public float energy = 1000;
    /** Whether the player is currently charging. */
    private boolean charging = false;
    /** Elapsed charge time. */
    private float chargeTime = 0;
    /** Sound ID for the charge sound (-1 if not playing). */
    private int chargeSound = -1;
    /** Whether a "no energy" warning is pending. */
    private boolean noEnergyWarning = false;
    /** Time since the no-energy warning started. */
    private float noEnergyTimer = 0;
    /** Starting point for the burst lightning beam. */
    private PointF startPoint = new PointF(1920, -4000);
    /** Target point for the burst lightning beam. */
    private PointF targetPoint = new PointF(1920, 5080);
    /** Whether the burst is fully charged (reached charge threshold). */
    private boolean burstCharged = false;
    /** Whether the charge sound has already been played. */
    private boolean chargeSoundPlayed = false;
    /** Animation fraction for the burst (0..1). */
    private float chargeFraction;
    /** Current burst radius for the glow indicator. */
    private float burstRadius;
    /** Amount by which the inner (white) beam is narrower than the outer one. */
    private float trailInset;
    /** Length of the preview bars' filled part. */
    private float previewLength;
    /** Half of {@link #previewLength}. */
    private float previewMidLength;
    /** Remaining length of the preview bars. */
    private float previewEndLength;
    /** Carried-over time for spawning trail particles. */
    private float trailCarry = 0;

    private static final int BURST_COLOR = Color.parseColor("#ff716b");

    // Per-frame scratch points reused by drawBeamCone / drawCharge to avoid allocation.
    private PointF origin = new PointF();
    private PointF trailUpper = new PointF();
    private PointF trailLower = new PointF();
    private PointF cornerUpper = new PointF();
    private PointF trailTopEnd = new PointF();
    private PointF trailBottomEnd = new PointF();
    private PointF trailLowerEnd = new PointF();
    private PointF boltUpper = new PointF();
    private PointF boltMid = new PointF();
    private PointF boltLower = new PointF();
    private PointF boltTail = new PointF();
    ArrayList<PointF> trailPoints = new ArrayList<PointF>();

    /** Set to true when the player has infinite shots. */
    public boolean infiniteShots = false;
    /** Whether movement/aim input is currently accepted. */
    private boolean movementEnabled = true;
    /** Whether the extra-life ring should be shown. */
    private boolean showExtraLifeRing = false;
    /** Whether movement has been frozen via {@link #freezeMovement()}. */
    private boolean frozenByOrb = false;

    /**
     * Creates a new player at the given starting position.
     *
     * @param posX      initial X position
     * @param posY      initial Y position
     * @param effectBus effect callback
     */
    public Player(float posX, float posY, EffectCallback effectBus) {
        super(posX, posY, MathUtils.fromPercent(250), 0, 0, effectBus);

        hitRadius = 100;
        hitPoints = 1;
        shots = 3;

        marked = true;
    }

    /**
     * Returns whether time is NOT currently frozen (convenience negation).
     *
     * @return true if time is not frozen
     */
    private boolean isNotTimeFrozen() {
        return !isTimeFrozen();
    }

    /**
     * Returns whether the current energy is within the burst window (0.7 to 0.8).
     *
     * @return true if in the burst window
     */
    private boolean inBurstWindow() {
        return energy > 0.7f && energy <= 0.8f;
    }

    /**
     * Consumes one shot unless infinite shots are enabled.
     */
    private void consumeShot() {
        if (!infiniteShots) {
            shots--;
        }
    }

    /**
     * Freezes player movement and sets aim to zero.
     */
    public void freezeMovement() {
        setAimAngle(0);
        movementEnabled = false;
        frozenByOrb = true;
    }

    /**
     * Resumes player movement.
     */
    public void resumeMovement() {
        movementEnabled = true;
        frozenByOrb = false;
    }

    /**
     * Returns whether the player's burst is fully charged.
     *
     * @return true if the burst is charged
     */
    public boolean isBurstCharged() {
        return burstCharged;
    }

    /**
     * Returns whether the player's movement is frozen.
     *
     * @return true if frozen
     */
    public boolean isFrozenByOrb() {
        return frozenByOrb;
    }

    /**
     * Returns whether time is currently frozen.
     *
     * @return true if time is frozen
     */
    public boolean isTimeFrozen() {
        return timeFrozen;
    }

    /**
     * Resets the time since the last shot, spawns two helper leaves when Forest power
     * triggers, counts down an active time freeze and plays a sound.
     */
    public void onShot() {
        timeSinceShot = 0;

        if (UpgradeManager.isForestPowerTriggered()) {
            world.onEffect(EffectBuilder.withTarget("SPAWN_ORB", this,
                    PooledTransform.obtain(35, 0, MathUtils.fromPercent(0), MathUtils.fromPercent(-200))));
            world.onEffect(EffectBuilder.withTarget("SPAWN_ORB", this,
                    PooledTransform.obtain(35, 0, MathUtils.fromPercent(0), MathUtils.fromPercent(-200))));
        }

        if (timeFrozen) {
            freezeShots++;
            // The freeze ends either after this many shots or, in addElapsed, once enough time
            // passes, whichever happens first.
            if (freezeShots >= UpgradeManager.getMaxShots()) {
                stopTimeFreeze();
            }
        }

        SoundManager.playSoundRandomRate(Assets.laserSound, 0.7f, 2);
    }

    /**
     * Resets the player's charge state after a shot.
     */
    public void resetCharge() {
        consumeShot();
        energy = 0;
        burstCharged = false;
    }

    /**
     * Triggers the player's landing animation.
     */
    public void launch() {
        offsetX = -400f;
        landing = true;
    }

    /**
     * Begins charging the player's energy.
     */
    public void startCharge() {
        if (isNotTimeFrozen()) {
            charging = true;
            chargeTime = 0;
            burstCharged = false;
            chargeSoundPlayed = false;
        }
    }

    /**
     * Initiates a "no energy" warning show.
     */
    public void startNoEnergyWarning() {
        if (isNotTimeFrozen()) {
            noEnergyWarning = true;
            noEnergyTimer = 0;
        }
    }

    /**
     * Places the player onto the stage (called after landing completes).
     */
    public void landOnStage() {
        offsetX = 0;
        landing = false;
        world.onEffect(EffectBuilder.obtain("PLAYER_ANIMATED_ONTO_STAGE", this));
    }

    /**
     * Cancels the current charge.
     */
    public void cancelCharge() {
        charging = false;
        chargeTime = 0;
        burstCharged = false;
        chargeSoundPlayed = false;
        SoundManager.stopSound(chargeSound);
    }

    /**
     * Clears the no-energy warning flag.
     */
    public void clearNoEnergyWarning() {
        noEnergyWarning = false;
        noEnergyTimer = 0;
    }

    /**
     * Ends time-freeze and notifies the world.
     */
    public void stopTimeFreeze() {
        if (timeFrozen) {
            timeFrozen = false;
            world.onEffect(EffectBuilder.obtain("PLAYER_STOP_TIME_FREEZE", this));
        }
    }

    /**
     * Per-frame update: ticks charge, handles no-energy warning, animates
     * landing, applies gravity, and spawns trail particles during the burst window.
     *
     * @param dt delta time in seconds
     */
    @Override
    public void update(float dt) {
        advanceTimer(dt);

        if (inBurstWindow()) {
            trailCarry += dt;
            // Whole spawns are taken from the carried time, one per 0.007 s; e.g. 0.02 s carried
            // gives 2 spawns and leaves 0.006 s for the next frame, so the spawn rate does not
            // depend on frame length.
            int spawns = (int) (trailCarry / 0.007f);
            for (int i = 0; i < spawns; i++) {
                world.onEffect(EffectBuilder.withTarget("ADD_TRAIL", this, PooledTransform.obtain(-1, -1,
                        MathUtils.randomInt((int) getTipPosition().x + 50, 1920),
                        MathUtils.randomInt(490, 590))));
            }
            // Only the time used by the spawns is removed, so the remainder is always below 0.007
            // s while the window lasts.
            trailCarry -= spawns * 0.007f;
        } else {
            // Leaving the window drops any leftover, so re-entering it never releases a burst of
            // trail spawns at once.
            trailCarry = 0;
        }

        if (charging) {
            chargeTime += dt;

            // The charge sound branch runs first: on the frame it fires, the threshold check is
            // skipped, so the burst is charged at the earliest one frame after the sound, even if
            // the multiplier is below 0.5.
            if (!burstCharged && charging) {
                if (chargeTime >= 0.5f && !chargeSoundPlayed) {
                    chargeSoundPlayed = true;
                    chargeSound = SoundManager.playSoundOnce(UpgradeManager.isDestructionActive()
                                    ? Assets.chargeSound
                                    : Assets.chargeLongSound
                    );
                } else if (chargeTime >= UpgradeManager.getBurstChargeTime()) {
                    burstCharged = true;
                    world.onEffect(EffectBuilder.obtain("PLAYER_BURST_CHARGED", this));
                }
            }
        }

        if (noEnergyWarning) {
            noEnergyTimer += dt;
            if (noEnergyTimer >= 0.5f) {
                clearNoEnergyWarning();
                world.onEffect(EffectBuilder.obtain("NO_ENERGY_WARNING", this));
            }
        }

        if (movementEnabled) {
            offsetY = Easing.cosWave(timer, 10, 5);
        }

        if (landing) {
            offsetX += MathUtils.toPercent(3) * dt;
            if (offsetX >= 0) {
                landOnStage();
            }
        }

        if (hitFlash) {
            hitFlashTimer -= dt;
            if (hitFlashTimer <= 0) {
                hitFlash = false;
                hitFlashTimer = 0;
            }
        }

        if (movementEnabled) {
            velocityY += gravity * dt;
            posX += velocityX * dt;
            posY += velocityY * dt;
        }
    }

    /**
     * Handles player being hit by an enemy or effect. Applies damage unless hit
     * by an angry bouncer or hit-flashing. Triggers shotdown at zero hit points.
     *
     * @param damage       number of hit points to subtract
     * @param type         type of hit; type 2 also plays a sound
     * @param source       the entity that hit the player
     * @param contactPoint contact position
     */
    @Override
    public void onHit(int damage, int type, Orb source, PointF contactPoint) {
        if (type == 2) {
            SoundManager.playSoundOnce(Assets.slamSound);
        }
        // A hit from an angry Bouncer is ignored entirely: no damage, no flash and no effects,
        // though a type 2 hit still plays its sound above.
        if (source instanceof Bouncer && ((Bouncer) source).angry) {
        } else {
            // While the hit flash runs (one second after a hit), further hits deal no damage; a
            // dead player also takes none.
            if (!dead && !hitFlash) {
                this.hitPoints -= damage;
                // Hit points are clamped at zero so the death check below is an exact equality
                // test even for large damage.
                this.hitPoints = Math.max(this.hitPoints, 0);

                hitFlash = true;
                hitFlashTimer = 1f;
                // Taking a hit hides the extra-life ring shown by grantExtraLife.
                showExtraLifeRing = false;

                world.onEffect(EffectBuilder.obtain("PLAYER_SHOT", this));

                if (this.hitPoints == 0) {
                    dead = true;
                    this.hitType = type;
                    // On death gravity is raised to 3.2 times the scaled 9.81, so the body drops
                    // fast off screen.
                    gravity = MathUtils.toPercent(9.81f) * 3.2f;
                    world.onEffect(EffectBuilder.obtain("PLAYER_SHOTDOWN", this));
                }
            }
        }
    }

    /**
     * Draws the beam cone from the aim tip towards the right edge, clipped
     * against the boss's bars.
     *
     * @param upperEnd upper end point of the cone
     * @param lowerEnd lower end point of the cone
     * @param boss     the boss (used for bar positions)
     * @param color    fill colour for the trail
     */
    public void drawBeamCone(PointF upperEnd, PointF lowerEnd, ForestMageBoss boss, int color) {
        // The cone is cut at x 1236 using the beam's edge lines from the tip, so the narrow part
        // up to there is a plain triangle.
        trailUpper.set(1236, MathUtils.interpolateLineY(origin, upperEnd, 1235));
        trailLower.set(1236, MathUtils.interpolateLineY(origin, lowerEnd, 1235));

        Graphics.fillTriangle(trailUpper, origin, trailLower, color);
        // The later polygons start one pixel further left, at 1235, so they overlap the triangle
        // and leave no seam.
        trailUpper.x -= 1;
        trailLower.x -= 1;
        cornerUpper.set(1235, boss.getTopBarY() + Assets.upperThorns.getDesiredHeight());
        // The upper corner is kept just above the tip's y so the polygon never folds back past the
        // origin.
        if (cornerUpper.y < origin.y) {
            cornerUpper.y = origin.y - 1;
        }
        float bossOff = boss.getTopBarY() + Assets.upperThorns.getDesiredHeight();
        // Mirrors the tip's y about the bar's bottom edge: with the bar bottom at 600 and the tip
        // at 540, the end point is at 660.
        trailTopEnd.set(1920, bossOff - origin.y + bossOff);
        if (trailTopEnd.y < origin.y) {
            trailTopEnd.y = origin.y - 1;
        }
        trailBottomEnd.set(1920, lowerEnd.y);
        // This shares the trailLower object instead of copying it, so lowering the end below also
        // moves trailLower.
        trailLowerEnd = trailLower;
        if (boss.getBottomBarY() < trailLowerEnd.y) {
            trailLowerEnd.y = trailBottomEnd.y = boss.getBottomBarY();
        }

        trailPoints.clear();
        trailPoints.add(cornerUpper);
        trailPoints.add(trailTopEnd);
        trailPoints.add(trailBottomEnd);
        trailPoints.add(trailLowerEnd);
        // The polygon is drawn only when its lower edge lies below its upper corner; otherwise the
        // bars cover the whole span.
        if(trailLowerEnd.y > cornerUpper.y) {

            Graphics.fillPolygon(trailPoints, color);
        }

        // Also shares the object: raising boltUpper below changes trailUpper as well.
        boltUpper = trailUpper;
        boltMid.set(1920, upperEnd.y);
        // Mirrors the tip's y about the bottom bar's y, the same way as the upper edge.
        boltLower.set(1920, boss.getBottomBarY() + (boss.getBottomBarY() - origin.y));
        boltTail.set(1235, boss.getBottomBarY());

        if (boltLower.y > origin.y) {
            boltLower.y = origin.y + 1;
        }
        if (boltTail.y > origin.y) {
            boltTail.y = origin.y + 1;
        }
        if (bossOff > boltUpper.y) {
            boltMid.y = bossOff;
            boltUpper.y = bossOff;
        }

        trailPoints.clear();
        trailPoints.add(boltUpper);
        trailPoints.add(boltMid);
        trailPoints.add(boltLower);
        trailPoints.add(boltTail);
        if(boltUpper.y < boltTail.y) {
            Graphics.fillPolygon(trailPoints, color);
        }
    }

    /**
     * Draws the full burst including the beam core, the beam cones and the
     * boss's bar images.
     *
     * @param boss the boss whose bars clip the beam
     */
    public void drawBurst(ForestMageBoss boss) {
        origin = getTipPosition();

        // The fraction is clamped to 1 and then eased as f + f - f², e.g. 0.5 becomes 0.75, and 1
        // stays 1.
        chargeFraction = Math.min(energy / 0.7f, 1);
        chargeFraction += chargeFraction - chargeFraction * chargeFraction;
        // The glow shrinks as the fraction grows and vanishes at full charge.
        burstRadius = (float) (MathUtils.randomInt(4, 5) * ((1 - chargeFraction) * 0.4));

        Graphics.fillCircle(origin.x, origin.y, MathUtils.toPercent(burstRadius), Beam.darkRed);
        Graphics.fillCircle(origin.x, origin.y, MathUtils.toPercent(burstRadius / 2f), Color.WHITE);

        PointF upperEnd = new PointF();
        PointF lowerEnd = new PointF();

        upperEnd.set(startPoint.x, startPoint.y);
        // At a fraction of 1 both ends meet at y 540, since -4000 + 4540 and 5080 - 4540 are both
        // 540, closing the beam to a line.
        upperEnd.y += chargeFraction * 4540;

        lowerEnd.set(targetPoint.x, targetPoint.y);
        lowerEnd.y -= chargeFraction * 4540;

        drawBeamCone(upperEnd, lowerEnd, boss, Beam.darkRed);

        // The white core is up to 600 narrower on each side than the dark beam and matches it at
        // full charge.
        trailInset = (1 - chargeFraction) * 600;

        upperEnd.y += trailInset;
        lowerEnd.y -= trailInset;

        drawBeamCone(upperEnd, lowerEnd, boss, Color.WHITE);

        Graphics.drawImage(Assets.upperThorns, 1025, boss.getTopBarY());
        Graphics.drawImage(Assets.lowerThorns, 1125, boss.getBottomBarY());
    }

    /**
     * Adds shots to the player's count (capped at {@code limit}).
     *
     * @param limit maximum number of shots
     */
    public void addShot(int limit) {
        // The pre-increment adds one before the cap, so the argument is only a limit, not an
        // amount.
        shots = Math.min(++shots, limit);
    }

    /**
     * Renders the player sprite, hit flash, and any charging/burst indicators.
     */
    @Override
    public void render() {
        if (timeFrozen || burstCharged) {
            Graphics.fillCircle(getPosition().x, getPosition().y,
                    MathUtils.seededRandomInt((int) radius, (int) radius + 20, timer), BURST_COLOR);
        }

        if (showExtraLifeRing) {
            Graphics.fillCircle(getPosition().x, getPosition().y, MathUtils.seededRandomInt((int) radius,
                    (int) radius + 12, timer), GameConfig.colorPaleGray);
        }

        // The sprite flashes by alternating with a white circle while the cosine wave of the
        // remaining flash time is negative.
        if (hitFlashTimer > 0 && Easing.cosWave(hitFlashTimer, 1, 70) < 0) {
            Graphics.drawImageRotated(Assets.darkOrb, getPosition().x - radius,
                    getPosition().y - radius, aimAngle);

            Graphics.fillCircle(getPosition().x, getPosition().y, MathUtils.seededRandomInt((int) radius,
                    (int) radius + 20, timer), GameConfig.colorWhite);
        } else {
            Graphics.drawImageRotated(Assets.darkOrb, getPosition().x - radius,
                    getPosition().y - radius, aimAngle);
        }

        if (inBurstWindow()) {
            // Maps energy 0.7..0.8 to 0..1; the bars shrink from the left as the fraction grows,
            // e.g. 0.75 gives 100 of 200 filled.
            chargeFraction = (energy - 0.7f) / 0.1f;
            previewLength = 200 * chargeFraction;
            previewMidLength = previewLength / 2f;
            previewEndLength = 200 - previewLength;

            Graphics.fillRect(500 + previewMidLength * 2, 540, previewEndLength * 2, 5, Color.WHITE);
            Graphics.fillRect(1000 + previewMidLength / 2f, 540, previewEndLength / 2f, 5, Color.WHITE);
            Graphics.fillRect(1400 + previewMidLength, 540, previewEndLength, 5, Color.WHITE);
        } else if (energy <= 0.7f && Math.random() > 0.25) {
            world.onEffect(EffectBuilder.obtain("DRAW_BURST", this));
        } else {
            if (chargeTime > 0 && !dead) {
                PointF tip = getTipPosition();

                // A growing ring shows during the final 0.3 s before the burst becomes charged.
                if (chargeTime >= UpgradeManager.getBurstChargeTime() - 0.3f) {
                    Graphics.strokeCircle(tip.x, tip.y, Easing.progress(UpgradeManager.getBurstChargeTime()
                        - 0.3f, UpgradeManager.getBurstChargeTime(), chargeTime, true) * 2000,
                        150, Beam.darkRed);
                }
                if (burstCharged) {
                    burstRadius = (float) (MathUtils.randomInt(1, 5) * 0.15);

                    Graphics.fillCircle(tip.x, tip.y, MathUtils.toPercent(burstRadius), Beam.darkRed);
                    Graphics.fillCircle(tip.x, tip.y, MathUtils.toPercent(burstRadius / 2f), Color.WHITE);
                } else if (charging && chargeTime > 0.1f) {
                    burstRadius = (float) (MathUtils.randomInt(1, 5) * ((chargeTime / UpgradeManager
                        .getBurstChargeTime()) * 0.1));

                    Graphics.fillCircle(tip.x, tip.y, MathUtils.toPercent(burstRadius), Beam.darkRed);
                    Graphics.fillCircle(tip.x, tip.y, MathUtils.toPercent(burstRadius / 6f), Color.WHITE);
                }
            }
        }
    }

    /**
     * Sets the player's aim direction (in degrees). No-op if movement is disabled.
     *
     * @param angleDegrees aim angle in degrees
     */
    public void setAimAngle(float angleDegrees) {
        if (movementEnabled) {
            this.aimAngle = angleDegrees;
        }
    }

    /**
     * Adds the frame time (and possibly triggers stop-time-freeze completion).
     *
     * @param elapsed the time to add
     */
    public void addElapsed(float elapsed) {
        timeSinceShot += elapsed;
        this.energy += elapsed;
        if (timeFrozen) {
            freezeTimer += elapsed;
            // Time passed during the freeze counts toward ending it, next to the shot count in
            // onShot.
            if (freezeTimer >= UpgradeManager.getMaxShotsAsFloat()) {
                stopTimeFreeze();
            }
        }
    }

    /**
     * Adds one ammo/shot to the player's count.
     */
    public void addAmmo() {
        shots++;
    }

    /**
     * Grants an extra life (hit point) and shows the extra-life ring.
     */
    public void grantExtraLife() {
        hitPoints++;
        showExtraLifeRing = true;
    }

    /**
     * Draws the charging indicator (burst circle growing as energy charges).
     */
    public void drawCharge() {
        origin = getTipPosition();

        chargeFraction = Math.min(energy / 0.7f, 1);
        chargeFraction += chargeFraction - chargeFraction * chargeFraction;
        burstRadius = (float) (MathUtils.randomInt(4, 5) * ((1 - chargeFraction) * 0.4));

        Graphics.fillCircle(origin.x, origin.y, MathUtils.toPercent(burstRadius), Beam.darkRed);
        Graphics.fillCircle(origin.x, origin.y, MathUtils.toPercent(burstRadius / 2f), Color.WHITE);

        trailUpper.set(startPoint.x, startPoint.y);
        trailUpper.y += chargeFraction * 4540;

        trailLower.set(targetPoint.x, targetPoint.y);
        trailLower.y -= chargeFraction * 4540;

        Graphics.fillTriangle(trailUpper, origin, trailLower, Beam.darkRed);

        trailInset = (1 - chargeFraction) * 600;

        trailUpper.y += trailInset;
        trailLower.y -= trailInset;

        Graphics.fillTriangle(trailUpper, origin, trailLower, Color.WHITE);
    }

    /**
     * Consumes a shot and starts freezing time.
     */
    public void startTimeFreeze() {
        consumeShot();
        timeFrozen = true;
        freezeTimer = 0;
        freezeShots = 0;
    }

    /**
     * Returns the number of remaining shots.
     *
     * @return the shot count
     */
    public int getShots() {
        return shots;
    }

    /**
     * Returns the target point for the burst lightning.
     *
     * @return the target {@link PointF}
     */
    public PointF getTargetPoint() {
        return targetPoint;
    }

    /**
     * Returns the start point for the burst lightning.
     *
     * @return the start {@link PointF}
     */
    public PointF getStartPoint() {
        return startPoint;
    }

    /**
     * Returns the world position of the player's aimer tip (110 pixels ahead
     * of the player at the current aim angle).
     *
     * @return the tip position point
     */
    public PointF getTipPosition() {
        // Math.toRadians is needed because the aim angle is kept in degrees.
        return MathUtils.projectPoint(this.getPosition(), 110, Math.toRadians(aimAngle));
    }
}
