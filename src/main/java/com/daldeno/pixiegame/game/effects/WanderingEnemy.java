/*
 * A small orb with one hit point that bounces under gravity, moving left at a fixed 2.5 with a
 * random or given vertical speed.
 */
package com.daldeno.pixiegame.game.effects;

import app.engine.Graphics;
import app.engine.MathUtils;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.Assets;

@SuppressWarnings("WeakerAccess")
public class WanderingEnemy extends Orb {


    public WanderingEnemy(float x, float y, EffectCallback world) {
        // Math.random() * 4 - 2 gives a vertical speed in [-2, 2).
        this(x, y, (float) Math.random() * 4 - 2, world);
    }

    public WanderingEnemy(float x, float y, float vy, EffectCallback world) {
        super(x, y, MathUtils.fromPercent(60), -2.5f, vy, world);
        hitPoints = 1;
        hitRadius = 30;
        score = 50;
    }

    @Override
    public void update(float elapsed) {
        emitSparkle(elapsed);

        // Gravity applies before the move, and bounce runs after it on the new position.
        velocityY += gravity * elapsed;
        posX += velocityX * elapsed;
        posY += velocityY * elapsed;

        bounce();
        updateDeath(elapsed);
    }

    @Override
    public void render() {
        // hitPoints indexes yellowOrbSmallFrames, so that array needs entries for 0 and 1.
        Graphics.drawImage(Assets.yellowOrbSmallFrames[hitPoints], getPosition().x - radius, getPosition().y - radius);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
