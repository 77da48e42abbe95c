/*
 * Implements a rectangular tap target with a press-then-click cycle. onTap on an enabled button
 * inside the bounds marks it pressed, runs the onPress hook and calls the listener's
 * onButtonPressed. update counts pressTimer down and fires onButtonClicked once it reaches zero,
 * then clears the pressed state. A disabled button refuses taps, and render draws the text in the
 * disabled colour while pressed or disabled.
 */
package com.daldeno.pixiegame.game.ui.widget;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;

import app.engine.Graphics;
import app.engine.MathUtils;

import com.daldeno.pixiegame.game.ButtonListener;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.GameConfig;
import com.daldeno.pixiegame.game.Assets;
import com.daldeno.pixiegame.game.effects.GameObject;

//----------------------------------
//---- Clickable Button
//----------------------------------
public class ClickableButton extends GameObject {

    protected boolean pressed = false;
    private boolean enabled = true;
    private float width;
    protected float height;
    private String text;
    private int textSize;
    private int enabledTextColor;
    private int disabledTextColor;
    private int textOffsetX;
    private int textOffsetY;
    private int actionId;
    /**
     * Built from the unconverted x and y, while the drawn position goes through fromPercent.
     */
    private RectF bounds;
    /**
     * Seconds between press and click; with 0.1 and 16 ms frames the click fires on the seventh
     * update.
     */
    private float duration;
    private float pressTimer;
    private ButtonListener callback;

    public ClickableButton( float x, float y, float width, float height, String text, int actionId, float duration, ButtonListener callback, EffectCallback parentWorld) {
        super ( MathUtils.fromPercent(x), MathUtils.fromPercent(y), parentWorld);
        this.width = width;
        this.height = height;
        this.text = text;
        this.actionId = actionId;
        this.duration = duration;
        this.callback  = callback;
        this.bounds = new RectF(x, y, x+width, y+height);
        setColors(100, GameConfig.colorWhite, GameConfig.colorRed);
    }

    @Override
    public void update(float deltaTime) {
        advanceTimer(deltaTime);

        if (pressed) {
            pressTimer -= deltaTime;
            if (pressTimer <= 0) {
                // The click fires from update, not from onTap, so it comes at least one frame
                // after the press.
                callback.onButtonClicked(actionId);
                pressed = false;
                // Rearms the timer for the next press.
                pressTimer = duration;
            }
        }

    }

    public void setColors (int textSize, int enabledTextColor, int disabledTextColor) {
        // The default style uses offsets 0 and -1.
        this.setStyle(textSize, enabledTextColor, disabledTextColor, 0, -1);

    }

    public void setStyle(int textSize, int enabledTextColor, int disabledTextColor, int textOffsetX, int textOffsetY) {
        this.textSize = textSize;
        this.enabledTextColor = enabledTextColor;
        this.disabledTextColor = disabledTextColor;
        this.textOffsetX = textOffsetX;
        this.textOffsetY = textOffsetY;
    }

    public boolean onTap(PointF p) {
        if (!enabled) {
            return false;
        }
        // RectF.contains includes the left and top edges but excludes the right and bottom ones.
        if (bounds.contains(p.x, p.y)) {
            // Repeated taps during the delay neither restart the timer nor call onButtonPressed
            // again.
            if (!pressed) {
                pressTimer = duration;
                this.onPress();
                callback.onButtonPressed(actionId);
            }
            pressed = true;
            return true;
        } else {

            return false;
        }
    }

    @Override
    public void render () {
        // Pressed and disabled share the same look, using the disabled colour.
        if (pressed || !enabled) {

            // Buttons built with empty text, such as the act-complete continue button and every
            // TextBubble, draw nothing here.
            if (text != "") {
                // Centres the text vertically: height 120 with textSize 100 starts the text 10
                // units below posY.
                Graphics.drawTextLayout(text, posX, posY + height / 2 - textSize / 2,
                        (int) width, textSize,
                        Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, disabledTextColor, Assets.fontPrimary, textOffsetX, textOffsetY);
            }
        } else {
            if (text != "") {
                Graphics.drawTextLayout(text, posX, posY + height / 2 - textSize / 2,
                        (int) width, textSize,
                        Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, enabledTextColor, Assets.fontPrimary, textOffsetX, textOffsetY);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();

    }

    public void disable() {
        enabled = false;
    }

    public void enable() {
        enabled = true;
    }

    /**
     * Hook for subclasses, run once per press before the listener is told.
     */
    protected void onPress() {}

    public float getHeight() {return height;}

    public float getWidth() {return width;}

    public boolean isEnabled() {
        return enabled;
    }
}
