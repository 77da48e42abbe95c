package com.daldeno.pixiegame.game;

import android.text.StaticLayout;

/**
 * Cached StaticLayout keyed by two ints. A lookup hits only when both keys are equal.
 */
public class LayoutCacheEntry
{
    private int keyFirst;
    private int keySecond;
    private StaticLayout layout;
    private int lineCount;

    public LayoutCacheEntry(int keyFirst, int keySecond, StaticLayout layout, int lineCount) {

        this.keyFirst = keyFirst;
        this.keySecond = keySecond;

        this.layout = layout;
        this.lineCount = lineCount;
    }

    public StaticLayout getLayout() {
        return layout;
    }

    public boolean matches(int keyFirst, int keySecond) {
        return this.keyFirst == keyFirst && this.keySecond == keySecond;
    }

    public int getLineCount() {
        return lineCount;
    }
}
