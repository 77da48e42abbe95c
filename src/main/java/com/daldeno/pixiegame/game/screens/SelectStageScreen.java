/*
 * Lets the player pick a cleared stage from a horizontally scrolling strip and start it. The
 * constructor creates slot 0 with no stage and then one StageButton per StageManager.stages entry,
 * so a button's index is its stage index plus one; it also works out the scroll limit and the
 * first selection. handleEvents turns taps into button or stage selections, drags inside a fixed
 * band into direct scrollOffset changes, and the finger-up into a fling velocity. update moves the
 * strip by that velocity, slows it, clamps it to minScroll..0 and pushes the offset into every
 * StageButton. The static selectedStage keeps the chosen index across new instances of this screen
 * until clearSelectedStage resets it.
 */
package com.daldeno.pixiegame.game.screens;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.Layout;
import android.util.Log;
import android.view.MotionEvent;

import app.engine.GameHost;
import app.engine.GestureEvent;
import app.engine.GestureHandler;
import app.engine.Graphics;
import app.engine.MathUtils;
import app.engine.StaticLayerSource;
import app.engine.SoundManager;

import com.daldeno.pixiegame.game.Challenge;
import com.daldeno.pixiegame.game.ButtonListener;
import com.daldeno.pixiegame.game.GameConfig;
import com.daldeno.pixiegame.game.GameScreen;
import com.daldeno.pixiegame.game.Assets;
import com.daldeno.pixiegame.game.StageButton;
import com.daldeno.pixiegame.game.StageManager;
import com.daldeno.pixiegame.game.effects.Block;
import com.daldeno.pixiegame.game.effects.GameObject;
import com.daldeno.pixiegame.game.effects.Sprite;
import com.daldeno.pixiegame.game.effects.StaticSprite;
import com.daldeno.pixiegame.game.ui.widget.ClickableButton;
import com.daldeno.pixiegame.game.ui.widget.TextBubble;

import java.util.ArrayList;
import java.util.List;

public class SelectStageScreen extends GameObjectScreen implements ButtonListener, StaticLayerSource {
    private static final int START_BUTTON = 1;
    private static final int BACK_BUTTON = 2;

    /**
     * Index into stageButtons, not into StageManager.stages, with -1 meaning no choice; it is
     * static so a newly built screen can reselect it.
     */
    public static int selectedStage = -1;

    private TextBubble startButton;
    private ClickableButton backButton;

    private ArrayList<StageButton> stageButtons = new ArrayList<>();

    private Sprite background;
    private Sprite challengeIcon;
    private Sprite backImage;
    private Sprite backPressedImage;
    private Block stageStrip;

    private StaticSprite staticLayer;

    /**
     * Kept between minScroll and 0 by update; negative values shift the strip left.
     */
    private float scrollOffset = 0;
    /**
     * Most recent drag step, later turned into the fling velocity when the finger lifts.
     */
    private float lastScrollSpeed = 0;
    /**
     * Added to scrollOffset once per update and divided by 1.035 each time.
     */
    private float scrollVelocity = 0;

    private int minScroll = 0;
    private StageButton selectedButton;

    private String stageName = "";
    private String stageDescription = "";
    private String challengeName = "";
    private String challengeHint = "";

    public SelectStageScreen(GameHost g) {
        super(g, "SelectStageScreen");

        startButton = new TextBubble(1633, 852, 250, "START", START_BUTTON, this, this);

        backButton = new ClickableButton(100, 860, 120, 120, "", BACK_BUTTON, 0.1f, this, this);
        background = new Sprite(0, 0, Assets.backgroundBasic, this);
        backImage = new Sprite(MathUtils.fromPercent(100), MathUtils.fromPercent(860), Assets.back, this);
        backPressedImage = new Sprite(MathUtils.fromPercent(100), MathUtils.fromPercent(860), Assets.backPressed, this);

        challengeIcon = new Sprite(MathUtils.fromPercent(320), MathUtils.fromPercent(882), Assets.challenge, this);
        stageStrip = new Block(0, 390, 1920, 400, this);

        staticLayer = new StaticSprite(this, this);

        // Called before any StageButton is built, so the buttons and the clear checks below see
        // the stage states it leaves.
        StageManager.unlockStages();

        startButton.setColors(50, GameConfig.colorWhiteCopy, GameConfig.colorDimGray);

        addObjectAtLayer(startButton, 200);
        addObjectAtLayer(backButton, 200);
        addObjectAtLayer(backImage, 200);

        // Slot 0 carries a null stage; selectStage ignores it, so it can never become the
        // selection.
        stageButtons.add(new StageButton(MathUtils.fromPercent(stageOffset(0)), MathUtils.fromPercent(50), null, this));
        objects.add(stageButtons.get(0));

        // Stage i goes into slot i + 1 and is also added to objects so it is updated, drawn and
        // tap-tested.
        for(int i = 0; i < StageManager.stages.size(); i++) {
            stageButtons.add(new StageButton(MathUtils.fromPercent(stageOffset(i + 1)), MathUtils.fromPercent(50), StageManager.stages.get(i), this));
            objects.add(stageButtons.get(i + 1));
        }

        // Most negative scroll allowed, so the last slot's right edge lines up with 1920. For
        // example, 11 stages give -(75 + 395*12 - 1920) = -2895; when the strip is shorter than the
        // screen (3 stages give 265) it is held at 0.
        minScroll = Math.min(0, -(stageOffset(StageManager.stages.size() + 1) - 1920));

        int offset = 0;

        // Scrolls so the right edge of the slot after the chosen one sits at 1920. For example,
        // selectedStage 5 gives stageOffset(7) - 1920 = 2840 - 1920 = 920, so scrollOffset starts
        // at -920; early stages give a negative offset, which the first update clamps to 0.
        if(selectedStage != -1) {
            selectStage(stageButtons.get(selectedStage), false);
            offset = stageOffset(selectedStage + 2) - 1920;
        } else {
            int progress = StageManager.getCurrentStageIndex();
            if(progress != -1) {
                // The current stage index is shifted by one to its button slot, and the offset
                // uses the same formula as above.
                selectStage(stageButtons.get(progress + 1), false);
                offset = stageOffset(progress + 3) - 1920;
            } else {
                selectStage(stageButtons.get(1), false);
                offset = stageOffset(3) - 1920;
            }
        }

        // Not clamped here; update brings it into the minScroll..0 range on its first call.
        scrollOffset = -offset;
    }

