package com.daldeno.pixiegame.game;

import android.graphics.PointF;

/**
 * A target that reflects beams on part of its body.
 */
public interface Reflector {
    /**
     * True when the point lies on the reflecting side, so the beam bounces off without damage.
     */
    boolean reflectsAt(PointF point);
    /**
     * Called with the point where a beam was reflected; mode 1 is a beam reflection.
     */
    void onReflect(PointF point, int mode);
    /**
     * The reflector's own position, separate from the hit point passed to onReflect.
     */
    PointF getPosition();
}
