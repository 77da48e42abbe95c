/*
 * Draws the stage HUD: elapsed time at the top right and the remaining shots as a row of energy
 * slots. tick() advances its banner and blink timers and detects when the tracker's remaining
 * shots change. render() reads the tracker directly and uses those timers to flash the previous
 * count or a NO ENERGY label. pause() and resume() toggle drawing, and startFail/markFailed drive
 * the out-of-energy sound and blink.
 */
package com.daldeno.pixiegame.game.effects;

import android.graphics.Color;
import android.graphics.PointF;

import app.engine.Graphics;
import app.engine.MathUtils;
import app.engine.SoundManager;
import com.daldeno.pixiegame.game.Easing;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.GameConfig;
import com.daldeno.pixiegame.game.Assets;
import com.daldeno.pixiegame.game.StageStatsTracker;

import java.util.ArrayList;
import java.util.List;

public class OrbHud extends GameObject {

    public enum Mode { DEFAULT }

    private static final int textWhiteDefault = Color.parseColor("#ececec");
    private static final int textCyanDefault = Color.parseColor("#ff716b");
    private static final int textDarkDefault = Color.parseColor("#d74f4c");
    private static final int barColor = GameConfig.colorCyan;
    private static final int barOutline=GameConfig.colorAqua;

    private List<Sprite> slots = new ArrayList<Sprite>();
    private int energy = 0;
    /**
     * The shot count shown before the latest change, flashed during the half-second banner.
     */
    private int prevEnergy = 0;
    private float bannerTimer = 0;
    private float blinkTimer = 0;
    private float failTimer = 0;
    private boolean failing = false;
    private boolean failed = false;

    private StageStatsTracker tracker;
    private Sprite timeIcon;
    private Sprite energyIcon;

    private Mode mode;
    private int displayScore = 0;
    private int displaySeconds = 0;
    private String timeText = "00:00";

    private boolean active = true;

    public OrbHud(Mode mode, StageStatsTracker tracker, EffectCallback effectCallback) {
        // Placed by MathUtils.fromPercent(300) horizontally; the icons carry their own positions.
        super(MathUtils.fromPercent(300), 0, effectCallback);
        this.mode = mode;
        this.tracker = tracker;
        timeIcon = new Sprite(MathUtils.fromPercent(1550), MathUtils.fromPercent(0), Assets.timeIconLarge, effectCallback);
        energyIcon = new Sprite(MathUtils.fromPercent(85), MathUtils.fromPercent(0), Assets.attackIcon, effectCallback);
        // One slot sprite per shot remaining at construction time.
        int n = tracker.getRemainingShots();
        for (int i = 0; i < n; ++i)
            slots.add(new Sprite(
                    MathUtils.fromPercent(0),
                    MathUtils.fromPercent(0),
                    Assets.attackIcon, effectCallback));
    }

    @Override
    public void update(float dt) {}

    public void tick(float dt) {
        bannerTimer -= dt;
        blinkTimer -= dt;
        if (failing) {
            failTimer += dt;
            // Half a second after a failure starts, startFail runs once, because markFailed sets
            // failed and clears failing.
            if (failTimer > 0.5f && !failed)
                startFail();
        }
        // A change in remaining shots, up or down, restarts the half-second banner with the old
        // count kept in prevEnergy.
        if (energy != tracker.getRemainingShots()) {
            prevEnergy = energy;
            energy = tracker.getRemainingShots();
            bannerTimer = 0.5f; // Show bannerTimer
        }
    }

