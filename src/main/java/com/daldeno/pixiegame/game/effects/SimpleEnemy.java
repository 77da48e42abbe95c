/*
 * A stationary, shielded, non-collidable orb with one hit point and no score that draws nothing
 * and only emits sparkles.
 */
package com.daldeno.pixiegame.game.effects;

import app.engine.MathUtils;
import com.daldeno.pixiegame.game.EffectCallback;

public class SimpleEnemy extends Orb {

    public SimpleEnemy(float x, float y, EffectCallback world) {
        // Position, like the radius, goes through fromPercent here.
        super(MathUtils.fromPercent(x), MathUtils.fromPercent(y),  MathUtils.fromPercent(60), 0, 0, world);
        collidable = false;
        hitPoints = 1;
        hitRadius = 30;
        score = 0;

        shielded = true;
    }

    @Override
    public void update(float elapsed) {
        emitSparkle(elapsed);
    }

    @Override
    public void render() {
        // no render
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
