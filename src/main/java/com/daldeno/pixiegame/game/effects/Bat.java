/*
 * A bat enemy built on Orb that drifts left while wobbling in a small circle, falls under gravity
 * and bounces. Each update advances the timer, moves the body, calls bounce() and then
 * updateDeath(). Its sprite frame is chosen by its remaining hit points.
 */
package com.daldeno.pixiegame.game.effects;

import app.engine.Graphics;
import app.engine.MathUtils;
import com.daldeno.pixiegame.game.Easing;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.Assets;

public class Bat extends Orb {

    public Bat(float posX, float posY, EffectCallback listener) {
        super(posX, posY, MathUtils.fromPercent(75), -2, MathUtils.randomInt(-2, 2), listener);
        this.hitPoints = 2;
        this.hitRadius = 30;
        this.score = 300;
    }

    @Override
    public void update(float delta) {
        advanceTimer(delta);
        // The wobble only changes while alive, so a dying bat keeps its last offset.
        if (!dead) {
            offsetY = Easing.cosWave(timer, 100, 5);
            offsetX = Easing.sinWave(timer, 100, 5);
        }
        velocityY = velocityY + gravity * delta;
        posX = posX + velocityX * delta;
        posY = posY + velocityY * delta;
        bounce();
        updateDeath(delta);
    }

    @Override
    public void render() {
        Graphics.drawImage(Assets.batFrames[hitPoints], getPosition().x - radius, getPosition().y - radius);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
