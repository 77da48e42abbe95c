/*
 * Implements a button with a fixed 127-unit height that draws its own rounded box, navy when
 * pressed, gray when disabled and ocean otherwise. It also draws a centred label, white or
 * graphite depending on whether it is enabled. The label is kept here and the parent gets empty
 * text, so the parent's text drawing adds nothing. A press plays the click sound through the
 * onPress hook. An exclamation icon near the top-right corner can be blinked on demand, and
 * enlarge or shrink change the drawn size.
 */
package com.daldeno.pixiegame.game.ui.widget;

import android.text.Layout;

import app.engine.Graphics;
import app.engine.MathUtils;
import app.engine.SoundManager;
import app.engine.Sound;

import com.daldeno.pixiegame.game.ButtonListener;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.GameConfig;
import com.daldeno.pixiegame.game.Assets;
import com.daldeno.pixiegame.game.Easing;
import com.daldeno.pixiegame.game.effects.Sprite;

//----------------------------------
//---- TEXT BUBBLE
//----------------------------------
public class TextBubble extends ClickableButton {

    private String label = "";
    /**
     * Separate from ClickableButton's private textSize; only this one sizes the label.
     */
    private int textSize = 45;
    private Sound clickSound = Assets.arrowDownSound;
    private Sprite icon;

    // your gameobject controls button behavior by passing it a callback
    public TextBubble(float x, float y, float width, String text, int actionId, ButtonListener callback, EffectCallback parentWorld) {
        // Height 127 and a 0.1 s press-to-click delay.
        super(x, y, width, 127, "", actionId, 0.1f, callback, parentWorld);
        this.label = text;
        // x offset from right side of button
        float iconOffsetX = 100f;
        // y offset from top of button
        float iconOffsetY = 25f;
        // The icon sits 100 units left of the right edge and 25 above the top; for x 1210 and
        // width 400 it lands at 1510, 825.
        icon = new Sprite(MathUtils.fromPercent(x + width - iconOffsetX), MathUtils.fromPercent(y - iconOffsetY), Assets.exclamation, parentWorld);
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
    }

    public void setText(String text) {
        this.label = text;
    }

    @Override
    public void render () {
        // Pressed is checked first, so a pressed button shows navy.
        if (pressed) {
            Graphics.fillRoundedRect(getX(), getY(), getWidth(), getHeight(), 5, GameConfig.colorNavy);
        } else if (!isEnabled())  {
            Graphics.fillRoundedRect(getX(), getY(), getWidth(), getHeight(), 5, GameConfig.colorGray);
        } else {
            Graphics.fillRoundedRect(getX(), getY(), getWidth(), getHeight(), 5, GameConfig.colorOcean);
        }
        if (label != "") {

            if (isEnabled()) {
                Graphics.drawTextLayout(label, getX(), getY() + getHeight()/2 - textSize/2,
                        (int) getWidth(), textSize, Layout.Alignment.ALIGN_CENTER,
                        Graphics.VerticalAlign.TOP, GameConfig.colorWhite, Assets.fontPrimary);
            }
            else {
                Graphics.drawTextLayout(label, getX(), getY() + getHeight()/2 - textSize/2,
                        (int) getWidth(), textSize, Layout.Alignment.ALIGN_CENTER,
                        Graphics.VerticalAlign.TOP, GameConfig.colorGraphite, Assets.fontPrimary);
            }

        }

        // The parent's text is empty, so this call adds no drawing.
        super.render();
    }

    @Override
    public void destroy() {
        super.destroy();

    }

    @Override
    protected void onPress() {
        SoundManager.playSoundOnce(clickSound);
    }

    public void drawBlinkingIcon() {
        // Uses the GameObject timer; the icon shows while the wave is not negative and hides
        // otherwise.
        if (!(Easing.cosWave(timer, 1, 5) < 0.0f)) {
            icon.render();
        }
    }

    public void enlarge() {
        // Changes only the drawn text and box height; the tap bounds set in the constructor stay
        // as they were.
        textSize = 75;
        height = 150;
    }

    public void shrink() {
        textSize = 35;
        height = 80;
    }
}
