/*
 * Keeps a sliding window of the last 30 frame deltas and, on every 30th update, recomputes frames
 * per second as window size over the summed time. render draws that value, truncated to an int, in
 * red at the fixed position. Between recomputes it shows the previous value, and before the first
 * one it shows 0.
 */
package app.engine;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class FpsCounter implements Screen {
    private static int sampleSize = 30;
    private static int textSize = 60;
    private float textX = 0;
    private float textY = 0;
    private int frameCount = 0;
    private List<Float> frameTimes = new ArrayList<>();
    private float frameTimeSum = 0;
    private float fps;

    public FpsCounter(float textX, float textY) {
        this.textX = textX;
        this.textY = textY;
    }

    @Override
    public void update(float deltaTime) {
        frameTimes.add(deltaTime);
        if(frameTimes.size() > sampleSize) {
            frameTimes.remove(0);
        }

        frameCount++;
        if(frameCount == sampleSize) {
            frameCount = 0;
            frameTimeSum = 0;

            for(int i = 0 ; i < frameTimes.size(); i++) {
                frameTimeSum += frameTimes.get(i);
            }

            // For example, 30 frames of 0.02 s sum to 0.6 s, giving 30 / 0.6 = 50 fps.
            fps = frameTimes.size() / frameTimeSum;
        }
    }

    @Override
    public void render() {
        Graphics.drawText("FPS: " + (int)fps , textX, textY, textSize, Color.RED);
    }
}
