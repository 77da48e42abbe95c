/*
 * A small frost orb that drifts left with a random vertical speed, falls under gravity and
 * bounces. A vent can shove it sideways through push().
 */
package com.daldeno.pixiegame.game.effects;

import android.graphics.PointF;

import app.engine.Graphics;
import app.engine.MathUtils;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.Assets;
import com.daldeno.pixiegame.game.Pushable;

public class Dasher extends Orb implements Pushable {
    private float pushSpeed = 0, pushTimer = 0;

    public Dasher(float posX, float posY, EffectCallback listener) {
        super(posX, posY, MathUtils.fromPercent(60), -2.5f, (float) Math.random() * 4f - 2f, listener);
        this.hitPoints = 2;
        this.hitRadius = 30;
        this.score = 50;
    }

    @Override
    public void update(float delta) {
        super.emitSparkle(delta);
        pushTimer = pushTimer > 0 ? pushTimer - delta : 0;
        velocityY = velocityY + gravity * delta;
        // The push adds pushSpeed × pushTimer, which fades linearly as the timer counts down. A
        // push of 3 adds 6 at first, 3 after one second and nothing after two.
        posX = posX + (velocityX + pushSpeed * pushTimer) * delta;
        posY = posY + velocityY * delta;
        bounce();
        updateDeath(delta);
    }

    @Override
    public void push(float x, float y, PointF ventPosition) {
        // Pushes are ignored once the orb's centre is within one radius of the right edge at x
        // 1920.
        if (getPosition().x < 1920f - radius) {
            pushSpeed = x;
            pushTimer = 2;
        }
    }

    @Override
    public void render() {
        Graphics.drawImage(Assets.smallFrostOrbFrames[hitPoints], getPosition().x - radius, getPosition().y - radius);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

}
