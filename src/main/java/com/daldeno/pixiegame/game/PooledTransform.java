/*
 * Holds a kind, a time and an x/y offset read back through getters; the static obtain methods
 * refill one pooled object instead of allocating a new one.
 */
package com.daldeno.pixiegame.game;

/**
 * Hands out one shared instance that is reset and reused instead of creating new objects.
 */
public class PooledTransform {

    private int kind;
    private float time;
    protected float offsetX = 0;
    protected float offsetY = 0;

    /**
     * Every obtain call returns this object, so a result stays valid only until the next obtain
     * overwrites it; the public constructor makes separate instances outside the pool.
     */
    private static PooledTransform instance;

    public PooledTransform(int kind, float time)
    {
        this.kind = kind;
        this.time = time;
    }

    public static PooledTransform obtain(int kind, float time)
    {
        if(instance == null)
        {
            instance = new PooledTransform(kind, time);
        }else{
            instance.kind = kind;
            instance.time = time;
            // Offsets are zeroed so a reused instance matches a fresh one, whose offsets start at
            // 0.
            instance.offsetX = 0;
            instance.offsetY = 0;
        }
        return instance;
    }

    public static PooledTransform obtain(int kind, float time, float offsetX, float offsetY)
    {
        // Resets through the two-argument obtain, then overwrites the zeroed offsets.
        PooledTransform trans = obtain(kind, time);
        trans.offsetX = offsetX;
        trans.offsetY = offsetY;
        return trans;
    }

    public float getTime() {
        return time;
    }

    public void setOffset(float x, float y)
    {
        offsetX = x;
        offsetY = y;
    }

    public int getKind() {
        return kind;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }
}
