/*
 * Moves a snow particle under gravity plus a wind impulse that fades linearly over two seconds. It
 * asks the world to remove it with REMOVE_SNOW after 20 seconds or once it leaves the bounds. push
 * starts the impulse, and reset reinitializes position, world, timer and wind state so an instance
 * can be reused.
 */
package com.daldeno.pixiegame.game.effects;

import android.graphics.Color;
import android.graphics.PointF;

import app.engine.Graphics;
import app.engine.MathUtils;
import com.daldeno.pixiegame.game.Easing;
import com.daldeno.pixiegame.game.EffectBuilder;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.Pushable;

public class Snowflake extends Circle implements Pushable {

    private float windTime = 0.0f;
    private float windDrift = 0.0f;
    private float windSway = 0.0f;

    // the parsed color is not kept
    static {
        Color.parseColor("#fcf8e3");
    }

    public Snowflake(float x, float y, EffectCallback world) {
        super(x, y, MathUtils.fromPercent(1), 0, (float)Math.random() + 0.5f, world);
    }

    private boolean isOutOfBounds() {
        PointF pos = getPosition();

        // Bounds are x from -1920 to 3840 and y from -1080 to 1080.
        if (pos.x < -1920 || pos.x > 1920 + 1920 || pos.y < -1080 || pos.y > 1080) {
            return true;
        }
        return false;
    }

    @Override
    public void update(float deltaTime) {
        advanceTimer(deltaTime);

        // windTime counts down from 2 to 0 and scales the wind terms. After push(200, 50) the
        // added y speed starts near 100 and reaches 0 at two seconds.
        windTime = (windTime > 0) ? (windTime - deltaTime) : 0.0f;
        velocityY += gravity * deltaTime;

        posX += (velocityX + windDrift * windTime) * deltaTime;
        posY += (velocityY + windSway * windTime) * deltaTime;

        if (timer > 20 || isOutOfBounds()) {
            world.onEffect(EffectBuilder.obtain("REMOVE_SNOW", this));
        }
    }

    public void setVelocity(float x, float y) {
        velocityX = x;
        velocityY = y;
    }

    @Override
    public void push(float x, float y, PointF ventPosition) {
        // The horizontal drift is randomized to somewhere from 0 up to twice x.
        windDrift = x * (float)Math.random() * 2;
        windSway = y;
        windTime = 2;
    }

    public void reset(float x, float y, EffectCallback world) {
        this.posX = MathUtils.toPercent(x);
        this.posY = MathUtils.toPercent(y);
        this.world = world;
        timer = 0;
        windTime = 0;
        windDrift = 0;
        windSway = 0;
    }

    @Override
    public float getRadius() {
        // Returns a fixed 10 regardless of the size given to the superclass or the radius that is
        // drawn.
        return 10;
    }

    @Override
    public void render() {
        float radius = 10 * Easing.progress(0, 20, timer, true);
        Graphics.fillCircle(getPosition().x, getPosition().y, radius, Color.WHITE);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
