package com.daldeno.pixiegame.game;

import android.graphics.RectF;

import com.daldeno.pixiegame.game.effects.GameObject;

/**
 * Holds a single shared instance that every factory method resets and returns, so callers must
 * read its fields before the next obtain call overwrites them.
 */
public class EffectBuilder {
    private static EffectBuilder instance;

    public static EffectBuilder obtain(String name, GameObject owner) {
        if (instance == null) {
            instance = new EffectBuilder(name, owner);
        } else {
            instance.name = name;
            instance.owner = owner;
            instance.textScale = 0f;
            instance.target = null;
            instance.text = "";
            // A reused instance gets lifetime 100, but a freshly constructed one starts at 0
            // because the constructor leaves lifetime at its default.
            instance.lifetime = 100;
            instance.enabled = false;
            instance.area = null;
        }
        return instance;
    }

    public static EffectBuilder withLifetime(String name, GameObject owner, int time) {
        EffectBuilder e = EffectBuilder.obtain(name, owner);
        e.lifetime = time;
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

    /**
     * Unboxing a null Boolean here throws a NullPointerException.
     */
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

    public static EffectBuilder withTextScale(String name, GameObject owner, String text, float textScale) {
        EffectBuilder e = EffectBuilder.obtain(name, owner);
        e.text = text;
        e.textScale = textScale;
        return instance;
    }

    private EffectBuilder(String name, GameObject owner) {
        this.name = name;
        this.owner = owner;
    }

    public String name;
    public GameObject owner;
    public int lifetime;
    public String text = "";
    public PooledTransform target = null;
    public float textScale = 0f;
    public boolean enabled = false;
    public RectF area = null;
}
