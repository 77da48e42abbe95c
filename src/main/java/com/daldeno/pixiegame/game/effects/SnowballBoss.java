/*
 * A boss snowball with 30 hit points that drifts in from the right, bounces, spins when a vent
 * pushes it, and reflects shots on one half of its surface. As the fight timer passes set times it
 * summons growing waves of orbs at the right edge, and it shows a warning after 90 s. Hits flash
 * it white and may spawn orbs at the contact point. When shot down it freezes in place, spawns six
 * orbs and renders an expanding white ring instead of its sprite.
 */
package com.daldeno.pixiegame.game.effects;

import android.graphics.Color;
import android.graphics.PointF;

import app.engine.Graphics;
import app.engine.MathUtils;
import app.engine.SoundManager;
import com.daldeno.pixiegame.game.Easing;
import com.daldeno.pixiegame.game.EffectBuilder;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.Reflector;
import com.daldeno.pixiegame.game.PooledTransform;
import com.daldeno.pixiegame.game.Assets;
import com.daldeno.pixiegame.game.Pushable;

public class SnowballBoss extends Orb implements Reflector, Pushable {

    /**
     * 0 means no spin; 1 adds and -1 subtracts 90 degrees of rotation per second.
     */
    private int rotateDir = 0;
    private float shotDownTime = 0, pushSpeed = 0, pushTimer = 0, rotation;
    private boolean warningShown = false, flashing;
    private float flashTimer;
    /**
     * The number of orb waves already sent. Each wave branch in update() runs only while phase is
     * below that branch's own index.
     */
    private int phase = 0;


    public SnowballBoss(float posX, float posY, EffectCallback listener) {
        super(MathUtils.fromPercent(2170), MathUtils.fromPercent(500), MathUtils.fromPercent(500), -0.8f, -0.8f, listener);
        this.hitPoints = 30;
        this.hitRadius = 250;
        this.score = 150;
        this.verticalMargin = 100;
    }

    /**
     * Wraps an orb kind and a point, converted with MathUtils.fromPercent, in a pooled transform.
     * It then sends that transform as a SPAWN_ORB event with this boss as the source.
     */
    private void spawnOrb(PointF point, int kind) {
        PooledTransform transform = PooledTransform.obtain(kind, 0f);
        transform.setOffset(MathUtils.fromPercent(point.x), MathUtils.fromPercent(point.y));
        world.onEffect(EffectBuilder.withTarget("SPAWN_ORB", this, transform));
    }

    private void spawnOrbAtEdge(int kind) {
        // Each wave orb appears at x 1970 with a random y from 200 to 880, before conversion in
        // spawnOrb.
        int y = MathUtils.randomInt(200, 880);
        spawnOrb(new PointF(1970, y), kind);
    }

