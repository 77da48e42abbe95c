/*
 * A big frost orb with four hit points that drifts left with a random vertical speed, falls under
 * gravity, bounces and sparkles. A vent can shove it sideways through push().
 */
package com.daldeno.pixiegame.game.effects;

import android.graphics.PointF;

import app.engine.Graphics;
import app.engine.MathUtils;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.Assets;
import com.daldeno.pixiegame.game.Pushable;

public class Seeker extends Orb implements Pushable {
    private float pushSpeed = 0, pushTimer = 0;

    public Seeker(float posX, float posY, EffectCallback listener) {
        super(posX, posY, MathUtils.fromPercent(100), -1.5f, MathUtils.randomInt(-2, 2), listener);
        this.hitPoints = 4;
        this.hitRadius = 50;
        this.score = 150;
    }

    @Override
    public void update(float delta) {
        super.emitSparkle(delta);
        pushTimer = pushTimer > 0 ? pushTimer - delta : 0;
        velocityY = velocityY + gravity * delta;
        // The push term fades as pushTimer counts down from 2. Since push stores x / 1.5, a push
        // of 3 adds 4 at first and 2 after one second.
        posX = posX + (velocityX + pushSpeed * pushTimer) * delta;
        posY = posY + velocityY * delta;
        bounce();
        updateDeath(delta);
    }

    @Override
    public void push(float x, float y, PointF ventPosition) {
        if (getPosition().x < 1920f - radius) {
            pushSpeed = x / 1.5f;
            pushTimer = 2;
        }
    }

    @Override
    public void render() {
        Graphics.drawImage(Assets.bigFrostOrbFrames[hitPoints], posX - radius, posY - radius);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
