/*
 * An invisible, stationary hit target that neither moves nor draws. It starts shielded and not
 * collidable, and forwards each hit to a ForestMageBoss listener when one is set. setY moves it
 * vertically by setting its offset.
 */
package com.daldeno.pixiegame.game.effects;

import android.graphics.PointF;

import app.engine.MathUtils;
import com.daldeno.pixiegame.game.EffectCallback;

public class Target extends Orb {

    private ForestMageBoss listener;

    public Target(float posX, float posY, EffectCallback world) {
        super(posX, posY, MathUtils.fromPercent(50), 0, 0, world);
        shielded = true;
        collidable = false;
        this.hitPoints = 1;
        this.hitRadius = 25;
        this.score = 50;
    }

    @Override
    public void update(float delta) {

    }

    @Override
    public void onHit(int damage, int type, Orb source, PointF contactPoint) {
        super.onHit(damage, type, source, contactPoint);
        // Without a listener, the hit still goes through super.onHit, but no other object is told
        // about it.
        if (listener != null) {
            listener.onSegmentHit(this, type);
        }
    }

    @Override
    public void render() {

    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public void setListener(ForestMageBoss listener) {
        this.listener = listener;
    }

    public void setY(float butterflyOffset) {
        this.offsetY = butterflyOffset;
    }
}