    @Override
    public void update(float delta) {

        advanceTimer(delta);
        emitSparkle(delta);
        // The flash lasts 0.5 s from the last hit, and the timer is clamped to zero when it ends.
        if (flashing) {
            flashTimer -= delta;
            if (flashTimer <= 0) {
                flashing = false;
                flashTimer = 0;
            }
        }
        if (rotateDir != 0) {
            // At 90 degrees per second a full turn takes 4 s. Once rotation reaches ±360 it is
            // reset to 0 and the spin stops.
            rotation += (rotateDir == 1 ? 90 : -90) * delta;
        }
        if (rotation <= -360 || rotation >= 360) {
            rotateDir = 0;
            rotation = 0;
        }

        // Extra waves of orbs join in the longer the fight lasts
        if (timer > 30 && phase < 1) {
            phase++;
            spawnOrbAtEdge(37);
            spawnOrbAtEdge(37);
        } else if (timer > 45 && phase < 2) {
            phase++;
            spawnOrbAtEdge(37);
            spawnOrbAtEdge(38);
        } else if (timer > 60 && phase < 3) {
            phase++;
            spawnOrbAtEdge(37);
            spawnOrbAtEdge(37);
            spawnOrbAtEdge(38);

        } else if (timer > 75 && phase < 4) {
            phase++;
            spawnOrbAtEdge(37);
            spawnOrbAtEdge(38);
            spawnOrbAtEdge(38);

        } else if (timer > 90 && phase < 5) {
            phase++;
            spawnOrbAtEdge(37);
            spawnOrbAtEdge(37);
            spawnOrbAtEdge(37);
            spawnOrbAtEdge(38);

        } else if (timer > 105 && phase < 6) {
            phase++;
            spawnOrbAtEdge(37);
            spawnOrbAtEdge(37);
            spawnOrbAtEdge(37);
            spawnOrbAtEdge(38);
            spawnOrbAtEdge(38);

        } else if (timer > 115 && phase < 7) {
            phase++;
            spawnOrbAtEdge(37);
            spawnOrbAtEdge(37);
            spawnOrbAtEdge(38);
            spawnOrbAtEdge(38);

        } else if (timer > 116 && phase < 8) {
            phase++;
            spawnOrbAtEdge(38);
            spawnOrbAtEdge(38);
            spawnOrbAtEdge(37);
            spawnOrbAtEdge(37);

        } else if (timer > 117 && phase < 9) {
            phase++;
            spawnOrbAtEdge(38);
            spawnOrbAtEdge(38);
            spawnOrbAtEdge(37);
            spawnOrbAtEdge(37);

        } else if (timer > 118 && phase < 10) {
            phase++;
            spawnOrbAtEdge(38);
            spawnOrbAtEdge(38);
            spawnOrbAtEdge(37);
            spawnOrbAtEdge(37);

        } else if (timer > 119 && phase < 11) {
            phase++;
            spawnOrbAtEdge(38);
            spawnOrbAtEdge(38);
            spawnOrbAtEdge(37);
            spawnOrbAtEdge(37);

        } else if (timer > 135 && phase < 12) {
            phase++;
            spawnOrbAtEdge(38);
            spawnOrbAtEdge(38);
            spawnOrbAtEdge(38);

            spawnOrbAtEdge(37);
            spawnOrbAtEdge(37);
            spawnOrbAtEdge(37);
        } else if (timer > 136 && phase < 13) {
            phase++;
            spawnOrbAtEdge(38);
            spawnOrbAtEdge(38);
            spawnOrbAtEdge(38);

            spawnOrbAtEdge(37);
            spawnOrbAtEdge(37);
            spawnOrbAtEdge(37);
        } else if (timer > 137 && phase < 14) {
            phase++;
            spawnOrbAtEdge(38);
            spawnOrbAtEdge(38);
            spawnOrbAtEdge(38);

            spawnOrbAtEdge(37);
            spawnOrbAtEdge(37);
            spawnOrbAtEdge(37);
        }

        // The warning pair is sent only once, guarded by warningShown, around the time of the
        // fifth wave.
        if (timer > 90 && !warningShown) {
            warningShown = true;
            world.onEffect(EffectBuilder.withText("SHOW_TEXT", this, "More pixies are coming"));
            world.onEffect(EffectBuilder.withText("SHOW_TEXT", this, "You better wrap this up!"));
        }
        pushTimer = pushTimer > 0 ? pushTimer - delta : 0;
        velocityY = velocityY + gravity * delta;
        // The push adds pushSpeed × pushTimer, which fades to nothing two seconds after a push.
        // Since push stores x / 2, a push of 4 adds 4 at first.
        posX = posX + (velocityX + pushSpeed * pushTimer) * delta;
        posY = posY + velocityY * delta;
        bounce();
        updateDeath(delta);
    }

    @Override
    public void push(float x, float y, PointF ventPosition) {
        // A push needs 50 px more clearance from the right edge than other orbs. The spin
        // direction depends on whether the vent is in the top or bottom half of the 1080 px
        // screen.
        if (getPosition().x < 1920f - (radius + 50)) {
            pushSpeed = x / 2f;
            pushTimer = 2;
            rotateDir = ventPosition.y < 540 ? 1 : -1;
        }
    }

