/*
 * A large orb that flies endlessly between random points across and slightly beyond the 1920 by
 * 1080 field. Each flight snapshots the start and delta to a target and eases x with a sine-out
 * curve and y with a quadratic-in curve, so paths bend. When the time runs out a new flight
 * begins. relaunch() forces a short flight at least 600 units away, and trail particles are
 * requested only while a flight is in progress.
 */
package com.daldeno.pixiegame.game.effects;

import android.graphics.PointF;
import android.util.Log;

import app.engine.Graphics;
import app.engine.MathUtils;
import com.daldeno.pixiegame.game.Easing;
import com.daldeno.pixiegame.game.EffectBuilder;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.PooledTransform;
import com.daldeno.pixiegame.game.Assets;

public class RoamingOrb extends Orb {

    private PointF target = new PointF(0, 0);
    private float deltaX = 0;
    private float deltaY = 0;
    private float flightStartTime = 0;
    private float startX = 0;
    private float startY = 0;
    private float duration = 8;
    private float wobblePhase = (float) Math.random() * 2;
    private float trailTimer = 0;

    public RoamingOrb(float x, float y, EffectCallback effectCallback) {
        // Drawn from the big yellow frames but tested with a 300 hit radius.
        super(x, y, MathUtils.fromPercent(1), 0, 0, effectCallback);
        hitRadius = 300;
        // Spawns at a random point and immediately starts a normal flight from there, so the given
        // x and y only pass to the superclass.
        pickTarget();
        posX = target.x;
        posY = target.y;
        startFlight(-1);
    }

    private void startFlight(float minDistance) {
        // A positive minDistance gives a 3-second flight to a target sampled up to 50 times. If
        // none is far enough, the last sample is used anyway.
        if (minDistance > 0) {
            // Distance aware flight
            duration = 3; // Seconds
            // Try up to 50 samples for a target far enough away
            for (int i = 0; i < 50; ++i) {
                Log.d("[NewOrbAnim] ", "times tried: " + i);
                pickTarget();
                if (MathUtils.distance(target, getPosition()) < minDistance)
                    continue; // Too close, try again
                else
                    break;
            }
        } else {
            // Normal flight
            duration = 8 + (float) (Math.random()  * 5 );
            pickTarget();
        }
        // The delta and start are fixed here, so position along the flight depends only on elapsed
        // time since flightStartTime.
        deltaX = target.x - getX();
        deltaY = target.y - getY();
        startX = getX();
        startY = getY();
        flightStartTime = timer;
    }

    private void pickTarget() {
        // Targets lie up to 50 units outside each screen edge, so orbs may partly leave view.
        target.set(MathUtils.randomInt(-50, 1920 + 50), MathUtils.randomInt(-50, 1080 + 50));
    }

    @Override
    public void update(float dt) {
        advanceTimer(dt);

        // The vertical bob is a visual offset and does not affect the flight path.
        offsetY = Easing.cosWave(timer + wobblePhase, 10, 5);

        // Emit trail only while flying
        if (timer - flightStartTime <= duration) {
            // Trail
            trailTimer += dt;
            // One trail every 0.15 seconds, scattered up to 100 units right and down from the
            // centre, with the remainder carried over.
            if (trailTimer > 0.15f) {
                trailTimer -= 0.15f;
                world.onEffect(
                        EffectBuilder.withTarget("ADD_TRAIL",
                                this,
                                PooledTransform.obtain(-1,-1,getCenterX() + (float)Math.random() * 100, getCenterY() + (float)Math.random() * 100)
                        )
                );
            }
        }
        if (timer - flightStartTime <= duration) {
            // Both eases run for the same duration, but x decelerates while y accelerates, so the
            // path curves.
            posX = startX + Easing.easeOutSine(timer - flightStartTime, deltaX, duration);
            posY = startY + Easing.easeInQuad(timer - flightStartTime, deltaY, duration);
        } else {
            startFlight(-1);
        }
    }

    @Override
    public void render() {
        Graphics.drawImage(Assets.yellowOrbBigFrames[Assets.yellowOrbBigFrames.length - 1], getPosition().x - radius, getPosition().y - radius);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Cuts the current flight short and starts a fast one to a distant point.
     */
    public void relaunch() {
        startFlight(600);
    }
}
