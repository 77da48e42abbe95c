package app.engine;

/**
 * Draws the content of a static layer; Graphics.renderStaticLayer calls it with the layer's canvas
 * current.
 */
public interface StaticLayerSource {
    /**
     * One source may serve several layers, so draw only what belongs to layer.
     */
    void drawStaticLayer(int layer);
}
