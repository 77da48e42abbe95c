package com.daldeno.pixiegame.game.effects;

import app.engine.Graphics;
import app.engine.MathUtils;
import app.engine.SoundManager;

import com.daldeno.pixiegame.game.Easing;
import com.daldeno.pixiegame.game.EffectBuilder;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.Assets;

/**
 * An orb that bobs in place and, after a random time, flies off to the right;
 * it reports itself destroyed once it has travelled a screen width.
 */
public class HelperLeaf extends Orb{
    /** Whether the orb has launched.*/
    private boolean launched = false;
    /** Timer value after which the orb launches.*/
    private float launchTime = 1.5f;
    /** Phase offset for the wobble animation.*/
    private float wobbleBase = 0;
    /** Delay before this orb starts to move.*/
    private float delayTimer = 0;
    /** Horizontal distance covered in 1.5 seconds once launched.*/
    private float launchDistance = 0;
    /** X position at launch; the orb is done a screen width further.*/
    private float launchX = 0;

    /** Sprite X offset.*/
    private static final float SPRITE_OFFSET_X = 35;
    /** Launched sprite Y offset.*/
    private static final float LAUNCHED_OFFSET_Y = 5;
    /** Normal sprite Y offset.*/
    private static final float IDLE_OFFSET_Y = 10;

    /**
     * Constructs an orb at the given position with a random start delay and
     * launch time.
     *
     * @param posX        initial world-space X position
     * @param posY        initial world-space Y position
     * @param effectBus   callback used to fire effects to the game engine
     */
    public HelperLeaf(float posX, float posY, EffectCallback effectBus) {
        super(posX, posY, MathUtils.fromPercent(105), 0 ,1.7f, effectBus);

        // The leaf neither collides nor can be hit, so its hit points and radius do not come into
        // play in this class.
        marked = true;
        collidable = false;
        hittable = false;

        hitPoints = 1;
        hitRadius = 52;
        score = 50;

        // The start delay and wobble phase share one value, from 0 to 1 in steps of 0.2, so orbs
        // spawned together bob out of step.
        wobbleBase = delayTimer = MathUtils.randomInt(0, 5) * 0.2f;

        // The orb launches when its timer reaches 3 to 6.5 in steps of 0.1.
        launchTime += MathUtils.randomInt(15, 50) * 0.1f;
    }

    /**
     * Updates the orb's physics. The orb:
     * <ul>
     *   <li>Waits until delayTimer expires</li>
     *   <li>Wobbles until it launches</li>
     *   <li>Launches to the right once timer reaches launchTime</li>
     *   <li>Removes itself after travelling a screen width</li>
     * </ul>
     *
     * @param dt delta time in seconds
     */
    @Override
    public void update(float dt) {
        advanceTimer(dt);

        // advanceTimer has already run, so the delay counts toward launchTime. A leaf with a 1 s
        // delay still launches at the same timer value.
        if (delayTimer > 0) {
            delayTimer -= dt;
            // Nothing moves or falls until the delay runs out.
            return;
        }
        if (timer >= launchTime && !launched) {
            // This clears the fall speed built up while bobbing, so the leaf leaves from a level
            // start.
            velocityY = 0;
            launched = true;
            SoundManager.playSoundOnce(Assets.retreatSound);
            launchDistance = 1920;
            // The exit check measures a full 1920 from this launch point, not from the spawn
            // point.
            launchX = getX();
            getY();
            // Covering 1920 in 1.5 s gives a speed of 1280 per second.
            velocityX = launchDistance / 1.5f;
        }
        if (!launched) {
            // After launch offsetX keeps its last wobble value, so the sprite keeps that small
            // sideways shift.
            offsetX = Easing.cosWave(timer + wobbleBase, 50, 5);
        }
        velocityY += gravity * dt;
        posX += velocityX * dt;
        posY += velocityY * dt;
        updateDeath(dt);
        // The check runs on every frame after leaving, so ORB_DESTROYED can be sent more than once
        // unless the world removes the orb.
        if (posX > launchX + 1920) {
            world.onEffect(EffectBuilder.obtain("ORB_DESTROYED", this));
        }
    }

    /**
     * Renders the orb image, using the launched sprite while alive and
     * launched, otherwise the normal one.
     */
    @Override
    public void render() {
        // A dead leaf falls back to the idle sprite, even if it had launched.
        if (!dead && launched) {
            Graphics.drawImage(Assets.leafSharpFlipped, getPosition().x - radius - SPRITE_OFFSET_X,
                getPosition().y - radius + LAUNCHED_OFFSET_Y);
        } else {
            Graphics.drawImage(Assets.leafFlipped, getPosition().x - radius - SPRITE_OFFSET_X,
                getPosition().y - radius + IDLE_OFFSET_Y);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
