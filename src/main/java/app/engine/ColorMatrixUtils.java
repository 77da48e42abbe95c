/*
 * Builds a luminance-weighted saturation matrix from a value in [-100, 100] and post-concatenates
 * it onto the caller's ColorMatrix, so it stacks on any transform the matrix already holds.
 */
package app.engine;

import android.graphics.ColorMatrix;

// Saturation adjustment for a ColorMatrix; sat is clamped to [-100, 100].
public class ColorMatrixUtils {

    public static void applySaturation(ColorMatrix colorMatrix, float sat)
    {
        sat = ColorMatrixUtils.clamp(sat, 100);
        if (sat != 0)
        {
            float x;
            // Positive values stretch further than negative ones: sat 100 gives x = 1 + 300/100 =
            // 4, sat -100 gives x = 0, which makes every row the same luminance mix (grayscale);
            // sat 0 skips all work.
            if(sat > 0)
            {
                x = 1+((sat*3)/100);
            }
            else
            {
                x = 1+(sat/100);
            }

            float lumR =0.3086f;
            float lumG = 0.6094f;
            float lumB = 0.0820f;

            float oneMinusS = 1.0f - x;
            float[] saturationMatrix = new float[]{
                    oneMinusS * lumR + x, oneMinusS * lumG, oneMinusS * lumB, 0, 0,
                    oneMinusS * lumR, oneMinusS * lumG + x, oneMinusS * lumB, 0, 0,
                    oneMinusS * lumR, oneMinusS * lumG, oneMinusS * lumB + x, 0, 0,
                    0, 0, 0, 1, 0,
                    0, 0, 0, 0, 1 };
            colorMatrix.postConcat(new ColorMatrix(saturationMatrix));
        }
    }

    /**
     * Limits sat to [-val, val]; for example, clamp(150, 100) returns 100 and clamp(-150, 100)
     * returns -100.
     */
    protected static float clamp(float sat, final float val) {
        sat = Math.max(-val, sat);
        sat = Math.min(val, sat);
        return sat;
    }
}
