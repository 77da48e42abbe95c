/*
 * A pair of thorn walls, one drawn from the bottom and one mirrored from the top, that a touch
 * slams shut. A touch also destroys what lies in the trigger rectangle. Touches are refused within
 * 5 s of the last one and while reopening. Closing drives offsetY down to -(MAX_HEIGHT - closedY),
 * then opening raises it back to closedY. Once the cooldown passes, armed is cleared with a
 * retreat sound, the wall slides to offset 0, and containsPoint accepts touches again.
 */
package com.daldeno.pixiegame.game.effects;

import android.graphics.PointF;
import android.graphics.RectF;
import app.engine.Graphics;
import app.engine.MathUtils;
import app.engine.SoundManager;
import com.daldeno.pixiegame.game.EffectBuilder;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.Assets;
import com.daldeno.pixiegame.game.TouchTarget;

public class Wall extends Orb implements TouchTarget {

	public static final float MAX_HEIGHT = Assets.lowerThorns.getDesiredHeight();

	private RectF topRect, bottomRect, triggerRect;
	private boolean closing = false, opening = false;
	private float closedY = 0f;
	private float cooldownTimer = 0f;
	private boolean armed = true;

	public Wall(float posX, float posY, EffectCallback world,
			float closedHeight) {
		super(posX, posY, MathUtils.fromPercent(100), 0f, 0f, world);
		hittable = false;
		shielded = true;
		collidable = false;
		hitPoints = 1;
		hitRadius = 50;
		score = 50;

		closedY = closedHeight;
		this.posY = 1080f - closedY;
		// offsetY starts at closedY, the same rest position that opening returns to.
		offsetY = closedY;
		// Starting at -10 delays the first disarm until 15 s of updates.
		cooldownTimer = -10;
		float centerX = MathUtils.toPercent(posX);
		centerX -= 75;
		topRect = new RectF(
			centerX, 
			1080f - closedY, 
			centerX + (75 * 1.8f), 
			1080f);
		bottomRect = new RectF(
			centerX, 
			0, 
			centerX + (75 * 1.8f), 
			closedY);
		// The trigger spans the full 0 to 1080 height and is 30 units wider than the wall
		// rectangles; it is the area sent with DESTROY_WITHIN_RECT.
		triggerRect = new RectF(
			centerX, 
			0, 
			centerX + (75 * 1.8f) + 30, 
			1080f
		);
	}

	@Override
	public void update(float deltaTime) {
		advanceTimer(deltaTime);
		cooldownTimer += deltaTime;
		if (cooldownTimer>=5f) {
			if(armed) {
				armed = false;
				SoundManager.playSoundOnce(Assets.retreatSound);
			}
			if (!closing && !opening) {
				// This uses the same 1920 per second rate as closing and opening; for example,
				// from closedY 300 it reaches 0 in about 0.16 s.
				offsetY -= 1920f * deltaTime;
				if (offsetY <= 0f)
					offsetY = 0f;
			}
		}

		if (closing) {
			offsetY -= 1920f * deltaTime;
			if (offsetY < -(MAX_HEIGHT - closedY)) {
				offsetY = -(MAX_HEIGHT - closedY);
				closing = false;
				opening = true;
			}
		} else if (opening) {
			offsetY += 1920f * deltaTime;
			if (offsetY > closedY) {
				offsetY = closedY;
				opening = false;
			}
		}

		velocityY += gravity * deltaTime;
		posX += velocityX * deltaTime;
		posY += velocityY * deltaTime;
	}

	@Override
	public boolean containsPoint(PointF pointf) {
		return !armed 
			&& (bottomRect.contains(pointf.x, pointf.y)
			|| topRect.contains(pointf.x, pointf.y));
	}

	@Override
	public void onTouch() {
		if (cooldownTimer < 5 || opening) return;
		SoundManager.playSoundOnce(Assets.dragSound);
		closing = true;
		cooldownTimer = 0f;
		armed = true;
		world.onEffect(EffectBuilder.withArea("DESTROY_WITHIN_RECT", this,
				triggerRect));
	}

	@Override
	public void render() {
		Graphics.drawImage(Assets.lowerThorns, getPosition().x - 150, getPosition().y);
		Graphics.drawImage(Assets.upperThorns, getPosition().x - 150, - (getPosition().y - 1080f + Assets.upperThorns.getDesiredHeight()));
	}
}
