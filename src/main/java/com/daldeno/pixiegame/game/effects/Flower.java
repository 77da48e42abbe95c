/*
 * A flower owned by a FlowerBoss that runs a timed attack. startAttack shakes it and arms a
 * one-second charge. When the charge ends, a weak flower marks itself defeated and tells the
 * owner, while a strong one opens for one second of aiming and then asks the world to spawn an
 * orb. A hit on a defeated flower restarts the owner's attack, or resets the flower itself if it
 * has no owner. The sprite and hit point follow the defeated, aiming and idle states.
 */
package com.daldeno.pixiegame.game.effects;

import android.graphics.PointF;
import app.engine.Graphics;
import app.engine.MathUtils;
import app.engine.SoundManager;
import com.daldeno.pixiegame.game.Easing;
import com.daldeno.pixiegame.game.EffectBuilder;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.PooledTransform;
import com.daldeno.pixiegame.game.Assets;

public class Flower extends Orb {

	private boolean facingRight = false;
	private float hitShakeTimer = 0f;
	private float shakeTimer = 0f;
	private float chargeTimer = 0f;
	private float aimTimer = 0f;
	private PointF tipPoint = new PointF();
	private boolean charging = false;
	private boolean isWeak = false;
	private boolean defeated = false;
	private boolean preparingShot = false;
	private FlowerBoss owner;

	public Flower(float posX, float posY, boolean facingRight, boolean isWeak,
			FlowerBoss owner, EffectCallback world) {
		super(posX, posY, MathUtils.fromPercent(85), 0f, 0f, world);
		shielded = true;
		collidable = false;
		hitPoints = 1;
		hitRadius = 42;
		score = 50;
		this.facingRight = facingRight;
		this.owner = owner;
	}

	@Override
	public void update(float deltaTime) {
		advanceTimer(deltaTime);
		// offsetX is cleared only when neither shake runs; when both are active, the attack shake
		// below overwrites the hit shake.
		if (hitShakeTimer > 0f || shakeTimer > 0f) {
		} else {
			offsetX = 0f;
		}
		if (hitShakeTimer > 0f) {
			hitShakeTimer -= deltaTime;
			offsetX = facingRight ? Easing.cosWave(timer, 4, 30) : Easing
					.sinWave(timer, 4, 30);
		} else
			hitShakeTimer = 0f;

		if (shakeTimer > 0f) {
			shakeTimer -= deltaTime;
			offsetX = facingRight ? Easing.cosWave(timer, 10, 100) : Easing
					.sinWave(timer, 10, 100);
		} else
			shakeTimer = 0f;

		// Both countdowns run every frame and go negative while idle; startAttack and the charge
		// branch set them back to 1 before they matter.
		chargeTimer -= deltaTime;
		aimTimer -= deltaTime;
		// A charge resolves only once, because defeated and preparingShot both block this branch
		// afterwards. Example: startAttack at time t sets chargeTimer to 1, so at t+1 a weak
		// flower is defeated, while a strong one aims until about t+2.
		if (charging && chargeTimer <= 0f && !defeated && !preparingShot) {
			if (isWeak) {
				defeated = true;
				if (owner != null)
					owner.checkDefeat();
			} else {
				preparingShot = true;
				aimTimer = 1f;
			}
		}
		// charging is cleared only here, on a hit while aiming, or in reset, so
		// FlowerBoss.pickFreeFlower skips this flower until the shot fires or is interrupted.
		if (preparingShot && aimTimer <= 0f) {
			preparingShot = false;
			charging = false;
			world.onEffect(EffectBuilder.withTarget(
					"SPAWN_ORB",
					this,
					PooledTransform.obtain(22, 0f,
							MathUtils.fromPercent(posX),
							MathUtils.fromPercent(posY))));
			SoundManager.playSoundOnce(Assets.plopSound);
		}

		updateDeath(deltaTime);
	}

	@Override
	/**
	 * Called externally when hit
	 * @param damage	How much damage it receives
	 */
	public void onHit(int damage, int type, Orb from, PointF damageArea) {

		super.onHit(damage, type, from, damageArea);

		if (defeated) {
			if (owner != null)
				owner.startAttack(false);
			else {
				reset();
				SoundManager.playSoundOnce(Assets.bushSound);
			}
		} else {
			// A hit during aiming cancels the shot and frees the flower for the next wave;
			// otherwise it only starts the one-second hit shake.
			if (preparingShot) {
				preparingShot = false;
				charging = false;
			} else
				hitShakeTimer = 1f;
		}
	}

	public void startAttack(boolean isWeak) {

		shakeTimer = 1f;
		chargeTimer = 1f;
		charging = true;
		SoundManager.playSoundRandomRate(Assets.bushSound, 0.85f, 1.15f);
		this.isWeak = isWeak;
	}

	@Override
	public void render() {
		if (defeated) {
			Graphics.drawImage(Assets.barrierFlower, getPosition().x
					- radius - 30, getPosition().y - radius - 42);
		} else if (preparingShot) {
			Graphics.drawImage(facingRight ? Assets.budOpen1
					: Assets.budOpen2, getPosition().x - radius,
					getPosition().y - radius);
		} else {
			Graphics.drawImage(
					facingRight ? Assets.bud1
							: Assets.bud2, getPosition().x
							- radius, getPosition().y - radius);
		}

	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public PointF getHitPosition() {
		tipPoint = getPosition();
		if (defeated) {
			tipPoint.set(tipPoint.x + 25, tipPoint.y + 5);
		} else {
			tipPoint.set(tipPoint.x + 30,
					tipPoint.y + (facingRight ? 50 : 15));
		}

		return tipPoint;
	}

	/**
	 * A defeated flower is revived with its charge cleared; a live flower only shakes and keeps
	 * any charge in progress.
	 */
	public void reset() {
		shakeTimer = 1f;
		if (defeated) {
			defeated = false;
			charging = false;
		}
	}

	public boolean isDefeated() {
		return defeated;
	}

	public boolean isCharging() {
		return charging;
	}
}
