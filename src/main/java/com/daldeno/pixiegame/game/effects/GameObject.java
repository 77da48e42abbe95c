/*
 * Base for world objects: it holds a position converted with toPercent, a timer that subclasses
 * advance, a render layer and the world callback, and its destroy resets that state and reports
 * GAMEOBJECT_DESTROYED to the world.
 */
package com.daldeno.pixiegame.game.effects;

import app.engine.MathUtils;
import app.engine.Screen;
import com.daldeno.pixiegame.game.EffectBuilder;
import com.daldeno.pixiegame.game.EffectCallback;

@SuppressWarnings("UnusedReturnValue")
public abstract class GameObject implements Screen {

    /**
     * Advances only when a subclass calls advanceTimer.
     */
    protected float timer = 0;

    public int renderLayer = 0;
    protected float posX;
    protected float posY;

    protected EffectCallback world;
    protected boolean destroyed;

    protected GameObject(float x, float y, EffectCallback world) {
        // Positions are stored converted, so getX and getY return toPercent values.
        this.posX = MathUtils.toPercent(x);
        this.posY = MathUtils.toPercent(y);
        this.world = world;
    }

    protected void advanceTimer(float elapsed) {
        timer += elapsed;
    }

    /**
     * Zeroes position, timer and layer, and sets destroyed, which no method shown here clears.
     */
    public void destroy() {
        posX = 0;
        posY = 0;
        timer = 0;

        renderLayer = 0;

        destroyed = true;

        world.onEffect(EffectBuilder.obtain("GAMEOBJECT_DESTROYED", this));
    }

    public float getX() {
        return posX;
    }

    public float getY() {
        return posY;
    }

    /**
     * This returns true only after destroy has run.
     */
    public boolean isDestroyed() {
        return destroyed;
    }
}
