package com.daldeno.pixiegame.game;

import android.graphics.PointF;

public interface Transformable {
    /**
     * The parameter name marks the point as being in a coordinate system where y grows upward.
     */
    void setPosition(float x, float y, PointF w_yIsUp);
    float getRadius();
    PointF getPosition();
}
