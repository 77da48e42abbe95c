package com.daldeno.pixiegame.game;

import android.text.StaticLayout;

/**
 * A StaticLayout cached with the width and text size it was built for. A lookup hits only when
 * both are equal.
 */
public class LayoutCacheEntry
{
    private int width;
    private int size;
    private StaticLayout layout;
    private int verticalShift;

    public LayoutCacheEntry(int width, int size, StaticLayout layout, int verticalShift) {

        this.width = width;
        this.size = size;

        this.layout = layout;
        this.verticalShift = verticalShift;
    }

    public StaticLayout getLayout() {
        return layout;
    }

    public boolean matches(int width, int size) {
        return this.width == width && this.size == size;
    }

    public int getVerticalShift() {
        return verticalShift;
    }
}
