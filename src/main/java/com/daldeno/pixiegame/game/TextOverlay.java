/*
 * Plays a queue of timed overlay items: captions in several styles, act and boss intros, flashing
 * warnings and a dark essence animation, plus entries that only play a sound, start music or stop
 * music. The add and enqueue methods append TextEntry items. update counts down the current item's
 * delay, then its remaining time while advancing timer. Once remaining drops below zero it pops
 * the next entry, splits its text on '|' and calls begin; when the queue is empty it sends
 * TEXT_OVERLAY_DONE to the world once. render draws only the current item, and the one-shot kinds
 * use sound, musicId or musicStopped so they act on a single frame.
 */
package com.daldeno.pixiegame.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;

import app.engine.Graphics;
import app.engine.MathUtils;
import app.engine.SoundManager;
import app.engine.Sound;
import com.daldeno.pixiegame.game.effects.GameObject;
import com.daldeno.pixiegame.game.screens.GameObjectScreen;

import java.util.ArrayList;

/**
 * Component which displays temporary text overlays on the screen.
 */
public class TextOverlay extends GameObject {
    private static final int PARTICLE_COLOR = Color.parseColor("#313131");

    /**
     * enabled only gates text drawing in render; update keeps counting while it is false.
     */
    private boolean enabled = true;
    private float delay;
    private float remaining;
    private TextKind kind;
    private String text = "";
    private Sound sound;
    private ArrayList<TextEntry> queue = new ArrayList<TextEntry>();
    /**
     * finished guards the done event; begin clears it so the event can fire again after a new run.
     */
    private Boolean finished = false;
    private boolean skipping = false;
    private float skipTime = 0f;
    /**
     * Counts how many of an act intro's two sounds have played, from 0 to 2.
     */
    private int introPhase = 0;
    /**
     * Holds the current text split on '|'; ACT_INTRO reads lines[0] and lines[1].
     */
    private String[] lines = null;
    private Context context;
    private int musicId;
    private boolean musicStopped;

    /**
     * Supported display modes for overlay text.
     */
    public enum TextKind {
        BASIC_TEXT,
        INFO_TEXT,
        SPOKEN_TEXT,
        BOSS_INTRO,
        ACT_INTRO,
        GAME_OVER,
        GAME_START,
        BOSS_TEXT,
        MORE_MORE,
        STAGE_CLEAR,
        BASIC_SOUND,
        BASIC_MUSIC,
        BASIC_MUSIC_STOP,
        RED_FLASHING_TEXT,
        DARK_ESSENCE
    }

    /**
     * Creates a new overlay that renders queued text labels.
     */
    public TextOverlay(GameObjectScreen world, EffectCallback cb, Context c) {
        super(0, 0, cb);
        context = c;
    }

    /**
     * Draws a decorative particle used for the dark essence animation.
     */
    private void drawParticle(float sx, float sy, float start, float len) {
        // the particle moves from its start point towards (300, 540) between start and start + len
        float progress = timer - start;
        // The particle is drawn only while timer lies between start and start + len; with start
        // 0.25 and len 0.6 it shows from 0.25 to 0.85.
        if (progress > len || timer < start) {
            return;
        }

        float x = sx + Easing.easeInOutExpo(progress, 300 - sx, len);
        float y = sy + Easing.easeInOutSine(progress, 540 - sy, len);
        Graphics.fillCircle(x, y, 25, PARTICLE_COLOR);
    }

    @Override
    public void update(float delta) {
        if (skipping) {
            skipTime += delta;
        }

        // update the timing for the currently displayed text
        if (delay > 0) {
            // While a delay is pending, remaining and timer stay put, so the item neither expires
            // nor animates.
            delay -= delta;
        } else {
            remaining -= delta;
            timer += delta;
        }

        // advance to the next queued item once the current one expires
        if (remaining < 0) {

            if (queue.size() > 0) {
                TextEntry entry = queue.get(0);
                introPhase = 0;
                this.text = entry.text;
                // \Q and \E quote the pipe, so the text splits on a literal '|' instead of a regex
                // alternation; text with no pipe gives a single line.
                lines = this.text.split("\\Q|\\E");

                sound = entry.sound;
                musicId = entry.musicId;
                musicStopped = false;

                // The entry starts with no delay, and timer and finished are reset.
                begin(entry.kind, entry.duration);

                queue.remove(0);
            } else if (!finished) { // send the event only once
                finished = true;
                // This runs only while finished is false, so an empty queue yields one event until
                // begin runs again.
                world.onEffect(EffectBuilder.obtain("TEXT_OVERLAY_DONE", this));
            }
        }
    }

