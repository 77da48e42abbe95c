/*
 * A fixed rectangle filled with the translucent black game colour at a constant position and size;
 * its update does nothing.
 */
package com.daldeno.pixiegame.game.effects;

import app.engine.Graphics;
import app.engine.MathUtils;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.GameConfig;

public class Block extends GameObject {

	private float width, height;
	
	public Block(float posX, float posY, float width, float height,
			EffectCallback world) {
		// Only the position goes through MathUtils.fromPercent; width and height are stored as
		// given and passed straight to fillRect.
		super(MathUtils.fromPercent(posX), MathUtils.fromPercent(posY), world);
		this.width = width;
		this.height = height;
	}

	@Override
	public void update(float deltaTime) {
	}

	@Override
	public void render() {
		Graphics.fillRect(posX, posY, width, height, GameConfig.colorTranslucentBlack);
		Graphics.resetColor();
	}

	@Override
	public void destroy() {
		super.destroy();
	
	}
}