    /**
     * Returns early for a missing button, the empty slot 0 or a stage that is not cleared, leaving
     * the current selection as it was.
     */
    private void selectStage(StageButton button, boolean playSound) {
        if(button == null || button.getStage() == null)
            return;
        if(!button.getStage().isCleared())
            return;

        if(playSound)
            SoundManager.playSoundOnce(Assets.arrowDownSound);

        selectedStage = stageButtons.indexOf(button);
        // Every button is released before the chosen one is pressed, so only one shows as pressed.
        for (StageButton stageButton : stageButtons) {            stageButton.release();        }

        selectedButton = button;
        button.press();
        // Stops any fling, so the strip does not drift away from the button that was just tapped.
        scrollVelocity = 0;

        if(selectedButton.getStage().isCleared())
            startButton.enable();
        else
            startButton.disable();

        // Copied into fields so render can draw the texts each frame without asking the stage
        // again.
        stageName = selectedButton.getStage().getSubtitle();
        stageDescription = selectedButton.getStage().getDescription();
        Challenge challenge = selectedButton.getStage().getAchievement();
        challengeName = challenge.getName();
        challengeHint = challenge.getHint();
    }

    private boolean isInScrollArea(MotionEvent event) {
        PointF touchPoint = new PointF(event.getX(), event.getY());
        touchPoint = Graphics.toScreenPoint(touchPoint);

        // Only drags that start in the band with y above 50 and up to 370 (screen coordinates)
        // scroll the strip.
        if(touchPoint.y > 50 && touchPoint.y <= 370)
            return true;
        else
            return false;
    }

    private int stageOffset(int i) {
        // Left x of slot i: 75 plus 395 per slot, so slot 0 is at 75, slot 1 at 470 and slot 2 at
        // 865.
        return 75 + 395 * i;
    }

    /**
     * After this the next screen built falls back to StageManager's current stage.
     */
    public static void clearSelectedStage() {
        selectedStage = -1;
    }

    @Override
    public void onBackPressed() {
        game.setScreen(new MenuScreen(game));
    }

    private float elapsedTime = 0;
    @Override
    public void update(float time) {
        elapsedTime += time;

        // The step uses no time value, so each update moves by the same amount at any frame rate;
        // a velocity of 150 falls to about 144.9 after one update.
        scrollOffset += scrollVelocity;
        scrollVelocity /= 1.035f;

        // Hitting either end stops the fling as well as clamping the position.
        if(scrollOffset > 0) {
            scrollOffset = 0;
            scrollVelocity = 0;
        } else if(scrollOffset < minScroll) {
            scrollOffset = minScroll;
            scrollVelocity = 0;
        }

        for (GameObject g : objects ) {            g.update(time);

            // Every StageButton gets the offset again each update, so buttons follow both drags
            // and flings.
            if(g instanceof StageButton)
                ((StageButton) g).setOffset(scrollOffset);        }

        applyPendingChanges();
    }

    @Override
    public void onButtonClicked(int actionId) {
        switch (actionId) {
            case START_BUTTON:
                // Relies on selectedButton, which only selectStage sets.
                game.setScreen(new GameScreen(selectedButton.getStage(), game));
                break;

            case BACK_BUTTON:
                game.setScreen(new MenuScreen(game));
                break;
        }
    }

