/*
 * A static free list of TrailParticle objects. acquire() reuses a released particle via spawn()
 * when one is available and otherwise allocates a new one. release() returns a particle for reuse.
 */
package com.daldeno.pixiegame.game.effects;

import com.daldeno.pixiegame.game.EffectCallback;

import java.util.ArrayList;
import java.util.List;

public class TrailPool {

    private static List<TrailParticle> pool = new ArrayList<TrailParticle>();

    public static TrailParticle acquire(float x, float y, EffectCallback effectCallback) {
        if (pool.size() > 0) {
            // Takes the oldest released particle; removing index 0 shifts the rest of the list.
            TrailParticle pooledObject = pool.get(0);
            pool.remove(0);
            pooledObject.spawn(x, y, effectCallback);
            return pooledObject;
        }
        return new TrailParticle(x, y, effectCallback);
    }

    public static void release(TrailParticle particle) {
        // Appends without checking membership, so each particle should be released once per
        // acquire.
        pool.add(particle);
    }

}