    @Override
    public void onHit(int damage, int type, Orb source, PointF contactPoint) {
        super.onHit(damage, type, source, contactPoint);
        // Each hit restarts a 0.5 s white flash, which update() counts down and render() draws.
        flashing = true;
        flashTimer = 0.5f;
        // Half of qualifying hits play a sound and spawn an orb of type 37 or 38 at the contact
        // point, or at the boss's left edge when no contact point is given.
        if (!dead || hitPoints > 2) {
            if (MathUtils.randomInt(0, 1) == 0) {
                SoundManager.playSoundOnce(Assets.iceBreakSound);
                spawnOrb(contactPoint == null ? new PointF(getPosition().x - radius, getPosition().y) : contactPoint, MathUtils.randomInt(0, 1) == 0 ? 37 : 38);
            }
        }
    }

    @Override
    public void onReflect(PointF point, int mode) {
        // Every reflection plays the reflect sound with a rate varied by ±5%. Only mode 1 also
        // dispatches the reflect event.
        SoundManager.playSoundRandomRate(Assets.reflectSound, 0.95f, 1.05f);
        if (mode == 1) {
            world.onEffect(EffectBuilder.obtain("ORB_REFLECT", this));
        }
    }

    @Override
    public boolean reflectsAt(PointF point) {
        // The bearing to the point is shifted by 90 degrees and then compared with the current
        // rotation to pick which half reflects.
        float angle = MathUtils.normalizeAngle((float) Math.toDegrees(MathUtils.angleBetween(getPosition(), point)) + 90);
        float towardAngle = MathUtils.normalizeAngle(rotation);
        // With rotation 0, a shifted bearing of 270 gives a difference of 270, which is above 180,
        // so that point reflects; a bearing of 90 does not. Spinning the boss turns the reflecting
        // half with it.
        return MathUtils.normalizeAngle(angle - towardAngle) > 180;
    }

    @Override
    public void render() {
        if (!dead) {
            Graphics.drawImageRotated(Assets.snowBall, getPosition().x - radius, getPosition().y - radius, rotation);
            // While flashing, the white overlay is drawn only when the cosine wave of flashTimer
            // is negative, so it blinks rather than staying solid.
            if (flashTimer > 0 && Easing.cosWave(flashTimer, 1, 70) < 0) {
                Graphics.fillCircle(getPosition().x, getPosition().y, radius, Color.WHITE);
            }
        } else {
            // After shotdown, the sprite is replaced by a white stroked circle centred on the
            // boss. Its last size argument is Easing.progress of the time since shotDownTime over
            // 0.35, scaled by 4000.
            Graphics.strokeCircle(
                    getPosition().x,
                    getPosition().y,
                    2000, Easing.progress(0, 0.35f, (timer - shotDownTime), true) * 4000, Color.WHITE
            );

        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public boolean spawnOnShotdown() {
        // Recording shotDownTime starts the ring in render(), and zeroing all motion keeps the
        // boss and the ring in place. It then spawns four kind-37 and two kind-38 orbs at its own
        // position and always returns true.
        shotDownTime = timer;
        velocityX = 0;
        velocityY = 0;
        gravity = 0;
        accelerationX = 0;
        SoundManager.playSoundOnce(Assets.breakGlassSound);
        for(int i=0; i<4; i++) {
            world.onEffect(EffectBuilder.withTarget("SPAWN_ORB", this,
                    PooledTransform.obtain(37, 0f, MathUtils.fromPercent(getX()), MathUtils.fromPercent(getY()))));
        }
        for(int i=0; i<2; i++) {
            world.onEffect(EffectBuilder.withTarget("SPAWN_ORB", this,
                    PooledTransform.obtain(38, 0f, MathUtils.fromPercent(getX()), MathUtils.fromPercent(getY()))));
        }
        return true;
    }
}
