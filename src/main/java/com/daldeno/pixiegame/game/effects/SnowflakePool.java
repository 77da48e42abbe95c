/*
 * Recycles Snowflake objects through a static list. obtain() takes the first pooled snowflake and
 * resets it, or creates a new one when the list is empty.
 */
package com.daldeno.pixiegame.game.effects;

import com.daldeno.pixiegame.game.EffectCallback;

import java.util.ArrayList;
import java.util.List;

public class SnowflakePool {
    private static List<Snowflake> pool = new ArrayList<>();

    public static Snowflake obtain(float x, float y, EffectCallback listener) {
        if (pool.size() > 0) {
            Snowflake circle = pool.get(0);
            pool.remove(0);
            circle.reset(x, y, listener);
            return circle;
        } else {
            return new Snowflake(x, y, listener);
        }
    }

    public static void release(Snowflake circle) {
        // Nothing stops the same snowflake being added twice, so callers must release each one
        // only once.
        pool.add(circle);
    }
}
