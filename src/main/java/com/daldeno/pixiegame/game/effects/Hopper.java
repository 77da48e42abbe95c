/*
 * A large yellow orb with three hit points that drifts left, falls under gravity, bounces and
 * emits sparkles on each update. Its frame is picked by its remaining hit points.
 */
package com.daldeno.pixiegame.game.effects;

import app.engine.Graphics;
import app.engine.MathUtils;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.Assets;

public class Hopper extends Orb {

    public Hopper(float posX, float posY, EffectCallback listener) {
        super(posX, posY, MathUtils.fromPercent(100), -1.5f, MathUtils.randomInt(-2, 2), listener);
        this.hitPoints = 3;
        this.hitRadius = 50;
        this.score = 150;
    }

    @Override
    public void update(float delta) {
        emitSparkle(delta);
        velocityY = velocityY + gravity * delta;
        posX = posX + velocityX * delta;
        posY = posY + velocityY * delta;
        bounce();
        updateDeath(delta);
    }

    @Override
    public void render() {
        // Drawn from posX and posY directly, so any offset is not applied here.
        Graphics.drawImage(Assets.yellowOrbBigFrames[hitPoints], posX - radius, posY - radius);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
