/*
 * The base for hittable enemy orbs, covering hit points, hit handling, delayed death and bouncing
 * inside the play area. onHit lowers hit points, plays hit feedback by hit type, and on reaching
 * zero marks the orb dead. It also chooses its death fall and a delay. Subclasses call updateDeath
 * each frame, which counts down that delay and then plays the death effect and reports
 * ORB_DESTROYED. bounce eases the vertical velocity toward a stored bounce speed and reflects it
 * at margins 100 units inside the top and bottom of a 1920 by 1080 field.
 */
package com.daldeno.pixiegame.game.effects;

import android.graphics.PointF;

import app.engine.MathUtils;
import app.engine.SoundManager;
import com.daldeno.pixiegame.game.Easing;
import com.daldeno.pixiegame.game.EffectBuilder;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.PooledTransform;
import com.daldeno.pixiegame.game.Assets;

public class Orb extends Circle {

    protected float hitRadius;
    protected boolean dead;
    protected int hitPoints;
    protected int hitType = -1;
    protected float deathTimer = 0;
    public boolean shielded = false;
    public boolean marked = false;
    protected boolean hittable = true;
    protected boolean collidable = true;
    protected int score = 0;
    private float trailTimer = 0;
    protected float verticalMargin = 100;
    private float bounceVelocity = 0;
    private boolean inBounds = false;

    public Orb(float x, float y, float size, float velocityX, float velocityY, EffectCallback effectCallback) {
        super(x, y, size, velocityX, velocityY, effectCallback);
        // Keeps the starting vertical speed, converted like the velocity in MovingObject, as the
        // target speed that bounce eases toward.
        bounceVelocity = MathUtils.toPercent(velocityY);
    }


    /**
     * Emits at most one trail per 0.2 seconds. Subtracting rather than resetting keeps the
     * remainder, so the rate holds under uneven frame times.
     */
    protected void emitTrail(float dt, float x, float y) {
        trailTimer += dt;
        if (trailTimer > 0.2f) {
            trailTimer -= 0.2f;
            world.onEffect(
                    EffectBuilder.withTarget("ADD_TRAIL",
                            this,
                            PooledTransform.obtain(-1,-1,x, y)
                    )
            );
        }
    }

    public void onHit(int damage, int type, Orb source, PointF contactPoint) {
        // Clamped at zero, so overkill damage never makes hit points negative.
        hitPoints = Math.max(hitPoints - damage, 0);


        // Player and HelperLeaf skip the generic hit sound and effect. HelperLeaf plays one only
        // for type 7 hits.
        if(this instanceof Player || this instanceof HelperLeaf) {
            // Player and HelperLeaf get no ORB_HIT effect. Types 5 and 6 play the slam sound, and
            // other types except 3 play the random-rate hit sound.
            if(this instanceof HelperLeaf && type == 7){
                    SoundManager.playSoundRandomRate(Assets.elsnarSound, 0.95f, 1.1f);
            }
        }else if(type != 3) {
            if (type == 5 || type == 6) {
                SoundManager.playSoundWithFlag(Assets.slamSound, true);
            } else
                SoundManager.playSoundRandomRate(Assets.elsnarSound, 0.95f, 1.1f);

            world.onEffect(EffectBuilder.obtain("ORB_HIT", this));
        }

        if (hitPoints == 0) {
            // A shielded orb at zero hit points survives any hit except type 3, and a Bouncer is
            // enraged instead.
            if(shielded && type != 3) {
                if(this instanceof Bouncer)
                    ((Bouncer) this).enrage();
                return;
            }
            dead = true;
            hitType = type;
            // Types 1, 4, 5 and 6 make the orb fall under converted gravity for 0.5 to 1.0
            // seconds. Type 7 drops straight down for 3 seconds. Other types keep the current
            // motion and the zero delay.
            switch (type) {
                case 1: case 4: case 5: case 6: {
                    gravity = MathUtils.toPercent(9.81f);
                    deathTimer = MathUtils.randomInt(5, 10) * 0.1f;
                    break;
                }
                case 7:{
                    gravity=500;
                    velocityY=100;
                    velocityX=0;
                    deathTimer=3;
                }
            }
            // These kinds skip the fall and are finished on the next updateDeath.
            if(this instanceof OrbBurstEnemy || this instanceof OrbSpawner
            || this instanceof HomingOrb){
                deathTimer = 0;
            }

            world.onEffect(EffectBuilder.obtain("ORB_SHOTDOWN", this));
        }
    }


