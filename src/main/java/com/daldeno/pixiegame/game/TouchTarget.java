package com.daldeno.pixiegame.game;

import android.graphics.PointF;

public interface TouchTarget {
    /**
     * Called when a touch is delivered to this target.
     */
    void onTouch();
    /**
     * Takes the point in the same y-up coordinates that Transformable.setPosition uses.
     */
    boolean containsPoint(PointF w_yIsUp);
}
