/*
 * A shielded, non-collidable orb that falls under gravity and reflects off the top and bottom
 * edges (y 0 and 1080) and the left edge. It is drawn with a calm or angry image, and enrage
 * switches to the angry image and raises its score from 100 to 1000.
 */
package com.daldeno.pixiegame.game.effects;

import app.engine.Graphics;
import app.engine.MathUtils;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.Assets;

public class Bouncer extends Orb {

	public boolean angry = false;

	public Bouncer(float posX, float posY, EffectCallback world) {
		super(posX, posY, MathUtils.fromPercent(75), (float) Math.random() - 2f,
				(float) Math.random() * 4f - 2f, world);
		shielded = true;
		collidable = false;
		hitPoints = -1;
		hitRadius = 30;
		score = 100;
	}

	@Override
	public void update(float deltaTime) {
		// Edge reflection is skipped once destroyed, but gravity, movement and updateDeath still
		// run every frame.
		if (!destroyed) {
			if (getPosition().y + hitRadius > 1080f
					|| getPosition().y - hitRadius <= 0) {
				velocityY = -velocityY;
			}
			if (getPosition().x - hitRadius <= 0) {
				velocityX = -velocityX;
			}
		}
		velocityY += gravity * deltaTime;
		posX += velocityX * deltaTime;
		posY += velocityY * deltaTime;

		updateDeath(deltaTime);
	}

	@Override
	public void render() {
		Graphics.drawImage(angry ? Assets.bouncerAngry
				: Assets.bouncer, getPosition().x - radius,
				getPosition().y - radius);
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	public void enrage() {
		angry = true;
		score = 1000;
	}
}
