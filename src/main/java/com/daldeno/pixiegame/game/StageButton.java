/*
 * Draws a square 320-unit stage card that scrolls horizontally and reports taps inside its area.
 * The caller sets the scroll offset with setOffset before render or isTouched, because both read
 * scrolledX rather than posX. press and release switch the frame to its highlighted colours. With
 * no stage the card shows a placeholder prompt; otherwise it shows the stage number and either a
 * lock icon or up to three stars.
 */
package com.daldeno.pixiegame.game;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;

import app.engine.Graphics;
import com.daldeno.pixiegame.game.effects.MovingObject;

/**
 * Card button for a stage, showing the stage number and the earned stars
 */
public class StageButton extends MovingObject{
    private static final int outerColor = Color.parseColor("#4f4f4f");
    private static final int middleColor = Color.parseColor("#3d3d3d");
    private static final int innerColor = Color.parseColor("#282828");
    private Stage stage;
    /*
      Horizontal draw position including the scroll offset
     */
    private float scrolledX = 0;

    private RectF bounds;
    private boolean pressed = false;
    /**
     * Evaluated per instance at construction, so Assets.lockIcon must already be loaded; 160 is
     * half the card width, which centres the icon horizontally.
     */
    private float labelOffset = 160 - Assets.lockIcon.getDesiredWidth()/2f; // calculate the real offset value that will get the label to the middle


    public StageButton(float startX, float startY, Stage stage, EffectCallback parent) {
        super(startX, startY, 0, 0, parent);
        this.stage = stage;
        // Starting rectangle only; isTouched rebuilds it from the scrolled position on every call.
        this.bounds = new RectF(startX, startY, startX + 320, startY + 320);
    }

    @Override
    public void update(float deltaTime) {}

    public boolean isTouched(PointF pt) {
        // Recomputed here so the hit area follows the latest setOffset value rather than the start
        // position.
        bounds.set(scrolledX, posY, scrolledX + 320, posY + 320);
        if (bounds.contains(pt.x, pt.y)){
            return true;
        }
        return false;
    }
    private void drawStar(int order, boolean completed){
        // Stars sit 80 apart starting 40 in, so orders 1, 2 and 3 land at x offsets 40, 120 and
        // 200.
        Graphics.drawImage(completed? Assets.starFullSmall : Assets.starEmptySmall, scrolledX + ((order-1) * 80 + 40), posY + 215);
    }

    public void setOffset(float scrollOffset) {
        // Always measured from posX, so repeated calls with the same offset do not drift.
        this.scrolledX = posX + scrollOffset;
    }

    @Override
    public void render() {
        if(stage == null){
            // The outer rectangle is 6 larger on each side and the inner one is drawn over it,
            // leaving a 6-wide frame that turns teal while pressed.
            Graphics.fillRect(scrolledX - 6, posY - 6, 320 + 12, 320 + 12, pressed? GameConfig.colorTeal : outerColor);
            Graphics.fillRect(scrolledX, posY, 320, 320, pressed? middleColor : innerColor);
            Graphics.drawTextLayout("SELECT\nA STAGE", scrolledX, posY + 100, 320, 50, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
        }else{
            Graphics.fillRect(scrolledX - 6, posY - 6, 320 + 12, 320 + 12, pressed? GameConfig.colorTeal : outerColor);
            Graphics.fillRect(scrolledX, posY, 320, 320, pressed? middleColor : innerColor);
            Graphics.drawTextLayout(Integer.toString(stage.getStageId()), scrolledX, posY + 110, 320, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, stage.isCleared()? GameConfig.colorWhiteCopy : GameConfig.colorDimGray, Assets.fontPrimary);
            if(!stage.isCleared()){
                Graphics.drawImage(Assets.lockIcon, scrolledX + labelOffset, posY + (320-100));
            }else {
                if (stage.hasBestStars()) {
                    drawStar(1, stage.getBestStars() >= 1);
                    drawStar(2, stage.getBestStars() >= 2);
                    drawStar(3, stage.getBestStars() >= 3);
                }
            }
        }
    }

    /*
        Release pressed effect
    */
    public void release() {
        pressed = false;
    }


    /*
        Return stage this button belongs to
    */
    public Stage getStage(){
        return stage;
    }

    /*
        Sets pressed effect
     */
    public void press() {
        pressed = true;
    }
}
