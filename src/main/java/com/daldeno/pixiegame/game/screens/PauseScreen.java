/*
 * Draws the pause overlay: the timeMage image centred on the point 960,540, an upper-cased title
 * and a message asking the player to tap to continue; update does nothing, so nothing in it
 * changes between frames.
 */
package com.daldeno.pixiegame.game.screens;

import android.text.Layout;

import app.engine.Graphics;
import app.engine.Image;

import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.GameConfig;
import com.daldeno.pixiegame.game.Assets;
import com.daldeno.pixiegame.game.effects.GameObject;

public class PauseScreen extends GameObject {

    private String pausedTitle = "Game paused";
    private String pausedMessage = "When ready, tap the screen\nto continue the game";

    public PauseScreen(EffectCallback world) {
        super(0, 0, world);
    }

    @Override
    public void update(float delta) {}

    @Override
    public void render() {
        // The image is centred by subtracting half its desired width and height from 960 and 540.
        Image backgroundRect = Assets.timeMage;

        Graphics.drawImage(backgroundRect, 960 - backgroundRect.getDesiredWidth() / 2, 540 - Assets.timeMage.getDesiredHeight() / 2);
        // The title is upper-cased on each render, so the stored string can stay in mixed case.
        Graphics.drawTextLayout(this.pausedTitle.toUpperCase(), 0, 220, 1920, 100, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
        Graphics.drawTextLayout(this.pausedMessage, 0, 730, 1920, 50, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary);
    }
}
