/*
 * A butterfly that flies once across the screen from a fixed start point on the right, whatever
 * position is passed in. It moves under gravity with a vertical wave offset but never bounces, and
 * reports BUTTERFLY_FINISHED when it leaves the left edge. Its sprite cycles through three wing
 * frames driven by the timer.
 */
package com.daldeno.pixiegame.game.effects;

import app.engine.Graphics;
import app.engine.Image;
import app.engine.MathUtils;
import com.daldeno.pixiegame.game.Easing;
import com.daldeno.pixiegame.game.EffectBuilder;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.Assets;

public class Butterfly extends Orb {

    private float flap = 0;
    private boolean escaped = false;

    public Butterfly(float posX, float posY, EffectCallback listener) {
        super(MathUtils.fromPercent(2020), MathUtils.fromPercent(250), MathUtils.fromPercent(100), -3, 0, listener);
        this.hitPoints = 1;
        this.hitRadius = 50;
        this.score = 50;
    }

    @Override
    public void update(float delta) {
        advanceTimer(delta);
        if (posX <= -radius) {
            // The escaped flag makes the finish event fire once, even though the position stays
            // past the edge on every later update.
            if (!escaped) {
                escaped = true;
                world.onEffect(EffectBuilder.obtain("BUTTERFLY_FINISHED", this));
            }
        }
        velocityY = velocityY + gravity * delta;
        posX = posX + velocityX * delta;
        posY = posY + velocityY * delta;
        if (!dead) {
            offsetY = Easing.cosWave(timer, 20, 20);
        }
        updateDeath(delta);
    }

    @Override
    public void render() {
        if (!dead) {
            flap = Easing.mod(timer, 0.2f);
        }
        Image image = null;
        // The 0.2 s cycle is split into four 0.05 s windows showing frames 1, 2, 3, 2, so the
        // wings swing back and forth. For example, a flap of 0.17 picks frame 2.
        if (flap <= 0.05f) {
            image = Assets.butterfly1;
        } else if (flap <= 0.1f) {
            image = Assets.butterfly2;
        } else if (flap <= 0.15f) {
            image = Assets.butterfly3;
        } else if (flap <= 0.2f) {
            image = Assets.butterfly2;
        }
        // A flap outside 0..0.2 leaves image null, and then nothing is drawn.
        if (image != null) {
            Graphics.drawImage(image, getPosition().x - radius, getPosition().y - radius);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

}
