package com.daldeno.pixiegame.game;

import android.graphics.PointF;

/**
 * Result of a beam trace: the point where it stops, the new angle (in duration) and the target
 * that reflected it, if any.
 */
public class TouchEntry {
    public PointF position;
    public double duration;
    public PointerTarget target;

    public TouchEntry(PointF position, double duration, PointerTarget target) {
        set(position, duration, target);
    }

    public void set(PointF position, double duration, PointerTarget target) {
        this.position = position;
        this.duration = duration;
        this.target = target;
    }
}
