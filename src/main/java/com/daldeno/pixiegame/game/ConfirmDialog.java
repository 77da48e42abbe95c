/*
 * A board driven by its owner. open sets the mode and the texts, and show and reset flip the flag
 * that isShown reports. Nothing in this class checks that flag, so handleTouch, update and render
 * act the same whether or not the board is shown. Taps reach only the buttons the current mode
 * draws. Mode 4, or any mode other than 1 to 3, ignores every tap and draws only the texts.
 */
package com.daldeno.pixiegame.game;

import android.graphics.PointF;
import android.text.Layout;

import app.engine.Graphics;
import app.engine.Image;

import com.daldeno.pixiegame.game.effects.GameObject;
import com.daldeno.pixiegame.game.ui.widget.TextBubble;

/**
 * Centred board with a title, a subtitle and a message. Mode 1 and 3 ask to buy (CANCEL 1002,
 * BUY 1003), mode 2 only informs (OK 1001), mode 4 has no buttons. The codes go to the listener.
 */
public class ConfirmDialog extends GameObject {

    private int mode;
    private String title = "";
    private String subtitle = "";
    private String message = "";
    private boolean shown = false;

    private TextBubble okButton;
    private TextBubble cancelButton;
    private TextBubble buyButton;

    public ConfirmDialog(EffectCallback world, ButtonListener listener) {
        super(0, 0, world);
        // OK at x 760 sits between CANCEL at 510 and BUY at 1010, 250 apart on the same row at y
        // 780.
        okButton = new TextBubble(760, 780, 400, "OK", 1001, listener, world);
        cancelButton = new TextBubble(510, 780, 400, "CANCEL", 1002, listener, world);
        buyButton = new TextBubble(1010, 780, 400, "BUY", 1003, listener, world);
    }

    /**
     * Does not show the board, so show must follow. The texts are stored without a null check.
     */
    public void open(int mode, String title, String subtitle, String message) {
        this.mode = mode;
        this.title = title;
        this.subtitle = subtitle;
        this.message = message;
    }

    /**
     * Shows the board; it takes taps until reset.
     */
    public void show() {
        shown = true;
    }

    public void reset() {
        shown = false;
    }

    public boolean isShown() {
        return shown;
    }

    public void handleTouch(PointF p) {
        if (mode == 2) {
            okButton.onTap(p);
        } else if (mode == 1 || mode == 3) {
            // BUY is tried only when CANCEL's onTap returns false, so one tap never reaches both
            // buttons.
            if (!cancelButton.onTap(p)) {
                buyButton.onTap(p);
            }
        }
    }

    @Override
    public void update(float deltaTime) {
        // All three buttons update every frame, whatever the mode, including the ones not drawn.
        okButton.update(deltaTime);
        cancelButton.update(deltaTime);
        buyButton.update(deltaTime);
    }

    @Override
    public void render() {
        Image board = Assets.alertBoard;
        // For example, a 1000 by 600 board is drawn with its corner at 460, 240.
        Graphics.drawImage(board, 960 - board.getDesiredWidth() / 2, 540 - board.getDesiredHeight() / 2);

        Graphics.drawTextLayout(title, 0, 200, 1920, 100, Layout.Alignment.ALIGN_CENTER,
                Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
        Graphics.drawTextLayout(subtitle, 0, 330, 1920, 50, Layout.Alignment.ALIGN_CENTER,
                Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
        Graphics.drawTextLayout(message, 460, 440, 1000, 40, Layout.Alignment.ALIGN_CENTER,
                Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary);

        if (mode == 2) {
            okButton.render();
        } else if (mode == 1 || mode == 3) {
            cancelButton.render();
            buyButton.render();
        }
    }
}