    /**
     * Queues a sound.
     */
    public void addSound(Sound sound) {
        // This entry only plays a sound: its text is empty and it lasts 0.1 seconds, which is long
        // enough for render to play it once.
        TextEntry entry = new TextEntry("", 0.1f, TextKind.BASIC_SOUND);
        entry.sound = sound;
        queue.add(entry);
    }

    /**
     * Starts rendering immediately.
     */
    public void begin(TextKind kind, float time) {
        // Callers outside the queue reuse the current text and lines, because begin changes only
        // the kind and the timing.
        begin(kind, time, 0.0f);
    }

    public void begin(TextKind kind, float time, float delay) {
        this.kind = kind;
        this.remaining = time;
        this.delay = delay;
        // timer restarts so that intro, ring and particle animations measure from the new item's
        // start.
        this.timer = 0;

        finished = false;
    }

    public void addBossText(String text) {
        enqueue(text, 3.0f, TextKind.BOSS_TEXT);
    }

    public void addSpokenText(String text, float time) {
        enqueue(text, time, TextKind.SPOKEN_TEXT);
    }

    public void enqueue(String text, float duration, TextKind mode) {

        // A zero duration means the 3 second default, and a null mode means BASIC_TEXT.
        if (duration == 0.0f) {
            duration = 3.0f;
        }

        if (mode == null) {
            mode = TextKind.BASIC_TEXT;
        }

        queue.add(new TextEntry(text, duration, mode));
    }

    public void addActIntro(String text, Sound sound) {
        TextEntry entry = new TextEntry(text, 4.0f, TextKind.ACT_INTRO);
        entry.sound = sound;
        queue.add(entry);
    }

    public void setSkipping(boolean skipping) {
        this.skipping = skipping;
        // Each call restarts the dot animation of the skip indicator.
        skipTime = 0f;
    }

    /**
     * Queues spoken line, somebody talking.
     */
    public void addSpokenLine(String text) {
        enqueue(text, 3.0f, TextKind.SPOKEN_TEXT);
    }

    /**
     * Queues basic text.
     */
    public void addBasicText(String text, float duration) {
        enqueue(text, duration, TextKind.BASIC_TEXT);
    }

    /**
     * Queues intro dialog for boss fight.
     */
    public void addBossIntro(String text, Sound sound) {
        TextEntry entry = new TextEntry(text, 3.0f, TextKind.BOSS_INTRO);
        entry.sound = sound;
        queue.add(entry);
    }

    /**
     * Queues music.
     */
    public void addMusic(int id) {
        TextEntry entry = new TextEntry("", 0.1f, TextKind.BASIC_MUSIC);
        entry.musicId = id;
        queue.add(entry);
    }

    /**
     * Queues basic text.
     */
    public void addBasicLine(String text) {
        enqueue(text, 3.0f, TextKind.BASIC_TEXT);
    }

