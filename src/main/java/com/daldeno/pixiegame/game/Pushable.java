package com.daldeno.pixiegame.game;

import android.graphics.PointF;

public interface Pushable {
    /**
     * Pushes this object with the wind from the vent at ventPosition.
     */
    void push(float x, float y, PointF ventPosition);
    /**
     * Radius and position let a wind caster test whether this object is in its area.
     */
    float getRadius();
    PointF getPosition();
}
