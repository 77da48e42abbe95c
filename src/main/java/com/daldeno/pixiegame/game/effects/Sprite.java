/*
 * Draws a fixed image with its top-left corner at the object's position; update does nothing, so
 * it moves only when its position is changed from outside.
 */
package com.daldeno.pixiegame.game.effects;

import app.engine.Graphics;
import app.engine.Image;
import com.daldeno.pixiegame.game.EffectCallback;

public class Sprite extends GameObject {


    private Image image;


    public Sprite(float x, float y, Image image, EffectCallback effectCallback) {
        super(x, y, effectCallback);
        this.image = image;
    }


    @Override
    public void update(float dt) {

    }

    @Override
    public void render() {

        // posX and posY are the image's top-left corner, not its centre.
        Graphics.drawImage(image, posX, posY);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
