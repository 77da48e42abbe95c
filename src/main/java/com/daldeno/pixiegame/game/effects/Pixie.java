package com.daldeno.pixiegame.game.effects;

import app.engine.Graphics;
import app.engine.Image;
import app.engine.MathUtils;
import app.engine.SoundManager;
import com.daldeno.pixiegame.game.Easing;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.Assets;

/**
 * Enemy that drifts left, then, once past SHOOT_X, dives toward the player with an eased
 * vertical move while its sound plays.
 */
public class Pixie extends Orb {
    /**
     * Static, so it is chosen once per class load and shared by every Pixie, somewhere in [1250,
     * 1350).
     */
    private static final float SHOOT_X = 1250 + (float)Math.random() * 100;

    private boolean triggered = false;
    private float phase = 0;
    private float deltaX = 0;
    private float deltaY = 0;
    private Player player;
    private float startTimer = 0;
    private float startY = 0;
    private int soundId = -1;

    public Pixie(float x, float y, Player player, EffectCallback world) {
        super(x, y, MathUtils.fromPercent(100), -1.5f, 0, world);
        this.hitPoints = 3;
        this.hitRadius = 50;
        this.score = 150;
        this.player = player;
    }

    @Override
    public void update(float deltaTime) {
        advanceTimer(deltaTime);

        emitSparkle(deltaTime);

        offsetY = Easing.cosWave(timer, 20, 3);

        if (!dead) {
            // Fires only once: it records the vertical distance to the player at this moment and
            // sets a horizontal speed that covers the gap in 1.5 seconds.
            if (posX < SHOOT_X && !triggered) {
                triggered = true;
                soundId = SoundManager.playSoundOnce(Assets.speedupSound);
                deltaX = player.getX() - getX();
                deltaY = player.getY() - getY();
                // result is not used
                getX();
                startY = getY();
                startTimer = timer;
                this.velocityX = deltaX / 1.5f;
            }

            if (triggered) {
                // The eased offset runs from 0 toward deltaY over 1.5 seconds after the trigger,
                // so the dive ends on the player's y at that moment.
                posY = startY + Easing.easeInOutQuad(timer - startTimer, deltaY, 1.5f);
            }
        } else {
            this.velocityX = MathUtils.toPercent(-1.5f);
            // Stops the dive sound once after death; the -1 marks that no sound is playing.
            if (soundId > -1) {
                SoundManager.stopSound(soundId);
                soundId = -1;
            }
        }

        // Gravity and bounce still apply during the dive, so the final y can differ from the eased
        // target.
        velocityY += gravity * deltaTime;

        posX += velocityX * deltaTime;
        posY += velocityY * deltaTime;
        bounce();

        updateDeath(deltaTime);
    }

    @Override
    public void render() {
        Image pixieFrame;
        if (!triggered) {
            if (!dead) {
                // The phase freezes on death, so a dead pixie that never triggered keeps its last
                // flash frame.
                phase = Easing.mod(timer, 0.2f);
            }

            if (phase <= 0.05f) {
                Graphics.drawImage(Assets.fastWings1a, getPosition().x + 10, getPosition().y - 150);
                // Indexes yellowOrbBigFrames by hitPoints, which start at 3, so the array needs an
                // entry for every value from 0 to 3.
                Graphics.drawImage(Assets.yellowOrbBigFrames[hitPoints], getPosition().x - radius, getPosition().y - radius);
                pixieFrame = Assets.fastWings1b;
            } else if (phase <= 0.1f) {
                Graphics.drawImage(Assets.fastWings2a, getPosition().x + 10, getPosition().y - 150);
                Graphics.drawImage(Assets.yellowOrbBigFrames[hitPoints], getPosition().x - radius, getPosition().y - radius);
                pixieFrame = Assets.fastWings2b;
            } else if (phase <= 0.15f) {
                Graphics.drawImage(Assets.fastWings3a, getPosition().x + 10, getPosition().y - 150);
                Graphics.drawImage(Assets.yellowOrbBigFrames[hitPoints], getPosition().x - radius, getPosition().y - radius);
                pixieFrame = Assets.fastWings3b;
            } else if (phase <= 0.2f) {
                Graphics.drawImage(Assets.fastWings2a, getPosition().x + 10, getPosition().y - 150);
                Graphics.drawImage(Assets.yellowOrbBigFrames[hitPoints], getPosition().x - radius, getPosition().y - radius);
                pixieFrame = Assets.fastWings2b;
            } else {
                return;
            }
        } else {
            Graphics.drawImage(Assets.fastWings3a, getPosition().x + 10, getPosition().y - 150);
            Graphics.drawImage(Assets.yellowOrbBigFrames[hitPoints], getPosition().x - radius, getPosition().y - radius);
            pixieFrame = Assets.fastWings3b;
        }

        Graphics.drawImage(pixieFrame, getPosition().x + 10, getPosition().y - 150);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

}
