/*
 * Screen element that draws its text in green at the left edge, one text size above y 1080; update
 * does nothing.
 */
package app.engine;

import android.graphics.Color;

public class TextLabel implements Screen {
    private static int textSize = 60;
    private float textX = 0;
    private float textY = 1080 - textSize;
    private String text = "";

    @Override
    public void update(float deltaTime) {

    }

    @Override
    public void render() {
        Graphics.drawText(text, textX, textY, textSize, Color.GREEN);
    }
}
