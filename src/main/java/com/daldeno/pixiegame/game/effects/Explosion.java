/*
 * Draws a short-lived circle burst pinned to a moving owner. The constructor picks a lifetime from
 * the type and runs update(0) once, so color and radius exist before the first render. Each update
 * recomputes color and radius from timer and the remaining time. It then follows the owner while
 * the owner is not destroyed, and destroys the burst once timeLeft drops below zero. render draws
 * one circle, or six small ones for MEGA_EXPLOSION.
 */
package com.daldeno.pixiegame.game.effects;

import app.engine.Graphics;
import app.engine.MathUtils;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.GameConfig;

public class Explosion extends GameObject {

    private MovingObject owner;
    private float timeLeft;
    private ExplosionType type;
    private float offsetX;
    private float offsetY;
    private int color;
    private float radius;

    public Explosion(float x, float y, MovingObject owner, ExplosionType type, EffectCallback world) {
        super(MathUtils.fromPercent(x), MathUtils.fromPercent(y), world);
        this.type = type;
        this.owner = owner;
        // Offsets are taken from the owner's center so update can keep the burst at the same spot
        // relative to the owner as it moves.
        offsetX = x - owner.getCenterX();
        offsetY = y - owner.getCenterY();

        switch(type) {
            case SMALL_COLOR_EXPLOSION:
                timeLeft = 0.5f;
                break;
            case MEDIUM_BLACK_EXPLOSION:
            case MEDIUM_COLOR_EXPLOSION:
                timeLeft = 0.7f;
                break;
            case MEGA_EXPLOSION:
                timeLeft = 1.0f;
                break;
        }
        // With deltaTime 0 this only fills in color and radius without using up any lifetime.
        update(0);
    }

    @Override
    public void update(float deltaTime) {
        advanceTimer(deltaTime);

        switch(type) {
            case SMALL_COLOR_EXPLOSION:
                color = MathUtils.seededRandomInt(0xFFFEEE90, 0xFFFFFFFF, timer);
                // Radius scales with timeLeft, so the circle shrinks as the burst ages. For
                // example, a value of 3 with timeLeft 0.5 gives 3 * 0.1 = 0.3, while a 4 at that
                // time would give 0.4 and is capped to 0.3 below.
                radius = (float)(MathUtils.seededRandomInt(2, 4, timer) * (timeLeft * 0.2));
                radius = Math.min(radius, 0.3f);

                break;

            case MEDIUM_BLACK_EXPLOSION:
                // White is chosen when the value seeded by timer is 1, black otherwise.
                int rnd = MathUtils.seededRandomInt(0, 1, timer);
                color = rnd == 1 ? GameConfig.colorWhite : GameConfig.colorBlack;
                // At the start timeLeft is 0.7, so a value of 9 gives 9 * 0.07 = 0.63.
                radius = (float)(MathUtils.seededRandomInt(6, 9, timer) * (timeLeft * 0.1));
                break;

            case MEGA_EXPLOSION:

                color = GameConfig.colorBlack;
                radius = (float)(MathUtils.seededRandomInt(20, 25, timer) * (timeLeft * 0.1));
                break;

            case MEDIUM_COLOR_EXPLOSION:
                color = MathUtils.seededRandomInt(0xFFFEEE90, 0xFFFFFFFF, timer);
                radius = (float)(MathUtils.seededRandomInt(5, 10, timer) * (timeLeft * 0.2));
                radius = Math.min(radius, 10);
                break;
        }

        // Lifetime is reduced after the radius is computed, so this frame still uses the time that
        // was left before it.
        timeLeft -= deltaTime;
        // Once the owner is destroyed the burst stops following it and stays at its last position
        // until its time runs out.
        if (!owner.isDestroyed()) {
            posX = owner.getCenterX() + offsetX;
            posY = owner.getCenterY() + offsetY;
        }

        if (timeLeft < 0) {
            destroy();
        }
    }

    @Override
    public void render() {
        switch(type) {
            case SMALL_COLOR_EXPLOSION:
            case MEDIUM_BLACK_EXPLOSION:
                Graphics.fillCircle(posX,posY, MathUtils.toPercent(radius), color);
                break;

            case MEGA_EXPLOSION:
                // Six circles of radius/7 at fixed offsets around the position form the mega burst
                // cluster.
                Graphics.fillCircle(posX + MathUtils.toPercent(-4), posY + radius,MathUtils.toPercent(radius/7), color);
                Graphics.fillCircle(posX + MathUtils.toPercent(-5), posY + MathUtils.toPercent(1),MathUtils.toPercent(radius/7), color);
                Graphics.fillCircle(posX + MathUtils.toPercent(-4), posY + MathUtils.toPercent(2),MathUtils.toPercent(radius/7), color);
                Graphics.fillCircle(posX + MathUtils.toPercent(5), posY + MathUtils.toPercent(-2),MathUtils.toPercent(radius/7), color);
                Graphics.fillCircle(posX + MathUtils.toPercent(-3), posY + MathUtils.toPercent(-0.5f),MathUtils.toPercent(radius/7), color);
                Graphics.fillCircle(posX + MathUtils.toPercent(-3.5f), posY + MathUtils.toPercent(0.5f),MathUtils.toPercent(radius/7), color);
                break;

            case MEDIUM_COLOR_EXPLOSION:
                Graphics.fillCircle(posX,posY, MathUtils.toPercent(radius), color);
                break;
        }
    }

    @Override
    public void destroy() {
        // Zeroing timeLeft and the offsets leaves no remaining lifetime or owner offset after
        // destruction.
        super.destroy();
        timeLeft = 0;
        offsetX = 0;
        offsetY = 0;
    }

    public enum ExplosionType {
        SMALL_COLOR_EXPLOSION,
        MEDIUM_BLACK_EXPLOSION,
        MEGA_EXPLOSION,
        MEDIUM_COLOR_EXPLOSION,
    }
}