    @Override
    public void handleEvents( List<GestureEvent> events) {
        PointF touchPoint;
        for (int i = 0; i < events.size(); i++) {
            if(events.get(i).type == GestureHandler.GestureType.SINGLE_TAP) {
                touchPoint = new PointF(events.get(i).event.getX(), events.get(i).event.getY());
                touchPoint = Graphics.toScreenPoint(touchPoint);

                for (int j = 0; j < objects.size(); j++) {
                    if (objects.get(j) instanceof ClickableButton) {
                        // Objects are tested in list order; the first one to accept the tap ends
                        // the search.
                        if (((ClickableButton) objects.get(j)).onTap(touchPoint))
                            break;
                    } else  if (objects.get(j) instanceof StageButton) {
                        StageButton button = (StageButton) objects.get(j);
                        if(button.isTouched(touchPoint)) {
                            selectStage(button, true);
                            break;
                        }                    }
                }
            } else if(events.get(i).type == GestureHandler.GestureType.SCROLL) {
                // The band test uses the event's otherEvent field.
                if(isInScrollArea(events.get(i).otherEvent)) {
                    // Divided by Graphics.scale to get screen units; for example, distanceX 30 at
                    // scale 1.5 moves the strip by 20.
                    float speed = events.get(i).distanceX / Graphics.scale;
                    lastScrollSpeed = speed;
                    scrollOffset -= speed;
                } else {
                    lastScrollSpeed = 0;
                }
            } else if(events.get(i).type == GestureHandler.GestureType.UP) {
                Log.d("[SelectStageScreen] ", "lastScrollSpeed: " + lastScrollSpeed);
                // A lift with no recent drag in the band starts no fling.
                if(lastScrollSpeed == 0)
                    continue;

                // Negated because drags subtract speed while update adds velocity, so the fling
                // keeps the drag's direction; lastScrollSpeed is cleared so a later lift cannot
                // reuse it.
                scrollVelocity = -lastScrollSpeed;
                lastScrollSpeed = 0;

                // The size is limited to 150 either way; then under 5 stops dead and 5 to 40 is
                // raised to 40. For example, 3 becomes 0, -20 becomes -40 and 300 becomes 150.
                if(scrollVelocity > 150)
                    scrollVelocity = 150;
                if(scrollVelocity < -150)
                    scrollVelocity = -150;

                if(scrollVelocity > 0){
                    if(scrollVelocity < 5) {
                        scrollVelocity = 0;
                        continue;
                    }

                    if(scrollVelocity < 40) {
                        scrollVelocity = 40;
                    }
                } else {
                    if(scrollVelocity > -5) {
                        scrollVelocity = 0;
                        continue;
                    }

                    if(scrollVelocity > -40) {
                        scrollVelocity = -40;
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
        // Start only plays the sound; back also swaps to the pressed image; ids 3 and 4 only play
        // the sound.
        switch (actionId) {
            case START_BUTTON:
                SoundManager.playSoundOnce(Assets.arrowDownSound);
                break;

            case BACK_BUTTON:
                addObjectAtLayer(backPressedImage, 200);
                scheduleRemoval(backImage);
                // falls through: the back button also plays the click sound
            case 3:
            case 4:
                SoundManager.playSoundOnce(Assets.arrowDownSound);
                break;
        }
    }

    @Override
    public void drawStaticLayer(int layer) {
        Graphics.clearScreen(Color.BLACK);

        background.render();
        stageStrip.render();
        // Dark rounded panel from x 300 to 1596 and y 840 to 990, behind the challenge icon and
        // texts that render draws there.
        Graphics.fillRoundedRect(300, 840, 1296, 150, 10, Color.parseColor("#082421"));
    }

        @Override
        public void render () {
            // Clears, draws the static layer and every object, then the stage and challenge texts
            // and finally the challenge icon, so these stay on top of the buttons.
            Graphics.clearScreen(Color.BLACK);
            staticLayer.render();
            for (int i = 0; i < objects.size(); i++)
                objects.get(i).render();

            Graphics.drawTextLayout(stageName, 300, 475, 1820, 60, Layout.Alignment.ALIGN_NORMAL, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
            Graphics.drawTextLayout(stageDescription, 300, 580, 1350, 50, Layout.Alignment.ALIGN_NORMAL, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary);

            Graphics.drawTextLayout(challengeName, 420, 878, 1350, 25, Layout.Alignment.ALIGN_NORMAL, Graphics.VerticalAlign.TOP, GameConfig.colorLightGray, Assets.fontPrimary);
            Graphics.drawTextLayout(challengeHint, 420, 918, 1350, 35, Layout.Alignment.ALIGN_NORMAL, Graphics.VerticalAlign.TOP, GameConfig.colorLightGray, Assets.fontSecondary);

            challengeIcon.render();
        }

        @Override
        public void pause () {

        }

        @Override
        public void resume () {

        }

}
