/*
 * Pairs a target with every point where a line crosses its circle. Both fields are
 * package-private.
 */
package com.daldeno.pixiegame.game;

import android.graphics.PointF;

import com.daldeno.pixiegame.game.effects.GameObject;

import java.util.List;

public class Intersection {
    GameObject target;
    List<PointF> points;

    public Intersection(GameObject target, List<PointF> points) {
        this.target = target;
        this.points = points;
    }
}
