package com.daldeno.pixiegame.game;

/**
 * Build flags.
 */
public final class BuildConfig {
    /** Debug switch: treats the last login bonus as a day older, so the streak advances. */
    public static final boolean shiftLoginBonusDay = false;
}
