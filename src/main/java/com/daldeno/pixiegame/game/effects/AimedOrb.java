/*
 * An enemy orb drifts and bounces until the player comes within a random trigger distance, then
 * stops and fires green beams every three seconds. update() first measures the distance to the
 * player. After launch it counts down the reload and fires from a muzzle point fixed at launch
 * time, shifted by the current bob offset. It then applies motion, bobbing, aiming and bouncing,
 * and ends with death handling inherited from Orb. render() draws the rotated orb and a charge
 * pulse that grows toward each shot.
 */
package com.daldeno.pixiegame.game.effects;

import android.graphics.Color;
import android.graphics.PointF;

import app.engine.Graphics;
import app.engine.MathUtils;
import app.engine.SoundManager;
import com.daldeno.pixiegame.game.BeamManager;
import com.daldeno.pixiegame.game.Easing;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.Assets;

public class AimedOrb extends Orb {

    private float angle = 0;
    private Player player;
    /**
     * Picked once per orb between 600 and 800, so orbs in one wave launch at different ranges.
     */
    private int triggerDistance;
    private float reloadTimer = 3;
    private PointF launchPos;
    private float distance;
    private PointF lastPos = new PointF();
    private PointF target = new PointF();

    private boolean launched;
    private float pulseRadius;
    private PointF shotPos=new PointF();


    public AimedOrb(float posX, float posY, Player player, EffectCallback effectCallback) {
        super(posX, posY, MathUtils.fromPercent(125), -2, MathUtils.randomInt(-2,2), effectCallback);
        hitPoints = 3;
        hitRadius= 50;
        score = 250;
        this.player=player;
        // The aim point is copied once from the player's position at spawn and never refreshed, so
        // angle points at where the player started, not where they are now.
        target.set(player.getPosition().x,player.getPosition().y);
        triggerDistance = MathUtils.randomInt(600,800);
    }

    @Override
    public void update(float dt) {
        // The shared timer keeps running before and after launch and drives the cosWave bob in the
        // launched state.
        advanceTimer(dt);


        if(!dead){
            if(!launched) {
                distance = MathUtils.distance(getPosition(), player.getPosition());
                // Launch is a one-way switch: once launched is set, the distance is never measured
                // again.
                if(distance < triggerDistance){
                    launched = true;
                    velocityX=0;
                    velocityY=0;

                    // The muzzle point lies 45 units out from the orb's position along the current
                    // aim angle and is stored once, so later shots start from that same base
                    // point.
                    launchPos = MathUtils.projectPoint(getPosition(),45, Math.toRadians(angle));
                }
            }else{
                // The first shot comes 3 seconds after launch. After each shot the timer resets to
                // 3, so shots follow every 3 seconds while the orb is alive.
                reloadTimer-=dt;
                if(reloadTimer<=0){
                    reloadTimer=3;
                    // The bob offsets are added so the beam leaves from where the pulse is drawn,
                    // not from the fixed launch point.
                    shotPos.set(launchPos.x+offsetX,launchPos.y+offsetY);
                    BeamManager.fireGreenOrbBeam(shotPos, angle, this,player);
                    SoundManager.playSoundOnce(Assets.greenOrbShotSound);
                }
            }
        }




        // This is the global gravity
        velocityY += gravity * dt;

        // Move
        posX += velocityX * dt;
        posY += velocityY * dt;

        // Only launched orbs bob, with offsetY following a cosine wave of the running timer.
        if(launched)
            offsetY= Easing.cosWave(timer,20,3);

        lastPos.set(posX, posY);


        // Aims from the current position to the fixed spawn-time target, converting the radian
        // result to degrees for drawImageRotated and BeamManager.
        angle = (float) Math.toDegrees(MathUtils.angleBetween(lastPos, target));

        // Bounce
        bounce();

        updateDeath(dt);
    }




    @Override
    public void render() {
        // The frame index is the remaining hit points, 0 to 3, so the array needs at least four
        // frames, and the sprite changes with damage.
        Graphics.drawImageRotated(Assets.greenOrbFrames[hitPoints],getPosition().x - radius, getPosition().y - radius,angle);

        if(launched&&!dead){
           // The pulse grows as the reload runs down: (3 - reloadTimer) / 3 goes from 0 just after
           // a shot to 1 at the next one.
           pulseRadius=(float) (MathUtils.seededRandomInt(1,4,timer)*.08*(((3-reloadTimer)/3)));
            // The outer pale circle and the inner white circle at half its radius share the
            // bobbing muzzle point.
            Graphics.fillCircle(launchPos.x+offsetX,launchPos.y+offsetY,MathUtils.toPercent(pulseRadius), Color.parseColor("#fefccf"));
            Graphics.fillCircle(launchPos.x+offsetX,launchPos.y+offsetY,MathUtils.toPercent(pulseRadius/2f), Color.WHITE);
        }

    }

    @Override
    public void destroy() {
        super.destroy();
        angle = 0;
    }
}
