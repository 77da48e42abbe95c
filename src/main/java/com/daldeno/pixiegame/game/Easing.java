/*
 * Provides static easing curves that map an elapsed time t within a duration d onto a value that
 * goes from 0 up to the change amount b. It also has a clamped progress fraction, sine and cosine
 * waves, and a floored modulo. It keeps one shared GameObjectScreen reference, which addExplosion
 * and addBeam use to add effect objects. setScreen must therefore run before either of those is
 * called.
 */
package com.daldeno.pixiegame.game;

import android.graphics.PointF;

import com.daldeno.pixiegame.game.effects.Beam;
import com.daldeno.pixiegame.game.effects.Explosion;
import com.daldeno.pixiegame.game.effects.Orb;
import com.daldeno.pixiegame.game.effects.MovingObject;
import com.daldeno.pixiegame.game.screens.GameObjectScreen;

public class Easing
{
    private static GameObjectScreen screen;

    public static float easeOutExpo(float t, float b, float d)
    {
        // At t == d this gives b * (1 - 2^-10), which is about 0.999 * b, so the curve never quite
        // reaches b.
        return b * ( -1 * (float)Math.pow( 2, -10 * t/d ) + 1 );
    }

    public static float easeInOutExpo( float t, float b, float d)
    {
        // Dividing t by half the duration puts the first half in [0, 1) and the second in [1, 2];
        // at t = d/2 the second branch gives b/2 * (-1 + 2) = b/2.
        if ((t/=d/2.0f) < 1.0f)
            return b/2.0f*(float)Math.pow(2.0f, 10.0f*(t-1.0f) );
        return b/2.0f*(-(float)Math.pow(2.0f, -10.0f*(t-1.0f)) + 2.0f);
    }


    public static float mod(float x, float y) {
        // The result takes the sign of y: mod(-1, 360) = -1 - 360 * floor(-1/360) = -1 + 360 =
        // 359.
        return x - (float) (y * Math.floor(x/y));
    }

    public static float progress(float start, float end, float time, boolean reverse)
    {
        if(time < start)
            return reverse ? 1f : 0f;
        if(time > end)
            return reverse ? 0f : 1f;
        // Returns the fraction of the start..end window that has passed, for example start 2, end
        // 4, time 3 gives 0.5, or 0.5 as well when reversed.
        return reverse ? 1 - (Math.abs(time-start)/(end-start)) : Math.abs(time-start)/(end-start);
    }

    public static float sinWave(float time, int amount, int speed)
    {
        return (float) ((float)amount*Math.sin(time*speed));
    }

    public static float cosWave(float time, int amount, int speed)
    {
        return (float) ((float)amount*Math.cos(time*speed));
    }

    public static float easeLinear( float t, float b, float d) {
        return b * t / d;
    }

    public static float easeInQuad(float t, float b, float d) {
        return b * (t/=d) * t;
    }

    public static float easeInOutQuad(float t, float b, float d) {
	    if ((t/=d/2) < 1) return b/2*t*t;
	    // The pre-decrement shifts t into [0, 1] for the second half; at t == d, t becomes 2, then
	    // 1, and -b/2 * (1 * -1 - 1) = b.
	    return -b/2 * ((--t)*(t-2) - 1);
    }

    public static float easeInOutQuart(float t, float b, float d) {
	    if ((t/=d/2) < 1) return b/2*t*t*t*t;
	    return -b/2 * ((t-=2)*t*t*t - 2);
    }

    public static float easeInOutSine(float t, float b, float d) {
        return -b/2 * (float)(Math.cos(Math.PI*t/d) - 1);
    }

    public static float easeOutSine( float t, float b, float d )
    {
        return b * (float)Math.sin(t/d*(Math.PI/2));
    }

    public static void addExplosion(float x, float y, MovingObject orb, Explosion.ExplosionType type)
    {
        screen.addObject(new Explosion(x, y, orb, type, screen));
    }

    public static void addBeam(PointF source, PointF target, float rotation, Orb orb, Beam.BeamType type)
    {
        screen.addObject(new Beam(source, target, rotation, orb, type, screen));
    }

    public static void setScreen(GameObjectScreen newScreen)
    {
        screen = newScreen;
    }
}