    @Override
    public void render() {
        if (skipping) {
            // The dots cycle every 8 seconds: none up to 2, then one, two and three. For example,
            // skipTime 5 shows SKIPPING..
            float cyclePhase = Easing.mod(skipTime, 8.0f);
            String text = "SKIPPING";
            if (cyclePhase > 6.0f) {
                text += "...";
            } else if (cyclePhase > 4.0f) {
                text += "..";
            } else if (cyclePhase > 2.0f) {
                text += ".";
            }

            // This is drawn before the enabled and timing checks, so the indicator shows even when
            // text is disabled or idle.
            Graphics.drawTextLayout(text, 1250, 1030, 1920, 75, Layout.Alignment.ALIGN_NORMAL, Graphics.VerticalAlign.BOTTOM, GameConfig.colorWhite, Assets.fontPrimary, 10, GameConfig.colorBlackCopy);
        }

        if (!enabled) {
            return;
        }

        // Before the first begin, remaining is 0, so drawing stops here and the switch never
        // reaches the unset kind; nothing is drawn during a delay either.
        if (delay > 0 || remaining <= 0) {
            return;
        }

        // each text style swaps fonts and styling to match the screen message
        Typeface font;
        switch (kind) {
            case RED_FLASHING_TEXT:
                int color = GameConfig.colorRedCopy;
                String flashingTx = text + text + text + text + text + text + text + text + text + text + text + text;
                int fontSize = 160;

                // The text multiplies as time runs out. Above 1.16 seconds left there is one copy
                // at size 250; down to 0.83 there are two copies at 200. Below that there are
                // twelve copies at 160, and each frame the colour is picked at random between red
                // and black.
                if (remaining > 1.16f) {
                    flashingTx = text;
                    fontSize = 250;
                } else if (remaining > 0.83f) {
                    flashingTx = text + text;
                    fontSize = 200;
                } else {
                    color = MathUtils.randomInt(0, 1) == 1 ? GameConfig.colorRedCopy : GameConfig.colorBlackCopy;
                }

                font = Assets.fontPrimary;
                Graphics.drawTextLayout(flashingTx, 0, 540, 1920, fontSize, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.CENTER, color, font, 10, GameConfig.colorSalmon);
                break;
            case MORE_MORE:
                // Same three-step timing as RED_FLASHING_TEXT, using fixed MORE text.
                flashingTx = "MOREMOREMOREMOREMOREMOREMOREMOREMOREMOREMOREMORE";
                color = GameConfig.colorRedCopy;
                fontSize = 160;

                if (remaining > 1.16f) {
                    flashingTx = "MORE";
                    fontSize = 250;
                } else if (remaining > 0.83f) {
                    flashingTx = "MOREMORE";
                    fontSize = 200;
                } else {
                    color = MathUtils.randomInt(0, 1) == 1 ? GameConfig.colorRedCopy : GameConfig.colorBlackCopy;
                }

                font = Assets.fontPrimary;
                Graphics.drawTextLayout(flashingTx, 0, 540, 1920, fontSize, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.CENTER, color, font, 10, GameConfig.colorSalmon);
                break;
            case BOSS_TEXT:
                Graphics.drawTextLayout(text, 0, 540, 1920, 200, Layout.Alignment.ALIGN_OPPOSITE, Graphics.VerticalAlign.CENTER, GameConfig.colorWhiteCopy, Assets.fontPrimary, 10, GameConfig.colorBlue);
                break;
            case GAME_OVER:
                Graphics.drawTextLayout("GAME OVER", 0, 540, 1920, 200, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.CENTER, GameConfig.colorRedCopy, Assets.fontPrimary, 10, GameConfig.colorSalmon);
                break;
            case BASIC_SOUND:
                // The sound is cleared after playing, so later frames of the 0.1 second entry stay
                // silent.
                if (sound != null) {
                    SoundManager.playSoundOnce(sound);
                    sound = null;
                }
                break;
            case ACT_INTRO:

                // A divider bar crosses the middle; lines[0] goes above it and lines[1] below.
                Graphics.fillRect(300, 520, 1320, 40, Color.WHITE);

                // With the 4 second act intro, the first line appears after 0.5 seconds.
                // introPhase makes the sound play once here.
                if (remaining < 3.5f) {
                    Graphics.drawTextLayout(lines[0], 0, 250, 1920, 150, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary, 15, GameConfig.colorDarkGray);

                    if (introPhase == 0) {
                        SoundManager.playSoundOnce(sound);
                        introPhase = 1;
                    }
                }

                // The second line appears after 1.2 seconds and the sound plays once more. This
                // needs a '|' in the text, because lines[1] is read here.
                if (remaining < 2.8f) {
                    Graphics.drawTextLayout(lines[1], 0, 685, 1920, 150, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary, 15, GameConfig.colorDarkGray);

                    if (introPhase == 1) {
                        SoundManager.playSoundOnce(sound);
                        introPhase = 2;

                    }
                }
                break;
            case BOSS_INTRO:
                font = Assets.fontPrimary;
                // The sound plays on the first drawn frame and is then cleared.
                if (sound != null) {
                    SoundManager.playSoundOnce(sound);
                    sound = null;
                }
                Graphics.drawTextLayout(text, 150, 925, 1620, 100, Layout.Alignment.ALIGN_OPPOSITE, Graphics.VerticalAlign.BOTTOM, GameConfig.colorWhiteCopy, font, 10, GameConfig.colorDarkGray);
                Graphics.fillRect(150, 930, 1620, 10, GameConfig.colorWhite);
                break;
            case SPOKEN_TEXT:
                Graphics.drawTextLayout(text, 150, 830, 1620, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary, 10, GameConfig.colorBlue);
                break;
            case BASIC_TEXT:
                Graphics.drawTextLayout(text, 150, 830, 1620, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary, 10, GameConfig.colorBlackCopy);
                break;
            case BASIC_MUSIC:
                // start the track only once so timers do not retrigger playback
                if (musicId != -1)
                {
                    // Setting musicId to -1 marks the track as started for the rest of the entry's
                    // 0.1 seconds.
                    SoundManager.playMusic(musicId, context);
                    musicId = -1;
                }
                break;
            case BASIC_MUSIC_STOP:
                // stop the music only once
                if (!musicStopped)
                {
                    SoundManager.stopMusic();
                    musicStopped = true;
                }
                break;
            case DARK_ESSENCE:
                // sound doubles as a played flag here: null means the gust has not yet played for
                // this item.
                if (sound == null) {
                    SoundManager.playSoundOnce(Assets.gustSound);
                    sound = Assets.gustSound;
                }

                float tm = 1.0f;
                float ox = 350;
                float oy = 540;
                // With tm at 1.0, the three rings expand during timer 1.0 to 1.15, 1.5 to 1.65 and
                // 2.0 to 2.15. Each ring is scaled to 2000 and centred at 350, 540.
                Graphics.strokeCircle(ox, oy, Easing.progress(1.0f, 1.0f + tm * 0.15f, timer, true) * 2000.0f, 250, Color.BLACK);
                Graphics.strokeCircle(ox, oy, Easing.progress(1.0f + tm * 0.5f, 1.0f + tm * 0.65f, timer, true) * 2000.0f, 250, Color.BLACK);
                Graphics.strokeCircle(ox, oy, Easing.progress(1.0f + tm, 1.0f + tm * 1.15f, timer, true) * 2000.0f, 250, Color.BLACK);

                // Particles start off the left edge, the centre and the right edge, either above,
                // below or level with the middle. Their start times and lengths are staggered so
                // they arrive at different moments.
                drawParticle(0, -200, 0.25f, 0.6f);
                drawParticle(0, 1280, 2.25f, 0.4f);

                drawParticle(960, -200, 1.25f, 1.2f);
                drawParticle(960, 1280, 1.5f, 1.1f);

                drawParticle(2120, -200, 1f, 1.8f);
                drawParticle(2120, 540, 0f, 1.9f);
                drawParticle(2120, 1280, 0.5f, 2.0f);

                drawParticle(0, -200, 1.2f, 0.5f);
                drawParticle(0, 1280, 1.25f, 0.5f);

                drawParticle(960, -200, 0.5f, 0.9f);
                drawParticle(960, 1280, 1.25f, 0.8f);

                drawParticle(2120, -200, 0.75f, 1.9f);
                drawParticle(2120, 540, 0.5f, 2.1f);
                drawParticle(2120, 1280, 0.4f, 2.2f);

                drawParticle(0, -200, 2.1f, 0.4f);
                drawParticle(0, 1280, 0.6f, 0.4f);

                drawParticle(960, -200, 0.25f, 1.1f);
                drawParticle(960, 1280, 2.25f, 1.2f);

                drawParticle(2120, -200, 0.25f, 2.2f);
                drawParticle(2120, 540, 0.25f, 1.8f);
                drawParticle(2120, 1280, 1.0f, 2.0f);

                break;
            case STAGE_CLEAR:
                // STAGE_CLEAR falls through to the shared break below.
                Graphics.drawTextLayout("STAGE CLEAR", 0, 540, 1920, 200, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.CENTER, GameConfig.colorRedCopy, Assets.fontPrimary, 10, GameConfig.colorSalmon);
            case INFO_TEXT:
            case GAME_START:
                break;
        }
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    /**
     * Removes all pending and active text elements.
     */
    public void clear() {
        // remaining is set to 0, not below it, so isFinished stays false until the next update
        // pushes it negative and sends the done event if it has not been sent.
        queue.clear();

        delay = 0.0f;
        remaining = 0.0f;
    }

    public void clearPendingText() {
        // Blanked entries stay queued with their durations and musicId, so timing is kept but no
        // text shows and no sound plays. Entries from the first BOSS_INTRO onward are left
        // untouched.
        for (int i = 0; i < queue.size(); i++) {
            TextEntry e = queue.get(i);
            if (e.kind == TextKind.BOSS_INTRO) {
                break;
            }

            e.text = "";
            e.sound = null;
        }
    }

    public boolean isFinished() {
        // This is true only once the last item has run out; right after clear, remaining is 0 and
        // this is still false.
        return queue.size() <= 0 && remaining < 0f;
    }

    public void queueMusicStop() {
        TextEntry entry = new TextEntry("", 0.1f, TextKind.BASIC_MUSIC_STOP);
        queue.add(entry);
    }
}
