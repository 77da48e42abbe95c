/*
 * Runs a flower boss that sinks in from negative y, locks at y 200, then spawns orbs in timed
 * batches while hint texts appear as time passes. update drives the descent, hint and spawn
 * scheduling, the hurt and flash timers, and movement. onHit applies damage only after activation
 * and the first spawn. At zero hit points it sets a death timer and negative gravity so the boss
 * rises away. spawnTimer and flashTimer are shared with render, which uses them to pick the flower
 * center frame and to shake the flower.
 */
package com.daldeno.pixiegame.game.effects;

import android.graphics.PointF;
import android.util.Log;

import app.engine.Graphics;
import app.engine.Image;
import app.engine.MathUtils;
import app.engine.SoundManager;
import com.daldeno.pixiegame.game.Easing;
import com.daldeno.pixiegame.game.EffectBuilder;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.PooledTransform;
import com.daldeno.pixiegame.game.Assets;

public class HangingFlowerBoss extends Orb {

    private float spawnTimer = 0;

    /**
     * Weak spot position handed out by getHitPosition once the boss is active.
     */
    private PointF weakSpot = new PointF(1510, 450);
    /**
     * Passed through fromPercent and used as the offset of every SPAWN_ORB transform.
     */
    private PointF spawnAnchor = new PointF(1510, 400);

    /**
     * Every spawnInterval-th spawn calls PooledTransform.obtain(2, 0) instead of obtain(1, 0);
     * with 3 that is spawns 3, 6, 9 and so on.
     */
    private int spawnInterval = 3;
    private int spawnCount = 0;

    private float flashTimer;
    private boolean hurtFlag;
    private float hurtTimer;
    private boolean lightingFilterSet;
    private boolean activated = false;
    private int pendingSpawns;
    private float batchTimer = 0;
    private float elapsedTime = 0;
    private boolean hint1Shown = false, hint2Shown = false, hint3Shown = false;
    private boolean lowHealthWarned = false;
    private boolean enraged = false;

    public HangingFlowerBoss(float x, float y, EffectCallback world) {
        super(x, y, MathUtils.fromPercent(75), 0, 5, world);
        // The constructor position is replaced by this fixed start, so the x and y arguments only
        // reach the superclass call.
        posX = 1150;
        posY = -750;
        hitPoints = 20;
        // Stays unhittable until the first orb spawns, when update turns this on.
        hittable = false;
        hitRadius = 50;
        score = 50;
    }

    /**
     * Both callers check lowHealthWarned first, and setting it here makes this message appear only
     * once. It queues five spawns at once and restarts the batch clock. The timeout path
     * (almostThere false) also sets enraged, which makes every later batch add five.
     */
    private void showMessage(boolean almostThere) {
        lowHealthWarned = true;
        pendingSpawns = 5;
        batchTimer = 0;

        if (almostThere) {
            SoundManager.playSoundOnce(Assets.bushSound);
        } else {
            enraged = true;
        }

        String msg = almostThere ? "Almost there!" : "You are taking too long, it is getting worse now!";
        world.onEffect(EffectBuilder.withText("SHOW_TEXT", this, msg));
    }

