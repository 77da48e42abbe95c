package com.daldeno.pixiegame.game.effects;

import android.graphics.PointF;

import app.engine.MathUtils;
import com.daldeno.pixiegame.game.EffectCallback;

public class Target extends Orb {

    private BossEnemy listener;

    /**
     * Starts shielded and not collidable and never moves or draws; it acts only as a hit zone that
     * forwards hits.
     */
    public Target(float posX, float posY, EffectCallback listener) {
        super(posX, posY, MathUtils.fromPercent(50), 0, 0, listener);
        shielded = true;
        collidable = false;
        this.hitPoints = 1;
        this.radius2 = 25;
        this.score = 50;
    }

    @Override
    public void update(float delta) {

    }

    @Override
    public void onHit(int essence, int damage, Orb ball, PointF playerPosition) {
        super.onHit(essence, damage, ball, playerPosition);
        // A listener is optional; without one a hit only runs the base handling.
        if (listener != null) {
            listener.onSegmentHit(this, damage);
        }
    }

    @Override
    public void render() {

    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public void setListener(BossEnemy listener) {
        this.listener = listener;
    }

    /**
     * Sets the vertical offset so the zone can follow a moving part.
     */
    public void setY(float butterflyOffset) {
        this.offsetY = butterflyOffset;
    }
}
