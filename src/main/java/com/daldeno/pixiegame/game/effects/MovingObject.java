/*
 * A base for objects that move by velocity, adding drift, gravity and acceleration fields plus a
 * visual offset. Subclasses integrate these fields themselves in their update methods. The
 * constructor converts the starting velocities with MathUtils.toPercent, and destroy() zeroes
 * every motion field.
 */
package com.daldeno.pixiegame.game.effects;

import app.engine.MathUtils;
import com.daldeno.pixiegame.game.EffectCallback;

public abstract class MovingObject extends GameObject {

    protected float velocityX;

    protected float velocityY;

    protected float offsetX;
    protected float offsetY;
    protected float gravity;
    protected float accelerationX;

    public MovingObject(float x, float y, float velocityX, float velocityY, EffectCallback effectCallback) {
        super(x, y, effectCallback);
        // Velocities are passed in raw units and stored after toPercent conversion, which is the
        // form subclasses add per frame as velocity times dt.
        this.velocityX = MathUtils.toPercent(velocityX);
        this.velocityY = MathUtils.toPercent(velocityY);
    }

    @Override
    public void destroy() {
        super.destroy();
        velocityX=0;
        velocityY=0;
        accelerationX=0;
        gravity=0;
        // Offsets are cleared as well, so a destroyed object's centre getters match its position.
        offsetX=0;
        offsetY=0;
    }

    @Override
    public float getX() {
        return posX;
    }

    @Override
    public float getY() {
        return posY;
    }


    /**
     * Includes the visual offset such as a bob or wobble, while getX and getY return the unshifted
     * position.
     */
    public float getCenterX() {
        return posX + offsetX;
    }


    public float getCenterY() {
        return posY + offsetY;
    }
}
