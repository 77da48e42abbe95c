/*
 * Shows the dark-essence overlay: the large essence icon, a title and message, a continue icon
 * with an invisible button placed over it, and a SKILLS text bubble. handleTap passes each tap to
 * both buttons, and they report back through the ButtonListener methods, with onButtonPressed
 * giving a sound and onButtonClicked giving the action. Both actions send a TERMINATE_STAGE effect
 * to the world, and its enabled flag is false for continue and true for skills. update has to run
 * every frame so the object's timer and both buttons advance.
 */
package com.daldeno.pixiegame.game.screens;

import android.graphics.PointF;
import android.text.Layout;
import android.util.Log;

import app.engine.Graphics;
import app.engine.MathUtils;
import app.engine.SoundManager;

import com.crashlytics.android.Crashlytics;
import com.daldeno.pixiegame.game.ButtonListener;
import com.daldeno.pixiegame.game.EffectBuilder;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.GameAnalytics;
import com.daldeno.pixiegame.game.GameConfig;
import com.daldeno.pixiegame.game.Assets;
import com.daldeno.pixiegame.game.effects.GameObject;
import com.daldeno.pixiegame.game.effects.Sprite;
import com.daldeno.pixiegame.game.ui.widget.ClickableButton;
import com.daldeno.pixiegame.game.ui.widget.TextBubble;

/**
 * Overlay shown after essence is absorbed. Its buttons report back through ButtonListener, using id
 * 1 for the continue button and id 3 for the skills button.
 */
public class EssenceOverlay extends GameObject implements ButtonListener {

    private Sprite continueIcon;
    private Sprite icon;
    private ClickableButton continueButton;
    private TextBubble skillsButton;

    private String title, message;

    public EssenceOverlay(EffectCallback world) {
        super(0, 0, world);

        // The continue icon is drawn in render, but taps on it are caught by continueButton, not
        // by the sprite.
        this.continueIcon = new Sprite(MathUtils.fromPercent(1714), MathUtils.fromPercent(860), Assets.start, this.world);
        // The continue button is placed at the same 1714,860 spot as its icon, so tapping the
        // drawn image triggers id 1.
        this.continueButton = new ClickableButton(1714, 860, 106, 120, "", 1, 0.1f, this, this.world);

        // Id 3 routes to the skills case in both listener methods.
        this.skillsButton = new TextBubble(100, 852, 300, "SKILLS", 3, this, this.world);
        // The essence icon is centred on x 960 by subtracting half its desired width, so a width
        // of 400 puts its left edge at 760.
        this.icon = new Sprite(MathUtils.fromPercent(960-Assets.darkEssenceBig.getDesiredWidth()/2), MathUtils.fromPercent(360), Assets.darkEssenceBig, this.world);

        this.title = "DARK ESSENCE";
        this.message = "You've absorbed dark essence!\nUse it to activate new skills";
    }

    @Override
    public void update(float delta) {
        // This advances the timer kept by GameObject, then each button gets the same delta.
        advanceTimer(delta);
        this.continueButton.update(delta);
        this.skillsButton.update(delta);
    }

    @Override
    public void onButtonClicked(int actionId) {

        switch (actionId) {
            case 1:
                Crashlytics.log(Log.DEBUG, "[EssenceOverlay]", "Continue playing");
                GameAnalytics.logEssenceOverlayPlay();
                // Continue and skills send the same effect name, and only the enabled flag tells
                // the receiver which choice was made.
                this.world.onEffect(EffectBuilder.withEnabled("TERMINATE_STAGE", this, false));
                break;

            case 3:
                Crashlytics.log(Log.DEBUG, "[EssenceOverlay]", "Goto upgradescreen");
                GameAnalytics.logEssenceOverlayUpgrade();
                this.world.onEffect(EffectBuilder.withEnabled("TERMINATE_STAGE", this, true));
                break;
        }
    }

    @Override
    public void onButtonPressed(int actionId) {

        // Both ids play the same press sound, and any other id is silent.
        switch (actionId) {
            case 1:
                SoundManager.playSoundOnce(Assets.arrowDownSound);
                break;
            case 3:
                SoundManager.playSoundOnce(Assets.arrowDownSound);
                break;
        }
    }

    public void handleTap(PointF point) {
        // A null point counts as a continue click. It calls onButtonClicked directly, so no press
        // sound plays.
        if (point == null) {
            onButtonClicked(1);
            return;
        }

        // Both buttons get every tap, and the results of onTap are not checked here.
        this.continueButton.onTap(point);
        this.skillsButton.onTap(point);
    }

    @Override
    public void render() {
        // The essence icon is drawn before the continue icon, so the continue icon appears over it
        // wherever the two overlap.
        this.icon.render();
        this.continueIcon.render();

        this.skillsButton.render();
        // The blinking icon is drawn right after the bubble, so it appears on top of the bubble.
        this.skillsButton.drawBlinkingIcon();

        // The title and the message each span the full 1920 width and are centred, at y 220 and y
        // 700.
        Graphics.drawTextLayout(this.title, 0, 220, 1920, 100, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
        Graphics.drawTextLayout(this.message, 0, 700, 1920, 50, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary);
    }
}
