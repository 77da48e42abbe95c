/*
 * A bouncing orb with five hit points whose image follows its remaining hit points; when shot
 * down, it requests five orbs of kind 1 at its own position.
 */
package com.daldeno.pixiegame.game.effects;

import app.engine.Graphics;
import app.engine.MathUtils;
import com.daldeno.pixiegame.game.EffectBuilder;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.PooledTransform;
import com.daldeno.pixiegame.game.Assets;

public class OrbBurstEnemy extends Orb {

    /**
     * hitPoints indexes bubbleOrbFrames for the image, so that array needs an entry for every value
     * from 0 to 5.
     */
    public OrbBurstEnemy(float x, float y, EffectCallback world) {
        // Starts moving left at speed 1 with a vertical speed of 1.2 up or down, chosen at random.
        super(x, y, MathUtils.fromPercent(200), -1, MathUtils.randomInt(0, 1) > 0 ? -1.2f : 1.2f, world);
        hitPoints = 5;
        hitRadius = 100;
        score = 350;
        verticalMargin = 300;
    }

    @Override
    public void update(float elapsed) {
        // Position is advanced before bounce, so bounce sees this frame's position.
        velocityY += gravity * elapsed;
        posX += velocityX * elapsed;
        posY += velocityY * elapsed;

        bounce();

        updateDeath(elapsed);
    }

    @Override
    public void render() {
        Graphics.drawImage(Assets.bubbleOrbFrames[hitPoints], getPosition().x - radius, getPosition().y - radius);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @SuppressWarnings("UnusedReturnValue")
    @Override
    public boolean spawnOnShotdown() {
        for (int i = 0; i < 5; i++) {

            // getX returns a toPercent value, so it goes back through fromPercent for the effect;
            // always returns true.
            world.onEffect(EffectBuilder.withTarget("SPAWN_ORB",  this, PooledTransform.obtain(
                    1,
                    0,
                    MathUtils.fromPercent(getX()), MathUtils.fromPercent(getY())
            )));
        }
        return true;
    }
}
