/*
 * Shows the end-of-act screen as a timed reveal. update advances the screen clock and walks an
 * else-if chain of one-shot flags: title with a drum at 0.5 s, subtitle with a drum at 1.2 s, the
 * win sound at 1.7 s, then the continue button at 3 s. render draws the static layer, the objects,
 * whichever texts have been revealed and a blinking start icon. Taps are converted to screen
 * points and offered to ClickableButton objects. A press swaps the icon and plays a sound, and the
 * delayed click leaves the screen, as the back button also does.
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

import com.daldeno.pixiegame.game.ButtonListener;
import com.daldeno.pixiegame.game.Easing;
import com.daldeno.pixiegame.game.GameConfig;
import com.daldeno.pixiegame.game.PixieGame;
import com.daldeno.pixiegame.game.Assets;
import com.daldeno.pixiegame.game.effects.GameObject;
import com.daldeno.pixiegame.game.effects.Sprite;
import com.daldeno.pixiegame.game.effects.StaticSprite;
import com.daldeno.pixiegame.game.ui.widget.ClickableButton;

import java.util.List;

// --------------------------------
// ---- ACT COMPLETE SCREEN  ---------
// --------------------------------
public class ActCompleteScreen extends GameObjectScreen implements ButtonListener, StaticLayerSource {

    /**
     * The screen is passed both as the layer source and as the effect world, so the backdrop drawn
     * in drawStaticLayer belongs to this screen.
     */
    private StaticSprite staticLayer = new StaticSprite(this, this);

    private Sprite backgroundSprite = new Sprite(0,0, Assets.backgroundBasic, this);

    // ui elements
    private ClickableButton continueButton = new ClickableButton(1714,860,106,120, "",1, 0.1f,
            this, this);
    /**
     * The icons use the continue button's coordinates through fromPercent, as ClickableButton does
     * for its own position, so they line up with it.
     */
    private Sprite idleIcon = new Sprite(MathUtils.fromPercent(1714), MathUtils.fromPercent(860), Assets.start, this );
    private Sprite pressedIcon = new Sprite(MathUtils.fromPercent(1714), MathUtils.fromPercent(860), Assets.startPressed, this );
    /**
     * The glow icon sits 4 units left and 5 units up from the idle icon, so the larger image stays
     * roughly centred on the button.
     */
    private Sprite glowIcon = new Sprite(MathUtils.fromPercent(1710), MathUtils.fromPercent(855), Assets.startSmall, this );

    /**
     * Each flag makes its timed step in update fire only once; render also reads them to decide
     * what to draw.
     */
    private boolean titleShown = false;
    private boolean subtitleShown = false;
    private boolean winSoundPlayed = false;
    private boolean buttonsShown = false;
    /**
     * The constructor appends the current act number, giving for example "ACT 2".
     */
    private String titleText = "ACT ";
    private String subtitleText = "COMPLETE";

    // --------------------------------
    // ---- FOR INTERACTIONS  ---------
    // --------------------------------

    public ActCompleteScreen(GameHost context) {
        super(context, "ActCompleteScreen");
        // The host must be a PixieGame; any other GameHost fails this cast.
        titleText += Integer.toString(((PixieGame)context).getCurrentAct());
    }

    private void continueToNextScreen() {
        ((PixieGame)game).showCreditsOrRoute();
    }


    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void onBackPressed() {
        Log.d("[ActCompleteScreen]", "Backbutton pressed in ActCompleteScreen");
        continueToNextScreen();
    }

    @Override
    public void update(float deltaTime) {
        // update game time elapsed
        advanceTime(deltaTime);

        // Children are updated first, so the continue button's press timer runs before the reveal
        // checks.
        for (GameObject obj: objects) {
            obj.update(deltaTime);
        }

        // Only one branch runs per frame. If one long frame moves elapsed from 0.4 to 2.0, the
        // title fires on that frame, the subtitle on the next and the win sound on the one after.
        if (!titleShown && elapsed > 0.5f) {
            titleShown = true;
            SoundManager.playSoundOnce(Assets.bigDrumSound);
        } else if (!subtitleShown && elapsed > 1.2f) {
            subtitleShown = true;
            SoundManager.playSoundOnce(Assets.bigDrumSound);
        } else if (!winSoundPlayed && elapsed > 1.7f) {
            winSoundPlayed = true;
            SoundManager.playSoundOnce(Assets.winStageSound);
        } else if (!buttonsShown && elapsed > 3f) {
            buttonsShown = true;
            // Taps only reach buttons found in objects, so the continue button cannot be pressed
            // before the 3 s mark.
            addObjectAtLayer(continueButton, 200);
            applyPendingChanges();
        }

    }

    @Override
    public void onButtonClicked(int actionId) {
        // 1 is the action id given to continueButton.
        if (actionId == 1) {
            continueToNextScreen();
        }
    }

    @Override
    public void handleEvents(List<GestureEvent> events) {
        // handle any unhandled events here
        for (int i = 0; i < events.size(); i++) {
            GestureEvent ge = events.get(i);
            // handle single tap
            if (ge.type == GestureHandler.GestureType.SINGLE_TAP) {
                MotionEvent me = ge.event;
                PointF p = new PointF(me.getX(), me.getY());

                // Raw touch coordinates are mapped to the screen space in which button bounds are
                // defined.
                p = Graphics.toScreenPoint(p);

                for (int j = 0; j < objects.size(); j++) {
                    GameObject obj = objects.get(j);
                    if (obj instanceof ClickableButton) {
                        ClickableButton btn = (ClickableButton) obj;
                        if (btn.onTap(p)) {
                            // A tap goes to the first button that accepts it and to no later ones.
                            break;
                        }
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
        // Fires at the moment of the press, before onButtonClicked: the idle icon is swapped for
        // the pressed one and the click sound plays.
        if (actionId == 1) {
            // Layer 200 matches the continue button's layer.
            addObjectAtLayer(pressedIcon, 200 );
            scheduleRemoval(idleIcon);
            SoundManager.playSoundOnce(Assets.arrowDownSound);
        }
    }




    @Override
    public void drawStaticLayer(int layer) {
        // first, apply changes to this current screen.
        applyPendingChanges();

        // then clear and render last screen of animation
        Graphics.clearScreen(Color.BLACK);

        backgroundSprite.render();
        // Dims the background with a full-screen translucent black rectangle in absolute
        // coordinates.
        Graphics.drawRectAbsolute(0,0, Graphics.getScreenWidth(), Graphics.getScreenHeight(), GameConfig.colorTranslucentBlack);

        Graphics.resetColor();
        // A white bar at y 520 to 560, between the title band starting at y 250 and the subtitle
        // band at y 685.
        Graphics.fillRect(300, 520,1320, 40, Color.WHITE);

    }

    // --------------------------------
    // ---- FOR RENDERING  ---------
    // --------------------------------

    @Override
    public void render() {
        // Draw order is backdrop, objects, then text and icon, so the text is never covered.
        staticLayer.render();

        for (int i = 0; i < objects.size(); i++) {
            objects.get(i).render();
        }

        if (titleShown) {
            Graphics.drawTextLayout(titleText,
                    0, 250,1920, 150, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
        }
        if (subtitleShown) {
            Graphics.drawTextLayout(subtitleText,
                    0, 685,1920, 150,
                    Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
        }

        if (buttonsShown) {
            // The wave value switches between idle and glow images over time, making the start
            // icon blink once buttons are shown.
            if (Easing.cosWave(elapsed, 1, 4) < 0.3f) {
                idleIcon.render();
            }  else {
                glowIcon.render();
            }
        }

    }
}
