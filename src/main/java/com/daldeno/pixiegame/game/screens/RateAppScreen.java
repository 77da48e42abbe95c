/*
 * Shows a prompt asking the player to rate the app and turns their answer into a string passed to
 * PixieGame.handleChoice. The constructor builds the sprites and the two buttons. handleEvents
 * turns single taps into screen points and offers them to ClickableButton objects, which call back
 * onButtonPressed and onButtonClicked with their ids. Drawing is split in two: drawStaticLayer
 * paints the background, dimming overlay, logo and text through the static layer, and render draws
 * that layer first and then every object in list order. update advances time, updates each object
 * and only then applies the queued additions and removals.
 */
package com.daldeno.pixiegame.game.screens;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.Layout;
import android.util.Log;

import app.engine.GameHost;
import app.engine.GestureEvent;
import app.engine.GestureHandler;
import app.engine.Graphics;
import app.engine.MathUtils;
import app.engine.StaticLayerSource;
import app.engine.SoundManager;

import com.daldeno.pixiegame.game.ButtonListener;
import com.daldeno.pixiegame.game.GameConfig;
import com.daldeno.pixiegame.game.PixieGame;
import com.daldeno.pixiegame.game.Assets;
import com.daldeno.pixiegame.game.effects.GameObject;
import com.daldeno.pixiegame.game.effects.Sprite;
import com.daldeno.pixiegame.game.effects.StaticSprite;
import com.daldeno.pixiegame.game.ui.widget.ClickableButton;
import com.daldeno.pixiegame.game.ui.widget.TextBubble;

import java.util.List;

/**
 * Rate prompt screen. Its three outcomes are reported to the game through handleChoice: id 3 sends
 * "choise_now", the back id 2 sends "choise_later" and id 1 sends "choice_never".
 */
public class RateAppScreen extends GameObjectScreen implements ButtonListener, StaticLayerSource {
    private static final int BACK_BUTTON = 2;
    private static final int RATE_BUTTON = 3;

    /**
     * Built with this screen as its StaticLayerSource, so its drawing comes from drawStaticLayer;
     * render draws it before any object so the objects appear on top.
     */
    private StaticSprite staticLayer;

    private Sprite background;
    private Sprite logo;
    /**
     * The normal and pressed back images share one position, so the press handler can swap one for
     * the other without any visible shift.
     */
    private Sprite backImage;
    private Sprite backPressedImage;

    private TextBubble rateButton;
    private ClickableButton backButton;

    static {
        Color.parseColor("#cdcdcd");
    }

    public RateAppScreen(GameHost g) {
        super(g, "RateAppScreen");

        // Created first so the static layer exists before any sprite it later draws.
        staticLayer = new StaticSprite(this, this);
        background = new Sprite(0, 0, Assets.backgroundBasic, this);
        backImage = new Sprite(MathUtils.fromPercent(100), MathUtils.fromPercent(860), Assets.back, this);
        backPressedImage = new Sprite(MathUtils.fromPercent(100), MathUtils.fromPercent(860), Assets.backPressed, this);
        logo = new Sprite(MathUtils.fromPercent(1200), MathUtils.fromPercent(100), Assets.heartIconBig, this);

        // The id passed here is what onButtonPressed and onButtonClicked receive back, so it has to
        // match the constants and switch cases below.
        backButton = new ClickableButton(100, 860, 120, 120, "", BACK_BUTTON, 0.1f, this, this);
        rateButton = new TextBubble(760, 852, 400, "RATE NOW", RATE_BUTTON, this, this);

        // Both buttons and the back image share layer 200; backPressedImage is only added once the
        // back button is pressed.
        addObjectAtLayer(rateButton, 200);
        rateButton.setColors(50, GameConfig.colorWhiteCopy, GameConfig.colorDimGray);
        addObjectAtLayer(backButton, 200);

        addObjectAtLayer(backImage, 200);
    }

    /**
     * Reports the "later" choice. Both onBackPressed() and the on-screen back button route here,
     * so the two paths stay identical.
     */
    private void rateLater() {
        ((PixieGame) game).handleChoice("choise_later");
    }

    @Override
    public void onBackPressed() {
        Log.d("[RateAppScreen]", "Backbutton pressed in rateappscreen");
        rateLater();
    }

    @Override
    public void update(float time) {
        // Screen time is advanced before the objects update, so they see the new time in this
        // frame.
        advanceTime(time);

        for (GameObject g : objects) {
            g.update(time);
        }
        // Applied after the loop, so objects added or scheduled for removal during the updates do
        // not change the list while it is being walked.
        applyPendingChanges();
    }

    @Override
    public void onButtonClicked(int actionId) {
        // Ids with no case fall out of the switch and are ignored.
        switch (actionId) {
            case RATE_BUTTON:
                ((PixieGame) game).handleChoice("choise_now");
                break;

            case BACK_BUTTON:
                rateLater();
                break;
            case 1:
                ((PixieGame) game).handleChoice("choice_never");
                break;
        }
    }

    @Override
    public void handleEvents( List<GestureEvent> events) {
        PointF touchPoint;
        for (int i = 0; i < events.size(); i++) {
            // Only single taps matter here; every other gesture type is skipped.
            if (events.get(i).type == GestureHandler.GestureType.SINGLE_TAP) {
                touchPoint = new PointF(events.get(i).event.getX(), events.get(i).event.getY());
                // Converted into screen coordinates, the same space the button bounds were given
                // in.
                touchPoint = Graphics.toScreenPoint(touchPoint);

                for (int j = 0; j < objects.size(); j++) {
                    if (objects.get(j) instanceof ClickableButton) {
                        // Stops at the first button that accepts the tap, so one tap fires at most
                        // one button; later events in the list are still handled.
                        if (((ClickableButton) objects.get(j)).onTap(touchPoint))
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void onButtonPressed(int actionId) {
        // Only the back id reacts to a press; other ids do nothing until their click arrives.
        switch (actionId) {
            case BACK_BUTTON:
                // Swaps in the pressed back image on press; the release result arrives later
                // through onButtonClicked.
                addObjectAtLayer(backPressedImage, 200);
                // The normal image is only removed when applyPendingChanges runs in the next
                // update.
                scheduleRemoval(backImage);
                SoundManager.playSoundOnce(Assets.arrowDownSound);
                break;
        }
    }

    @Override
    public void drawStaticLayer(int layer) {
        // Pending additions and removals are applied before this drawing pass, which runs once.
        applyPendingChanges();
        // The order matters: clear, then background, then a translucent black rectangle over the
        // whole screen, with the color reset so the logo and text are not tinted.
        Graphics.clearScreen(Color.BLACK);
        background.render();
        Graphics.drawRectAbsolute(0,0, Graphics.getScreenWidth(), Graphics.getScreenHeight(), GameConfig.colorTranslucentBlack);
        Graphics.resetColor();

        logo.render();

        Graphics.drawTextLayout("SPREAD THE LOVE!", 0, 214, 1920, 100, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);

        Graphics.drawTextLayout("Looks like you\u2019re enyoing the game!", 0, 420, 1920, 60, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary);
        Graphics.drawTextLayout("Please share your feelings", 0, 490, 1920, 60, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary);
        Graphics.drawTextLayout("by rating the app", 0, 560, 1920, 60, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary);
    }

        @Override
        public void render () {
            // Static content first, then each object in list order, so objects added later are
            // drawn over earlier ones.
            staticLayer.render();
            for (int i = 0; i < objects.size(); i++)
                objects.get(i).render();
        }

        @Override
        public void pause () {

        }

        @Override
        public void resume () {

        }

}
