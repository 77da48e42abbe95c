package com.daldeno.pixiegame.game;

import android.graphics.PointF;

/**
 * Result of a beam trace: the point where it stops, the new angle and the target
 * that reflected it, if any.
 */
public class BeamTrace {
    public PointF position;
    public double angle;
    public Reflector target;

    public BeamTrace(PointF position, double angle, Reflector target) {
        set(position, angle, target);
    }

    /**
     * The PointF is kept by reference, so changing it later changes this trace. target may be null
     * when nothing reflected the beam.
     */
    public void set(PointF position, double angle, Reflector target) {
        this.position = position;
        this.angle = angle;
        this.target = target;
    }
}