    @Override
    public void render() {
        // Nothing is drawn until the tracker is either tracking or started, or while paused.
        if(!tracker.isTracking() && !tracker.isStarted())
            return;

        if(!active)
            return;

        switch (mode) {
            case DEFAULT: {
                Graphics.resetColor();
                timeIcon.render();
                if (displayScore != tracker.getKillScore())
                    Integer.toString(displayScore = tracker.getKillScore());
                // The time text is reformatted only when the whole second changes, not every
                // frame.
                if (displaySeconds != (int) tracker.getElapsed())
                    timeText = MathUtils.formatTime(displaySeconds = (int) tracker.getElapsed());
                Graphics.drawText(timeText, 1670, 15, 62, GameConfig.colorWhiteCopy,
                        Assets.fontPrimary, 12, Color.BLACK);
            }
            energyIcon.render();
            int n;
            int mhp;
            // While the banner runs, the cosine wave's sign alternates frames between the previous
            // count and the current one, which makes the change blink.
            if (bannerTimer > 0 && Easing.cosWave(bannerTimer, 1, 70) < 0) {
                // Blink the previous energy while the banner shows
                mhp = tracker.getMaxShots();
                n = prevEnergy;
            } else {
                // The NO ENERGY label flashes on the same wave only while shots are at zero and
                // blinkTimer, set by startFail, is still running.
                if(tracker.getRemainingShots() <= 0 && blinkTimer > 0 && Easing.cosWave(blinkTimer, 1, 70) < 0){
                    Graphics.drawText("NO ENERGY", energyIcon.posX + 130, 13, 62, GameConfig.colorWhiteCopy,
                            Assets.fontPrimary, 12, Color.BLACK);
                }
                mhp = tracker.getMaxShots();
                n = tracker.getRemainingShots();
            }

            drawSlots(155, 2, mhp, n,barColor, barOutline);
            break;
        }
    }

    public void pause() {
        active = false;
    }

    public void resume() {
        active = true;
    }

    public void startFail() {
        blinkTimer = 0.5f;
        SoundManager.playSoundOnce(Assets.noEnergySound);
        markFailed();
    }

    public void markFailed() {
        failed = true;
        failing = false;
        failTimer = 0;
    }

    private PointF tipA= new PointF(0,0), tipB=new PointF(0,0), tipC=new PointF(0,0);
    /**
     * Slot i is drawn at x + 11 + i*105, 100 by 68, so with x 155 slot 0 starts at 166 and slot 1
     * at 271. Only availableSlots are drawn, with no empty slots.
     */
    private void drawSlots(float x, float y, int maxSlots, int availableSlots, int barColor, int outlineColor) {
        int padding = 6;
        float w = 100;
        float h = 68;
        int rounding = 10;
        int borderWidth = 5;

        // Main
        for (int i = 0; i < availableSlots; ++i) {
            if (i == 0) {
                float cornerRadius = 6;
                float x2 = x + padding + borderWidth + i * 105;
                float x3 = x2 + w;
                float y2 = y + padding + borderWidth;
                float y3 = y2 + h;
                // Slot 0 is a triangle pointing left: its tip sits at mid-height, 34 of 68, and
                // the base runs down the right edge, so with x 155 it spans (166,47), (266,13) and
                // (266,81).
                tipA.set(x2, y2 + 34);
                tipB.set(x3, y2);
                tipC.set(x3, y3);

                Graphics.fillTriangle(tipA, tipB, tipC, outlineColor);

                // The fill triangle is inset by the border width, and the tip a further 5 units,
                // so the outline shows as a border around it.
                tipA.x += borderWidth + cornerRadius - 1;
                tipB.x -= borderWidth;
                tipC.x -= borderWidth;
                tipB.y += borderWidth;
                tipC.y -= borderWidth;

                Graphics.fillTriangle(tipA, tipB, tipC, barColor);
            } else {
                float x2 = x + padding + borderWidth + i * 105;
                float y2 = y + padding + borderWidth;
                // Outline
                Graphics.fillRoundedRect(x2, y2, w, h, rounding, outlineColor);
                // Main
                Graphics.fillRoundedRect(x2 + borderWidth, y2 + borderWidth, w - borderWidth * 2, h - borderWidth * 2, rounding, barColor);
            }
        }
    }

}
