package com.daldeno.pixiegame.game;

public interface CountListener {
    public void onDelta(int delta);
    public void onTotalChanged(int total);
}
