/*
 * Turns a stage's spawn patterns into one time-ordered list of orbs and releases them as stage
 * time passes. The constructor flattens the entries of every pattern and sorts them by time.
 * spawnDue then pops at most one due orb per call, gives it the next of three spawn points and
 * reports it to the listener as a SPAWN_ORB effect. skipTime raises a private time offset so the
 * next orb comes sooner. findNextOrb discards leading entries until it reaches one of kind 32.
 */
package com.daldeno.pixiegame.game;

import android.graphics.PointF;
import android.util.Log;

import app.engine.MathUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Hands out the orbs of a stage in ascending order of their spawn time.
 */
public class EnemyManager {

    // spawn positions, cycled through for each spawned orb
    private static final List<PointF> SPAWN_POINTS = Arrays.asList(
        new PointF(MathUtils.fromPercent(2020f), MathUtils.fromPercent(270f)),
        new PointF(MathUtils.fromPercent(2020f), MathUtils.fromPercent(540f)),
        new PointF(MathUtils.fromPercent(2020f), MathUtils.fromPercent(810f))
    );

    /**
     * This is static, so the spawn point rotation carries over between EnemyManager instances.
     */
    private static int spawnIndex;

    private List<PooledTransform> orbs;
    /**
     * spawnDue adds this offset to stageTime; only skipTime raises it.
     */
    private float elapsed = 0.0f;
    private EffectCallback listener;

    static {
        spawnIndex = 0;
    }

    public EnemyManager(Stage stage, EffectCallback listener) {
        this.listener = listener;
        orbs = flatten(stage.objectives);

        sortByTime();
    }

    private List<PooledTransform> flatten(List<SpawnPattern> objectives) {
        List<PooledTransform> all = new ArrayList<PooledTransform>();

        for (int j = 0; j < objectives.size(); j ++) {
            SpawnPattern pattern = objectives.get(j);
            for (int i = 0; i < pattern.getEntries().size(); i ++ ) {
                all.add(pattern.getEntries().get(i));
            }
        }

        return all;
    }

    /**
     * move to the next spawn position, wrapping around at the end of the list
      */
    private void advanceSpawn() {
        spawnIndex++;

        // With three points the index runs 0, 1, 2; going from 2 to 3 trips this check and wraps
        // it back to 0.
        if (spawnIndex > SPAWN_POINTS.size() - 1) {
            spawnIndex = 0;
        }
    }

    private void sortByTime() {
        // Collections.sort is stable, so orbs with equal times keep the pattern order that flatten
        // produced.
        Collections.sort(orbs, new Comparator<PooledTransform>() {
            @Override
            public int compare(PooledTransform a, PooledTransform b) {
                // The float difference is mapped to -1, 0 or 1 rather than cast to int, so gaps
                // under one second still order correctly.
                float compare = a.getTime() - b.getTime();
                if (compare > 0) {
                    return 1;
                } else if (compare < 0) {
                    return -1;
                }

                return 0;
            }
        });
    }

    public void spawnDue(float stageTime) {
        // At most one orb leaves per call, so several orbs due at the same moment spawn on
        // consecutive calls.
        if (orbs.size() > 0 && stageTime + elapsed >= orbs.get(0).getTime()) {
            PooledTransform obj = orbs.get(0);

            // The spawn point advances before it is read, so the first orb after startup takes
            // index 1, not 0.
            advanceSpawn();
            obj.offsetX = SPAWN_POINTS.get(spawnIndex).x;
            obj.offsetY = SPAWN_POINTS.get(spawnIndex).y;

            listener.onEffect(EffectBuilder.withTarget("SPAWN_ORB", null, obj));
            orbs.remove(0);
        }
    }

    public boolean isEmpty() {
        return orbs.size() <= 0;
    }

    public PooledTransform findNextOrb() {
        while (orbs.size() > 0) {
            // Entries of any other kind are removed for good and can no longer be spawned.
            if (orbs.get(0).getKind() == 32) {
                return orbs.get(0);
            } else {
                orbs.remove(0);
            }
        }

        return null;
    }

    public void skipTime(float stageTime) {
        if (orbs.size() > 0) {
            // Moves the offset so the next orb falls due 2 seconds from now. For example, with the
            // next orb at 10, stageTime 3 and elapsed 0, full is 5, and 3 + 5 = 8 leaves it two
            // seconds away. If the orb is already due within 2 seconds, nothing changes.
            float full = orbs.get(0).getTime() - (stageTime + elapsed);
            full -= 2.0f;
            if (full > 0) {
                elapsed += full;
                Log.d("[EnemyManager] ", "TIME SKIPPED: " + full + " total: " + elapsed);
            }
        }
    }

    public float getElapsed() {
        return elapsed;
    }
}
