/*
 * Records one point where a beam line meets a target, with its distance from the beam start for
 * sorting.
 */
package com.daldeno.pixiegame.game;

import android.graphics.PointF;

import com.daldeno.pixiegame.game.effects.GameObject;

public class Hit {
    public GameObject target;
    public PointF point;
    public float distance;

    public Hit(GameObject target, PointF point, float distance) {
        this.target = target;
        this.point = point;
        this.distance = distance;
    }
}