    @Override
    public void update(float deltaTime) {
        emitTrail(deltaTime, getCenterX() + 315 + diameter * (float)Math.random(), getCenterY() + 215 + diameter * (float)Math.random());

        advanceTimer(deltaTime);

        // hurtTimer counts down the 0.5 seconds set by onHit and drives the damage flicker in
        // render.
        if (hurtFlag) {
            hurtTimer -= deltaTime;

            if (hurtTimer <= 0) {
                hurtFlag = false;
                hurtTimer = 0;
            }
        }


        if (activated && !dead) {
            elapsedTime += deltaTime;

            // The hints form an else-if chain, so at most one is sent per frame, and each flag
            // stops its hint from repeating. The first two fire only while the boss is still at 20
            // hit points; the third fires while it has lost at most three.
            if (elapsedTime > 12 && hitPoints == 20 && !hint1Shown) {
                world.onEffect(EffectBuilder.withText("SHOW_TEXT", this, "Find a way to damage it!"));
                hint1Shown = true;
            } else if (elapsedTime > 30 && hitPoints == 20 && !hint2Shown) {
                world.onEffect(EffectBuilder.withDuration("SHOW_TEXT", this, "Aim for the center of the flower!", 4));
                hint2Shown = true;
            } else if (elapsedTime > 55 && hitPoints >= 17 && !hint3Shown) {
                world.onEffect(EffectBuilder.withText("SHOW_TEXT", this, "Don't focus on the pixies too much"));
                world.onEffect(EffectBuilder.withText("SHOW_TEXT", this, "Take down the flower"));
                hint3Shown = true;
            }

            // After 75 active seconds without the low-health message, the boss enrages instead.
            if (elapsedTime > 75 && !lowHealthWarned) {
                showMessage(false);
            }

            batchTimer += deltaTime;

            //update every 5 seconds
            if (batchTimer > 5) {
                batchTimer = 0;
                // For example, 8 hit points give 0.4, which adds 4 spawns, and 12 give 0.6, which
                // adds 3. An enraged boss adds 5 whatever its health.
                float healthPercentage = (float)hitPoints / 20;
                Log.d("[FlowerHanging] ", "healthPercentage: " + healthPercentage + " hitpoint: " + hitPoints);

                if (enraged) {
                    pendingSpawns += 5;
                } else if (healthPercentage < 0.2f) {
                    pendingSpawns += 4;
                } else if (healthPercentage < 0.5f) {
                    pendingSpawns += 4;
                    spawnInterval = 3;
                } else {
                    pendingSpawns += 3;
                }
            }
        }

        if (!activated) {
            // The boss wobbles while it descends; the flash branch below takes over during a flash.
            offsetX = Easing.cosWave(timer, 35, 7);
        }

        if (flashTimer > 0) {
            flashTimer -= deltaTime;
            offsetX = Easing.cosWave(timer, 4, 30);
        } else {
            // Once the flash ends, an active boss is set back to offsetX 0 so it stops shaking.
            flashTimer = 0;
            if (activated) {
                offsetX = 0;
            }
        }

        if (pendingSpawns > 0) {
            // Spawns at most one orb per 0.3 seconds while pendingSpawns is positive, and the spawn
            // only happens if the boss is alive.
            if (spawnTimer < 0.3f) {
                // spawnTimer is also read by render: it is 0 just after a spawn and picks the
                // flower center frame as it grows.
                spawnTimer += deltaTime;
            } else {
                if (!dead) {
                    // The first spawn makes the boss hittable, and onHit also ignores hits until
                    // spawnCount is positive.
                    hittable = true;

                    ++spawnCount;
                    PooledTransform transform;
                    if (spawnCount % spawnInterval == 0) {
                        transform = PooledTransform.obtain(2, 0);
                    } else {
                        transform = PooledTransform.obtain(1, 0);
                    }

                    transform.setOffset(MathUtils.fromPercent(spawnAnchor.x), MathUtils.fromPercent(spawnAnchor.y));
                    world.onEffect(EffectBuilder.withTarget("SPAWN_ORB", this, transform));
                    --pendingSpawns;
                    spawnTimer = 0;
                    SoundManager.playSoundOnce(Assets.plopSound);
                }
            }
        }

        // Activation happens when the descent reaches y 200. The boss is clamped there and its
        // vertical speed is zeroed. A one-second flash starts, and hint timing and batches begin
        // on the next update.
        if (this.posY >= 200 && !activated) {
            this.posY = 200;
            this.velocityY = 0;
            activated = true;
            flashTimer = 1;
            SoundManager.playSoundOnce(Assets.bushSound);
        }

        // Movement is integrated after all state changes, so a velocity zeroed on activation takes
        // effect in the same update.
        velocityX += accelerationX * deltaTime;
        velocityY += gravity * deltaTime;
        posX += velocityX * deltaTime;
        posY += velocityY * deltaTime;

        this.updateDeath(deltaTime);
    }

    @Override
    public void onHit(int damage, int type, Orb source, PointF contactPoint) {
        // Hits are ignored before activation and before the first orb has spawned.
        if (!activated  || spawnCount <= 0) {
            return;
        }

        super.onHit(damage, type, source, contactPoint);

        flashTimer = 1;
        hurtFlag = true;
        hurtTimer = 0.5f;

        // hitPoints is read after super.onHit, so 19 here means the first point of damage from the
        // starting 20.
        if (hitPoints == 19) {
            world.onEffect(EffectBuilder.withText("SHOW_TEXT", this, "Great! You found a weak spot!"));
            world.onEffect(EffectBuilder.withText("SHOW_TEXT", this, "Keep hitting there"));
        }

        // At zero the boss gets a five-second death timer and a gravity of -200, so the
        // integration in update pulls it upward.
        if (hitPoints == 0) {
            deathTimer = 5;
            gravity = -200;
            accelerationX = 0;
            SoundManager.playSoundOnce(Assets.branchBreakSound);
        } else if (hitPoints <= 6 && !lowHealthWarned) {
            showMessage(true);
        } else {
            SoundManager.playSoundRandomRate(Assets.bushSound, 0.85f,1.15f);
        }
    }

    @Override
    public void render() {
        Graphics.drawImage(Assets.flowerBase, getCenterX(), getCenterY() - 250);

        //draw damage flicker
        if (hurtTimer > 0 && Easing.cosWave(hurtTimer , 1, 70) < 0) {
            Graphics.setLightingFilter();
            lightingFilterSet = true;
        } else {
            lightingFilterSet = false;
        }

        Image tentacles;
        float x, y;

        // Tentacle frames alternate each whole second of timer.
        if (((int)timer & 1) == 0) {
            tentacles = Assets.flowerTentacles1;
            x = getCenterX() + 84;
            y = getCenterY() + 33;
        } else {
            tentacles = Assets.flowerTentacles2;
            x = getCenterX() + 61;
            y = getCenterY() - 2;
        }

        Graphics.drawImage(tentacles, x, y);

        Graphics.drawImage(Assets.flowerFlower, getX() + 174 + Easing.sinWave(flashTimer, 4, 30), getCenterY() + 161);

        Image flower;
        // Frame 1 shows when spawnTimer has just been reset by a spawn, frame 2 during the first
        // 0.15 seconds, and frame 3 after that.
        if (spawnTimer <= 0) {
            flower = Assets.flowerCenter1;
        } else if ((spawnTimer < 0.15f)) {
            flower = Assets.flowerCenter2;
        } else {
            flower = Assets.flowerCenter3;
        }
        Graphics.drawImage(flower, getX() + 288 + Easing.sinWave(flashTimer, 4, 30), getCenterY() + 240);

        if (lightingFilterSet) {
            Graphics.clearColorFilter();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public PointF getHitPosition() {
        // Returns null until activated, so callers must handle a missing weak spot.
        return activated ? weakSpot : null;
    }
}
