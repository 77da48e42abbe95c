/*
 * Draws a static layer image at posX, posY. The image is built with Graphics.renderStaticLayer on
 * the first render and reused until clearCache drops it; update does nothing.
 */
package com.daldeno.pixiegame.game.effects;

import app.engine.Graphics;
import app.engine.Image;
import app.engine.StaticLayerSource;
import com.daldeno.pixiegame.game.EffectCallback;

public class StaticSprite extends GameObject {
    private StaticLayerSource imageSource;
    private Image cachedImage;
    private int layer;

    public StaticSprite(StaticLayerSource imageSource, EffectCallback world) {
        // Without a layer argument the sprite uses Graphics.mainLayer.
        this(imageSource, world, Graphics.mainLayer);
    }

    public StaticSprite(StaticLayerSource imageSource, EffectCallback world, int layer) {
        super(0, 0, world);
        this.imageSource = imageSource;
        this.layer = layer;
    }

    @Override
    public void update(float deltaTime) {

    }

    @Override
    public void render() {
        if (cachedImage == null) {
            cachedImage = Graphics.renderStaticLayer(imageSource, layer);
        }

        Graphics.drawImageAtOrigin(cachedImage, posX, posY);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * The next render rebuilds the image from imageSource.
     */
    public void clearCache() {
        cachedImage = null;
    }
}
