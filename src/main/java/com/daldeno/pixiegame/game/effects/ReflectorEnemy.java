package com.daldeno.pixiegame.game.effects;

import android.graphics.PointF;

import app.engine.Graphics;
import app.engine.MathUtils;
import app.engine.SoundManager;
import com.daldeno.pixiegame.game.EffectBuilder;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.Reflector;
import com.daldeno.pixiegame.game.Assets;
import com.daldeno.pixiegame.game.Pushable;

public class ReflectorEnemy extends Orb implements Reflector, Pushable {

    private float pushSpeed = 0;
    private float pushTimer = 0;
    // 0 = not spinning, 1 = clockwise, -1 = counter-clockwise
    private int spinDirection = 0;
    private float angle;
    private float minVerticalSpeed = MathUtils.toPercent(0.75f);

    public ReflectorEnemy(float x, float y, EffectCallback world) {
        super(x, y,  MathUtils.fromPercent(60), -1, (float)Math.random() * 4 - 2, world);

        // The vertical speed is forced to at least minVerticalSpeed in magnitude, keeping its
        // sign, with 0 becoming upward. This stops the enemy from drifting almost flat.
        if (velocityY >= -minVerticalSpeed && velocityY <= minVerticalSpeed) {
            if (velocityY <= 0) {
                velocityY = -minVerticalSpeed;
            } else {
                velocityY = minVerticalSpeed;
            }
        }

        hitPoints = 3;
        hitRadius = 50;
        score = 50;
    }

    @Override
    public void update(float elapsed) {
        emitSparkle(elapsed);

        // angle grows by 90 degrees per second with no wraparound; reflectsAt normalizes it.
        if (spinDirection != 0) {
            angle += (spinDirection == 1 ? 90 : -90) * elapsed;
        }

        if (pushTimer > 0) {
            pushTimer -= elapsed;
        } else {
            pushTimer = 0;
        }

        velocityY += gravity * elapsed;
        // The push decays linearly as pushTimer counts down from 2 to 0, so the extra horizontal
        // speed is pushSpeed×pushTimer.
        posX += (velocityX + (pushSpeed * pushTimer)) * elapsed;
        posY += velocityY * elapsed;

        bounce();
        updateDeath(elapsed);
    }

    @Override
    public void push(float x, float y, PointF ventPosition) {
        // Pushes are ignored once the enemy is within one radius of the right screen edge at 1920.
        if (getPosition().x < 1920f - radius) {
            if (spinDirection == 0) {
                spinDirection = y > 0 ? 1 : -1;
            }

            pushSpeed = x / 1.5f;
            pushTimer = 2;
        }
    }

    @Override
    public void onReflect(PointF attack, int type) {
        SoundManager.playSoundRandomRate(Assets.reflectSound, 0.95f, 1.05f);

        if (type == 1) {
            world.onEffect(EffectBuilder.obtain("ORB_REFLECT", this));
        }

        float degrees = (float) Math.toDegrees(MathUtils.angleBetween(getPosition(), attack));
        // Adding 90 shifts the angle reference before it is compared. In the result, values above
        // 270 or below 90 give a clockwise spin.
        degrees = MathUtils.normalizeAngle(degrees + 90);

        if (spinDirection == 0) {
            if (degrees > 270 || degrees < 90) {
                spinDirection = 1;
            } else {
                spinDirection = -1;
            }
        }
    }

    @Override
    public boolean reflectsAt(PointF attack) {
        float degrees = (float) Math.toDegrees(MathUtils.angleBetween(getPosition(), attack));
        degrees = MathUtils.normalizeAngle(degrees + 90);
        // A beam is reflected when its direction falls outside the 180 degree arc starting at the
        // current rotation; inside that arc it hits.
        return MathUtils.normalizeAngle(degrees - angle) > 180;
    }

    @Override
    public void render() {
        // hitPoints indexes frozenFrostOrbFrames, so that array needs entries from 0 to 3.
        Graphics.drawImageRotated(Assets.frozenFrostOrbFrames[hitPoints], getPosition().x - radius, getPosition().y - radius, angle);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
