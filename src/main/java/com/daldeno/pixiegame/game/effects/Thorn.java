/*
 * A thorn that grows up from the bottom edge while a grow sound plays. After 2.5 seconds it
 * becomes grabbed, with 5 hit points, and announces THORN_GRABBED. When a hit brings hitPoints to
 * 0, it stops the sound, sets a 3-second death timer and announces THORN_RELEASED. Render picks
 * the frame and height from the grab and release times.
 */
package com.daldeno.pixiegame.game.effects;

import android.graphics.PointF;
import app.engine.Graphics;
import app.engine.Image;
import app.engine.MathUtils;
import app.engine.SoundManager;
import com.daldeno.pixiegame.game.Easing;
import com.daldeno.pixiegame.game.EffectBuilder;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.Assets;

public class Thorn extends Orb {

	private float grabTime = 0f;
	private float releaseTimeUp = 0f;
	private float releaseTimeDown = 0f;
	private PointF grabPoint = new PointF(445, 540);
	private PointF restPoint = new PointF(250, 980);
	private float restHeight = 0f;
	private int soundId;
	
	public Thorn(float posX, float posY, EffectCallback world) {
		super(posX, posY, MathUtils.fromPercent(75), 0f, 0f, world);

		hitPoints = 1;
		hitRadius = 37;
		score = 50;
		soundId = SoundManager.playSoundOnce(Assets.growSound);
	}

	@Override
	public void update(float deltaTime) {
		advanceTimer(deltaTime);
		if (!destroyed && !dead) {
			// grabTime of 0 means not grabbed. Storing the timer (above 2.5) makes isGrabbed true
			// and stops this branch from running again.
			if (timer > 2.5f && grabTime == 0) {
				grabTime = timer;
				SoundManager.stopSound(soundId);
				SoundManager.playSoundOnce(Assets.whipSound);
				world.onEffect(EffectBuilder.obtain("THORN_GRABBED", this));
				hitPoints = 5;
			}
		}
		velocityY += gravity * deltaTime;
		posX += velocityX * deltaTime;
		posY += velocityY * deltaTime;

		updateDeath(deltaTime);
	}

	@Override
	/**
	 * Called externally when hit
	 * @param damage	How much damage it receives
	 */
	public void onHit(int damage, int type, Orb from, PointF contactPoint) {

		super.onHit(damage, type, from, contactPoint);

		if (hitPoints == 0) {
			SoundManager.stopSound(soundId);
			deathTimer = 3f;
			world.onEffect(EffectBuilder.obtain("THORN_RELEASED", this));
			if (isGrabbed()) {
				releaseTimeUp = timer;
				SoundManager.playSoundOnce(Assets.retreatSound);
			} else {
				releaseTimeDown = timer;
			}
		}
	}

	@Override
	public void render() {
		if (releaseTimeDown > 0f) {
			// Sinking starts from restHeight, the last height drawn in the resting branch.
			float desiredHeightDown = restHeight - (Easing.easeLinear(timer - releaseTimeDown, 1f, 0.5f) * restHeight);
			Graphics.drawImage(
					Assets.thornsFrames[5], 
					130, 
					1080f - desiredHeightDown
				);
		} else if (releaseTimeUp > 0f) {
			// Release plays frames 0 to 5 at 0.05 s each. For example, 0.32 s after release gives
			// frame 6, which is clamped to 5 and sets releaseTimeDown, switching to the sinking
			// branch.
			int frame = (int) Math.floor((timer - releaseTimeUp) / 0.05f);
			if(frame > 5) {
				releaseTimeDown = timer;
				frame = 5;
			}
			Image image = Assets.thornsFrames[frame];
			float desiredHeightUp = Assets.thornsFrames[frame]
					.getDesiredHeight();
			Graphics.drawImage(image, 130, 1080f
					- desiredHeightUp);
		} else {
			if(!isGrabbed()) {
				// restHeight is stored so getHitPosition follows the growing thorn's drawn top.
				restHeight = Assets.thornsFrames[5].getDesiredHeight() * Easing.easeInQuad(timer, 1f, 2.5f);
				Graphics.drawImage(
					Assets.thornsFrames[5], 
					130, 
					1080f - restHeight
				);
			} else {
				// The grab plays frames 5 down to 0 at 0.05 s each and holds frame 0 from 0.25 s
				// on.
				int frame = (int) Math.floor((timer - grabTime) / 0.05f);
				if(frame > 5) frame = 5;
				Image image = Assets.thornsFrames[5 - frame];
				float desiredHeightUp = Assets.thornsFrames[
						5 - frame].
						getDesiredHeight();
				Graphics.drawImage(image, 130, 1080f
						- desiredHeightUp);
			}
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		SoundManager.stopSound(soundId);
	}
	
	@Override
	public PointF getHitPosition() {
		if(isGrabbed())  {
			return grabPoint;
		} else {
			// The resting hit point follows the drawn top at 1080 minus restHeight; the grabbed
			// point stays fixed.
			restPoint.y = 1080f - restHeight;
			return restPoint;
		}
	}

	public boolean isGrabbed() {
		return grabTime > 0f;
	}

	public boolean canBeGrabbed(PointF point) {
		return !dead;
	}

	/**
	 * The thorn catches a helper leaf at the point and takes the hit the leaf would give.
	 */
	public void grab(PointF point, int type) {
		onHit(1, type, null, point);
	}

}
