/*
 * A short-lived expanding ring left behind moving orbs, recycled through TrailPool. update()
 * drifts it slightly upward and, after half a second, asks the world to remove it. spawn() resets
 * position, callback and timer so a pooled instance starts over.
 */
package com.daldeno.pixiegame.game.effects;

import android.graphics.Color;

import app.engine.Graphics;
import app.engine.MathUtils;
import com.daldeno.pixiegame.game.Easing;
import com.daldeno.pixiegame.game.EffectBuilder;
import com.daldeno.pixiegame.game.EffectCallback;

public class TrailParticle extends Circle {

    private static final int trailColor = Color.parseColor("#fcf8e3");

    public TrailParticle(float x, float y, EffectCallback effectCallback) {
        // A starting vertical velocity of -0.1 gives a slow upward drift.
        super(x, y, MathUtils.fromPercent(1), 0, -0.1f, effectCallback);
    }

    @Override
    public void update(float dt) {
        advanceTimer(dt);
        posX += velocityX * dt;
        posY += velocityY * dt;

        // Sends REMOVE_TRAIL on every update past 0.5 seconds until the owner takes it out.
        if (timer > 0.5f) {
           world.onEffect(EffectBuilder.obtain("REMOVE_TRAIL", this));
        }
    }

    public void spawn(float x, float y, EffectCallback effectCallback) {
        // Position is converted with toPercent here, since spawn writes the fields directly.
        posX = MathUtils.toPercent(x);
        posY = MathUtils.toPercent(y);
        world = effectCallback;
        // Resetting the timer restarts both the lifetime and the ring's growth.
        timer = 0;
    }

    @Override
    public void render() {

        // The radius grows from 0 to 2 over the half-second lifetime, with a 3-unit stroke, and
        // the colour flips at random each frame for a flicker.
        Graphics.strokeCircle(getPosition().x, getPosition().y,
                Easing.progress(0f, 0.5f,timer,true) * 2,3, MathUtils.randomInt(0,1) == 1 ? trailColor : Color.WHITE );
    }

    @Override
    public void destroy() {
        super.destroy();
    }

}
