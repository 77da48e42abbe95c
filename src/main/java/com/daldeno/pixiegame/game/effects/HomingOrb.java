/*
 * A leaf-shaped orb that wobbles sideways, then after a randomized trigger time dashes toward
 * where the player was at that moment. Movement runs in three states. While not homing it wobbles
 * horizontally. While homing, x moves by a constant velocity and y is set by a linear ease. Once
 * absorbed, it sinks while still wobbling. onHit filters some hits while a boss is present, and
 * absorb() is the outside switch into the sinking state.
 */
package com.daldeno.pixiegame.game.effects;

import android.graphics.PointF;

import app.engine.Graphics;
import app.engine.MathUtils;
import app.engine.SoundManager;
import com.daldeno.pixiegame.game.Easing;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.Assets;

public class HomingOrb extends Orb {

    private boolean homing = false;
    private Player target;
    private float triggerTime = 4.5f;
    private float wobblePhase = 0;
    /**
     * Starts at zero because wobblePhase is zero at field initialisation; the constructor
     * overwrites both.
     */
    private float delay = wobblePhase;
    private float travelX = 0;
    private float travelY = 0;
    private float homeStartTime = 0;
    private float homeStartY = 0;
    private boolean absorbed = false;
    private final ForestMageBoss boss;

    public HomingOrb(float x, float y, Player target, ForestMageBoss boss, EffectCallback effectCallback) {
        super(x, y, MathUtils.fromPercent(105), 0, 1.7f, effectCallback);
        hitPoints = 1;
        hitRadius= 52;
        score = 50;
        this.target = target;
        this.boss = boss;
        // delay and wobblePhase share one random value from 0 to 1.0 in 0.2 steps, so a start that
        // waits longer also has a shifted wobble.
        delay = wobblePhase = MathUtils.randomInt(0, 5) * 0.2f;
        // triggerTime becomes 4.5 to 5.0 seconds in 0.1 steps, measured on the same timer that
        // runs through the initial delay.
        triggerTime += MathUtils.randomInt(0, 5) * 0.1f;
    }

    @Override
    public void update(float dt) {
        advanceTimer(dt);
        // Wait
        if (delay > 0) {
            delay -= dt;
            return;
        }

        if(!absorbed) {
            if (timer >= triggerTime && !homing) {
                velocityY = 0;
                homing = true;
                SoundManager.playSoundOnce(Assets.retreatSound);
                // The offset to the player is taken once here, so the dash goes to the player's
                // position at trigger time, even if the player then moves.
                travelX = target.getX() - getX();
                travelY = target.getY() - getY();
                homeStartY = getY();
                homeStartTime = timer;
                float homeTime = 1.5f;
                // Covers travelX in 1.5 seconds, for example 600 units at 400 per second, matching
                // the vertical ease duration below.
                velocityX = travelX / homeTime;
            }

            if (homing) {
                // y is assigned from the ease, measured from the y at trigger time. velocityY was
                // zeroed at the trigger, so the move step below adds only whatever gravity has
                // built up.
                posY = homeStartY + Easing.easeLinear(timer - homeStartTime, travelY, 1.5f);

            } else {
                offsetX = Easing.cosWave(timer + wobblePhase, 50, 5);

            }
        }else{
            // Absorbed orbs keep the side wobble but skip the homing logic, so they sink at the
            // velocity set by absorb().
            offsetX = Easing.cosWave(timer + wobblePhase, 50, 5);
        }

        // This is the global gravity
        velocityY += gravity * dt;

        // Move
        posX += velocityX * dt;
        posY += velocityY * dt;

        updateDeath(dt);
    }

    @Override
    public void onHit(int damage, int type, Orb source, PointF contactPoint) {
        // With a boss present, type 4 hits are ignored when the orb is right of x 1235 and either
        // below the boss's bottom bar or above the lower edge of the top thorns.
        if(boss != null && type == 4) {
            if (getPosition().x > 1175 + 60) {
                if(getPosition().y > boss.getBottomBarY() || getPosition().y < boss.getTopBarY() + Assets.upperThorns.getDesiredHeight()) {
                    return;
                }
            }
        }
        super.onHit(damage, type, source, contactPoint);
    }

    @Override
    public void render() {
        // An absorbed orb is drawn as a barrier flower. A homing one uses the sharp leaf image,
        // and a wobbling one uses the plain leaf, 5 units lower.
        if(absorbed){
            Graphics.drawImage(Assets.barrierFlower, getPosition().x - radius - 35, getPosition().y - radius + 5);
            return;
        }
        if(homing)
            Graphics.drawImage(Assets.leafSharp, getPosition().x - radius - 35, getPosition().y - radius + 5);
        else
            Graphics.drawImage(Assets.leaf, getPosition().x - radius - 35, getPosition().y - radius + 10);

    }


    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * The orb sinks at 300 per second with no sideways motion and can no longer be hit or collide.
     */
    public void absorb() {
        absorbed = true;
        velocityY = 300;
        velocityX = 0;
        hittable = false;
        collidable = false;
    }
}
