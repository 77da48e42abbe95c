/*
 * Holder for one queued overlay item; the constructor leaves sound and musicId unset, and they are
 * filled in afterwards for sound, intro and music entries.
 */
package com.daldeno.pixiegame.game;

import app.engine.Sound;

/**
 * Single text snippet used by the overlay renderer.
 */
public class TextEntry {
    public String text;
    public float duration;
    public TextOverlay.TextKind kind;
    public Sound sound;
    public int musicId;

    public TextEntry(String text, float duration, TextOverlay.TextKind kind) {
        this.text = text;
        this.duration = duration;
        this.kind = kind;
    }
}
