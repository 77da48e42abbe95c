/*
 * A plain white circle that moves in a straight line. Each velocity component is reversed when the
 * position is outside 0..1920 horizontally or 0..1080 vertically, and this check runs before each
 * move.
 */
package com.daldeno.pixiegame.game.effects;

import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;

import app.engine.Graphics;
import app.engine.MathUtils;
import com.daldeno.pixiegame.game.EffectCallback;

public class Circle extends MovingObject {
    protected float radius;
    protected float diameter;
    private PointF position = new PointF(0, 0);

    public Circle(float x, float y, float size, float vx, float vy, EffectCallback listener) {
        super(x, y, vx, vy, listener);
        // The size argument is converted as a diameter, so the stored radius is half the
        // converted value.
        diameter = MathUtils.toPercent(size);
        this.radius = diameter / 2;
    }

    /**
     * Returns the same PointF on every call, overwritten with the base position plus the offset,
     * so callers must copy it to keep a value.
     */
    public PointF getPosition() {
        position.set(posX + offsetX, posY + offsetY);
        return position;
    }

    @Override
    public void update(float delta) {
        Log.d("[CIRCLE]", "update: CIRCLE");
        if (posY > 1080f || posY <= 0) {
            velocityY = -velocityY;
        }
        if (posX > 1920f || posX <= 0) {
            velocityX = -velocityX;
        }
        posX = posX + velocityX * delta;
        posY = posY + velocityY * delta;
    }

    @Override
    public void render() {
        // Draws at the base position, without the offset that getPosition adds.
        Graphics.fillCircle(posX, posY, radius, Color.WHITE);
        Log.d("[CIRCLE]", "draw: CIRCLE");
    }

    @Override
    public void destroy() {
        super.destroy();
        radius = diameter = 0;
    }
}