    public float getRadius() {
        return hitRadius;
    }

    protected void emitSparkle(float dt) {
        emitTrail(dt, getCenterX() - radius + diameter * (float) Math.random(),
                getCenterY() - radius + diameter * (float) Math.random());
    }


    /**
     * Runs only after death. Once the delay passes zero it plays a sound chosen by subclass, or by
     * hitType for other orbs, then reports ORB_DESTROYED.
     */
    protected void updateDeath(float dt) {
        if (dead) {
            deathTimer -= dt;
            if (deathTimer < 0) {
                if(this instanceof OrbBurstEnemy || this instanceof OrbSpawner)
                    SoundManager.playSoundOnce(Assets.balloonPopSound);
                else if(this instanceof SnowballBoss || this instanceof HangingFlowerBoss) {
                    // No destruction sound for these
                }
                else if(this instanceof Bouncer && ((Bouncer) this).angry)
                    SoundManager.playSoundOnce(Assets.lifeupHighSound);
                else {
                    switch (hitType) {
                        case 1:
                            Easing.addExplosion(getPosition().x, getPosition().y, this, Explosion.ExplosionType.MEDIUM_BLACK_EXPLOSION);
                            SoundManager.playSoundOnce(Assets.triperHitSound);
                            break;
                        case 3:
                            SoundManager.playSoundOnce(Assets.slamSound);
                            break;
                        case 4:
                        case 5:
                        case 6:

                            Easing.addExplosion(getPosition().x, getPosition().y, this, Explosion.ExplosionType.MEDIUM_BLACK_EXPLOSION);
                            SoundManager.playSoundOnce(Assets.triperHitSound);
                            break;
                    }
                }
                world.onEffect(EffectBuilder.obtain("ORB_DESTROYED", this));
            }
        }
    }


    @Override
    public void destroy() {
        super.destroy();
    }

    public boolean isHittable() {
        return hittable;
    }

    public int getHitPoints() {
        return hitPoints;
    }

    public PointF getHitPosition() {
        return getPosition();
    }

    public int getScore() {
        return score;
    }

    protected void bounce() {
        // Check bottom
        if (!dead) {
            // Until velocityY equals bounceVelocity it moves at most 8 per frame toward it. For
            // example, 200 turning to -200 takes 50 frames, and edge checks are skipped until it
            // gets there.
            if (velocityY != bounceVelocity) {
                // Easing into the new bounce velocity
                velocityY += MathUtils.clamp(bounceVelocity - velocityY, -8, 8);
            } else if (posY + hitRadius > 1080 - verticalMargin && velocityY > 0) {
                // Reflect the bounce velocity
                bounceVelocity = -velocityY;
            } else if (posY - hitRadius < 0 + verticalMargin) {
                // Bounce top
                if (velocityY < 0) {
                    bounceVelocity = -velocityY;
                }
            }
            // Check sides

            if (inBounds) {
                // Overshoot is mirrored back. With posX 1900 and radius 50, the overshoot is 30,
                // so posX becomes 1920 - 80 = 1840 and the x velocity flips.
                if (posX + hitRadius > 1920) {
                    posX = 1920 - (hitRadius + (posX + hitRadius - 1920));
                    velocityX = -velocityX;
                } else if (posX - hitRadius < 0) {
                    posX = hitRadius - (posX - hitRadius);
                    velocityX = -velocityX;
                }
            } else {
                // An orb spawned past the right edge may fly in freely. Side reflection on both
                // walls starts only once its right edge is inside 1920.
                if(posX + hitRadius <= 1920)
                    inBounds = true;
            }
        }
    }


    public boolean spawnOnShotdown()  {
        return false;
    }

    public boolean isCollidable() {
        return collidable;
    }

    public boolean isDead() {
        return dead;
    }

}
