/*
 * Declares a touchable object: a point hit test and a touch callback.
 */
package com.daldeno.pixiegame.game;

import android.graphics.PointF;

public interface TouchTarget {
    void onTouch();
    boolean containsPoint(PointF point);
}
