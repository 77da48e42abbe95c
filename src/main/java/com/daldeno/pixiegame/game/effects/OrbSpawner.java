/*
 * An orb that drifts left with a vertical speed of either -1.2 or 1.2, chosen by a coin flip, and
 * splits into further orbs when shot down. It moves under gravity and bounces, with no sparkles
 * and no timer.
 */
package com.daldeno.pixiegame.game.effects;

import app.engine.Graphics;
import app.engine.MathUtils;
import com.daldeno.pixiegame.game.EffectBuilder;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.PooledTransform;
import com.daldeno.pixiegame.game.Assets;

public class OrbSpawner extends Orb {

    public OrbSpawner(float posX, float posY, EffectCallback listener) {
        super(posX, posY, MathUtils.fromPercent(100), -1, MathUtils.randomInt(0, 1) > 0 ? -1.2f : 1.2f, listener);
        this.hitPoints = 1;
        this.hitRadius = 50;
        this.score = 350;
        // It keeps a 300 px vertical margin, larger than the other orbs, for bouncing.
        this.verticalMargin = 300;
    }

    @Override
    public void update(float delta) {
        velocityY = velocityY + gravity * delta;
        posX = posX + velocityX * delta;
        posY = posY + velocityY * delta;
        bounce();
        updateDeath(delta);
    }

    @Override
    public void render() {
        Graphics.drawImage(Assets.smallBubbleOrb, getPosition().x - radius, getPosition().y - radius);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public boolean spawnOnShotdown() {
        // Dispatches two SPAWN_ORB events of kind 1 at this orb's own position, so each shotdown
        // yields two new orbs. It always returns true.
        for(int i=0; i<2 ; i++) {
            world.onEffect(EffectBuilder.withTarget("SPAWN_ORB", this,
                    PooledTransform.obtain(1, 0, MathUtils.fromPercent(getX()), MathUtils.fromPercent(getY()))));
        }
        return true;
    }
}
