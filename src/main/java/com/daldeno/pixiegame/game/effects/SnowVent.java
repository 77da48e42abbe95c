/*
 * Runs a vent that blows wind and snow for one second after each hit, then rearms. onHit on an
 * armed vent (one hit point) starts a one-second ventTimer, a shake and a sound, and makes the
 * vent unhittable. While hit points are at or below zero and ventTimer is positive, update sends
 * CAST_WIND with the fixed wind box each frame. applyWind turns accumulated time into
 * ADD_VENT_SNOW effects and pushes each target. Once ventTimer reaches -2, three seconds after the
 * hit, hit points and hittability are restored.
 */
package com.daldeno.pixiegame.game.effects;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import app.engine.Graphics;
import app.engine.Image;
import app.engine.MathUtils;
import app.engine.SoundManager;
import com.daldeno.pixiegame.game.Easing;
import com.daldeno.pixiegame.game.EffectBuilder;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.WindCaster;
import com.daldeno.pixiegame.game.GameConfig;
import com.daldeno.pixiegame.game.PooledTransform;
import com.daldeno.pixiegame.game.Assets;
import com.daldeno.pixiegame.game.Pushable;

import java.util.List;

public class SnowVent extends Orb implements WindCaster {

    /**
     * Seconds per snowflake: 0.01 when graphicsQuality is 2, otherwise 0.05.
     */
    private static final float SNOW_STEP = GameConfig.graphicsQuality == 2 ? 0.01f : 0.05f;

    private float ventTimer = 0;
    /**
     * Seconds left of the one-second shake started by a hit.
     */
    private float ventActive = 0;
    private RectF windHitbox = null;
    private float snowAccumulator = 0;
    private boolean facingRight = true;

    public SnowVent(float x, float y, boolean right, EffectCallback world) {
        super(x, y, MathUtils.fromPercent(100), 0, 0, world);

        facingRight = right;

        shielded = true;
        collidable = false;
        hitPoints = 1;
        hitRadius = 50;
        score = 50;

        // The box spans x 100 to 3840 and reaches two diameters above and below the vent's y at
        // construction; it is not moved afterwards.
        windHitbox = new RectF(100,
                getPosition().y - diameter * 2,
                1920 * 2,
                getPosition().y + diameter * 2);

        Log.d("[SnowVent] ", "windhitbox: " + windHitbox + " 2: " + windHitbox.toShortString());
    }

    @Override
    public void update(float deltaTime) {
        advanceTimer(deltaTime);
        // ventTimer keeps falling below zero: reaching 0 ends the wind, and reaching -2 triggers
        // the rearm below.
        ventTimer -= deltaTime;
        snowAccumulator += deltaTime;

        if (ventActive > 0) {
            ventActive -= deltaTime;
            offsetY = Easing.cosWave(timer, 4, 50);
        } else {
            ventActive = 0;
            offsetY = 0;
        }

        if (hitPoints <= 0) {
            if (ventTimer <= -2) {
                //reset
                hitPoints = 1; //lives
                hittable = true;
            } else if (ventTimer > 0){
                world.onEffect(EffectBuilder.withArea("CAST_WIND", this, windHitbox));
            }
        }

        updateDeath(deltaTime);
    }

    @Override
    public void onHit(int damage, int type, Orb source, PointF contactPoint) {
        // Runs before super.onHit so the check sees hit points as they were before this hit.
        // Resetting snowAccumulator makes the snow count start at the hit.
        if (hitPoints == 1) {
            ventTimer = 1;
            hittable = false;
            snowAccumulator = 0;

            SoundManager.playSoundRandomRate(Assets.spraySound, 0.9f,1.1f);
            ventActive = 1;
        }

        super.onHit(damage, type, source, contactPoint);
    }

    @Override
    public void applyWind(List<Pushable> targets) {
        // Whole steps of accumulated time become flakes and the remainder carries over. With a
        // step of 0.05 and 0.12 accumulated, two flakes are added and 0.02 is kept.
        int snowFlakesCount = (int)(snowAccumulator / SNOW_STEP);
        for (int i = 0; i < snowFlakesCount; i++) {
            world.onEffect(EffectBuilder.withTarget("ADD_VENT_SNOW", this, PooledTransform.obtain(-1, -1, getPosition().x, getPosition().y)));
        }
        snowAccumulator -= snowFlakesCount * SNOW_STEP;

        // For a target at y 700 with the vent at y 500, the vertical push is (700 - 500 - 100) / 2
        // = 50.
        for (int i = 0; i < targets.size(); i++) {
            // Each target is pushed by the wind: x is the fixed drift of 200 and y is half the
            // target's height offset from 100 below the vent.
            targets.get(i).push(200, (targets.get(i).getPosition().y - getPosition().y - 100) / 2.0f, getPosition());
        }
    }

    @Override
    public void render() {
        // The position fields are not used here. The image sits at constants chosen by
        // facingRight, shifted by offsetX and by the shake in offsetY.
        Image ventImage = facingRight ? Assets.topFrostFlower : Assets.bottomFrostFlower;
        float x = facingRight ? offsetX + 120 : offsetX + 143;
        float y = facingRight ? 96 : 695;
        Graphics.drawImage(ventImage, x, y + offsetY);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

}
