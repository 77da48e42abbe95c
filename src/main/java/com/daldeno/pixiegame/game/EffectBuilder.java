/*
 * Builds effect requests in one shared, mutable EffectBuilder that every factory method resets and
 * fills. obtain creates the instance on first use and afterwards overwrites its fields with
 * defaults. Each with* method calls obtain, sets one or two fields and returns that same instance.
 * A caller must finish with the returned object before the next factory call, because any later
 * call rewrites the fields it sees.
 */
package com.daldeno.pixiegame.game;

import android.graphics.RectF;

import com.daldeno.pixiegame.game.effects.GameObject;

public class EffectBuilder {
    /**
     * Created by the first obtain call and returned by every factory method after that, so no two
     * requests can be held at once.
     */
    private static EffectBuilder instance;

    /**
     * Resets every public field, so a field a caller does not set falls back to its default rather
     * than keeping the previous request's value.
     */
    public static EffectBuilder obtain(String name, GameObject owner) {
        if (instance == null) {
            instance = new EffectBuilder(name, owner);
        } else {
            instance.name = name;
            instance.owner = owner;
            instance.duration = 0f;
            instance.target = null;
            instance.text = "";
            // A reused instance gets layer 100, but a freshly constructed one starts at 0
            // because the constructor leaves layer at its default.
            instance.layer = 100;
            instance.enabled = false;
            instance.area = null;
        }
        return instance;
    }

    public static EffectBuilder withLayer(String name, GameObject owner, int layer) {
        EffectBuilder e = EffectBuilder.obtain(name, owner);
        e.layer = layer;
        // Returns the shared instance, which is the same object as e because obtain returned it.
        return instance;
    }

    public static EffectBuilder withArea(String name, GameObject owner, RectF area) {
        EffectBuilder e = EffectBuilder.obtain(name, owner);
        e.area = area;
        return instance;
    }

    public static EffectBuilder withTarget(String name, GameObject owner, PooledTransform target) {
        EffectBuilder e = EffectBuilder.obtain(name, owner);
        e.target = target;
        return instance;
    }

    public static EffectBuilder withEnabled(String name, GameObject owner, Boolean enabled) {
        EffectBuilder e = EffectBuilder.obtain(name, owner);
        e.enabled = enabled;
        return instance;
    }

    public static EffectBuilder withText(String name, GameObject owner, String text) {
        EffectBuilder e = EffectBuilder.obtain(name, owner);
        e.text = text;
        return instance;
    }

    /**
     * Sets the text as well as the duration, while the other fields keep the defaults obtain just
     * restored.
     */
    public static EffectBuilder withDuration(String name, GameObject owner, String text, float duration) {
        EffectBuilder e = EffectBuilder.obtain(name, owner);
        e.text = text;
        e.duration = duration;
        return instance;
    }

    /**
     * Private, so instances only come from obtain. Fields it leaves unset take their declared
     * initializers.
     */
    private EffectBuilder(String name, GameObject owner) {
        this.name = name;
        this.owner = owner;
    }

    public String name;
    public GameObject owner;
    public int layer;
    public String text = "";
    public PooledTransform target = null;
    public float duration = 0f;
    public boolean enabled = false;
    public RectF area = null;
}
