/*
 * Plays a timed three-phase end-of-game sequence. update moves through phases 1 to 3, showing one
 * caption per beat with a sound, and render draws whichever captions the step flags say have
 * fired. The five stepNDone flags and elapsed are shared by update and render and reused by every
 * phase, so resetSequence clears them at each phase change and each phase's times count from its
 * own start. Phase 3 plays a win sound and then adds nextButton so that taps routed by
 * handleEvents can reach it; a press swaps in the pressed icon and a click leaves through
 * PixieGame.leaveCredits. The back key exits only when the constructor's canGoBack was true.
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

public class CreditsScreen extends GameObjectScreen implements ButtonListener, StaticLayerSource
{
    private StaticSprite staticSprite;
    private Sprite background;
    private ClickableButton nextButton;
    private Sprite nextIcon;
    private Sprite nextIconPressed;
    private Sprite nextIconGlow;
    /**
     * Step N is the Nth beat of whichever phase is running, so the same flag stands for a
     * different caption in each phase; phase 1 never reads step5Done.
     */
    private boolean step1Done;
    private boolean step2Done;
    private boolean step3Done;
    private boolean step4Done;
    private boolean step5Done;
    /**
     * Runs 1, 2, 3 in order; update moves it forward and nothing moves it back, so phase 3 lasts
     * until the screen is left.
     */
    private int phase;
    private boolean canGoBack;

    public CreditsScreen(final boolean canGoBack, final GameHost gameHost)
    {
        super(gameHost, "CreditsScreen");
        this.staticSprite = new StaticSprite(this, this);
        this.background = new Sprite(0.0f, 0.0f, Assets.backgroundBasic, this);
        // Built here but only added to the object list in phase 3, so until then handleEvents
        // never offers it a tap and render's object loop never draws it.
        this.nextButton = new ClickableButton(1714.0f, 860.0f, 106.0f, 120.0f, "", 1, 0.1f, this, this);
        new Sprite(MathUtils.fromPercent(550.0f), MathUtils.fromPercent(600.0f), Assets.shopIcon, this);
        this.nextIcon = new Sprite(MathUtils.fromPercent(1714.0f), MathUtils.fromPercent(860.0f), Assets.start, this);
        this.nextIconPressed = new Sprite(MathUtils.fromPercent(1714.0f), MathUtils.fromPercent(860.0f), Assets.startPressed, this);
        this.nextIconGlow = new Sprite(MathUtils.fromPercent(1710.0f), MathUtils.fromPercent(855.0f), Assets.startSmall, this);
        this.step1Done = false;
        this.step2Done = false;
        this.step3Done = false;
        this.step4Done = false;
        this.step5Done = false;
        this.phase = 1;
        this.canGoBack = false;
        this.canGoBack = canGoBack;
    }

    /**
     * Called on each phase change; a flag left set would show that caption in the next phase from
     * its first frame and skip its sound.
     */
    private void resetSequence()
    {
        this.elapsed = 0.0f;
        this.step1Done = false;
        this.step2Done = false;
        this.step3Done = false;
        this.step4Done = false;
        this.step5Done = false;
    }

    private void exitToMenu()
    {
        ((PixieGame)this.game).leaveCredits();
    }

    @Override
    public void onBackPressed()
    {
        Log.d("[CreditsScreen]", "Backbutton pressed in CreditsScreen");
        if (this.canGoBack)
        {
            this.exitToMenu();
        }
    }

    @Override
    public void update(final float deltaTime)
    {
        this.advanceTime(deltaTime);
        for (final GameObject gameObject : this.objects)
        {
            gameObject.update(deltaTime);
        }
        // The beats form an else-if chain, so at most one fires per frame: if elapsed jumps from
        // 0.4 to 1.2 in one frame, step 1 fires then and step 2 on the next frame.
        if (this.phase == 1)
        {
            if (!this.step1Done && this.elapsed > 0.5f)
            {
                this.step1Done = true;
                SoundManager.playSoundOnce(Assets.bigDrumSound);
            }
            else if (!this.step2Done && this.elapsed > 1.0f)
            {
                this.step2Done = true;
                SoundManager.playSoundOnce(Assets.bigDrumSound);
            }
            else if (!this.step3Done && this.elapsed > 4.0f)
            {
                this.step3Done = true;
                SoundManager.playSoundOnce(Assets.bigDrumSound);
            }
            else if (!this.step4Done && this.elapsed > 6.0f)
            {
                this.step4Done = true;
                SoundManager.playSoundOnce(Assets.bigDrumSound);
            }
            // Checked outside the chain, so the phase can end in the same frame a beat fires; with
            // the last beat at 6 s and the end at 9 s, the final caption stays up for about 3 s.
            if (this.elapsed > 9.0f)
            {
                this.resetSequence();
                this.phase = 2;
            }
        }
        else if (this.phase == 2)
        {
            if (!this.step1Done && this.elapsed > 0.5f)
            {
                this.step1Done = true;
                SoundManager.playSoundOnce(Assets.bigDrumSound);
            }
            else if (!this.step2Done && this.elapsed > 1.0f)
            {
                this.step2Done = true;
                SoundManager.playSoundOnce(Assets.bigDrumSound);
            }
            else if (!this.step3Done && this.elapsed > 1.5f)
            {
                this.step3Done = true;
                SoundManager.playSoundOnce(Assets.bigDrumSound);
            }
            else if (!this.step4Done && this.elapsed > 2.0f)
            {
                this.step4Done = true;
                SoundManager.playSoundOnce(Assets.bigDrumSound);
            }
            else if (!this.step5Done && this.elapsed > 3.0f)
            {
                this.step5Done = true;
                SoundManager.playSoundOnce(Assets.bigDrumSound);
            }
            // Phase 2 beats come at 0.5, 1, 1.5, 2 and 3 s and the phase ends after 8 s, leaving
            // the last caption up for about 5 s.
            if (this.elapsed > 8.0f)
            {
                this.resetSequence();
                this.phase = 3;
            }
        }
        else if (this.phase == 3)
        {
            // Plain ifs rather than a chain, so the win sound at 0.5 s and the button at 2 s are
            // each checked on every frame.
            if (!this.step1Done && this.elapsed > 0.5f)
            {
                this.step1Done = true;
                SoundManager.playSoundOnce(Assets.winStageSound);
            }
            // Fires once; step2Done then guards the button taps in onButtonClicked and
            // onButtonPressed.
            if (!this.step2Done && this.elapsed > 2.0f)
            {
                this.step2Done = true;
                // The add is followed at once by applyPendingChanges here, rather than waiting for
                // drawStaticLayer to call it.
                this.addObjectAtLayer(this.nextButton, 200);
                this.applyPendingChanges();
            }
        }
    }

    @Override
    public void onButtonClicked(final int actionId)
    {
        if (actionId == 1 && this.phase == 3 && this.step2Done)
        {
            this.exitToMenu();
        }
    }

    @Override
    public void handleEvents(final List<GestureEvent> events)
    {
        for (int i = 0; i < events.size(); ++i)
        {
            // Only single taps are routed; each one is offered to ClickableButton objects in list
            // order.
            if (events.get(i).type == GestureHandler.GestureType.SINGLE_TAP)
            {
                final MotionEvent motionEvent = events.get(i).event;
                final PointF screenPoint = Graphics.toScreenPoint(new PointF(motionEvent.getX(), motionEvent.getY()));
                // Stop at the first button that takes the tap
                int n = 0;
                while (n < this.objects.size())
                {
                    if (this.objects.get(n) instanceof ClickableButton && ((ClickableButton)this.objects.get(n)).onTap(screenPoint))
                    {
                        break;
                    }
                    ++n;
                }
            }
        }
    }

    @Override
    public void stop()
    {
        super.stop();
    }

    @Override
    public void onButtonPressed(final int actionId)
    {
        // Same guard as onButtonClicked: it reacts only after the next button has been added.
        if (actionId == 1 && this.phase == 3 && this.step2Done)
        {
            // The pressed icon joins the object list, so render's loop draws it, while nextIcon is
            // scheduled for removal.
            this.addObjectAtLayer(this.nextIconPressed, 200);
            this.scheduleRemoval(this.nextIcon);
            SoundManager.playSoundOnce(Assets.arrowDownSound);
        }
    }

    @Override
    public void drawStaticLayer(final int layer)
    {
        // Pending object changes are applied before drawing; the background is then dimmed by a
        // full-screen translucent black rectangle and the colour reset afterwards.
        this.applyPendingChanges();
        Graphics.clearScreen(Color.BLACK);
        this.background.render();
        Graphics.drawRectAbsolute(0.0f, 0.0f, Graphics.getScreenWidth(), Graphics.getScreenHeight(), GameConfig.colorTranslucentBlack);
        Graphics.resetColor();
    }

    @Override
    public void render()
    {
        // staticSprite was built with this screen as its StaticLayerSource, the role
        // drawStaticLayer fills; objects are drawn over it, then the current phase's captions.
        this.staticSprite.render();
        for (int i = 0; i < this.objects.size(); ++i)
        {
            this.objects.get(i).render();
        }
        if (this.phase == 1)
        {
            // The white bar shows for all of phase 1, before any caption; THE and END sit above it
            // and the later lines below it.
            Graphics.fillRect(500.0f, 440.0f, 920.0f, 40.0f, Color.WHITE);
            if (this.step1Done)
            {
                Graphics.drawTextLayout("THE", 560.0f, 250.0f, 1920, 150, Layout.Alignment.ALIGN_NORMAL, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
            }
            if (this.step2Done)
            {
                Graphics.drawTextLayout("END", 985.0f, 250.0f, 1920, 150, Layout.Alignment.ALIGN_NORMAL, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
            }
            if (this.step3Done)
            {
                Graphics.drawTextLayout("FOR NOW.....", 685.0f, 615.0f, 1920, 72, Layout.Alignment.ALIGN_NORMAL, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
            }
            if (this.step4Done)
            {
                Graphics.drawTextLayout("BUT YOUR SUPPORT IS NEEDED", 685.0f, 710.0f, 1920, 32, Layout.Alignment.ALIGN_NORMAL, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
            }
            // Each phase branch returns, so only one phase's captions are drawn per frame.
            return;
        }
        if (this.phase == 2)
        {
            if (this.step1Done)
            {
                // Phase 2 uses 1920-wide boxes shifted left: centred SHARE at x = -170 centres on
                // -170 + 960 = 790, and right-aligned lines at x = -537 end at -537 + 1920 = 1383.
                Graphics.drawTextLayout("SHARE", -170.0f, 250.0f, 1920, 120, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
            }
            if (this.step2Done)
            {
                Graphics.drawTextLayout("RATE", -537.0f, 255.0f, 1920, 100, Layout.Alignment.ALIGN_OPPOSITE, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
            }
            if (this.step3Done)
            {
                Graphics.drawTextLayout("COMMENT", -260.0f, 420.0f, 1920, 90, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
            }
            if (this.step4Done)
            {
                Graphics.drawTextLayout("PLAY", -537.0f, 395.0f, 1920, 110, Layout.Alignment.ALIGN_OPPOSITE, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
            }
            if (this.step5Done)
            {
                Graphics.drawTextLayout("TO KEEP DEVELOPMENT GOING", -537.0f, 540.0f, 1920, 40, Layout.Alignment.ALIGN_OPPOSITE, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
            }
            return;
        }
        if (this.phase == 3)
        {
            if (this.step1Done)
            {
                Graphics.drawTextLayout("THANKS FOR", 60.0f, 250.0f, 1920, 150, Layout.Alignment.ALIGN_NORMAL, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
                Graphics.drawTextLayout("PLAYING!!", 60.0f, 455.0f, 1920, 150, Layout.Alignment.ALIGN_NORMAL, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
            }
            if (this.step2Done)
            {
                // Draws nextIcon when the wave is below 0.3 and nextIconGlow otherwise. The early
                // return skips nextIconGlow on those frames.
                if (Easing.cosWave(this.elapsed, 1, 4) < 0.3f)
                {
                    this.nextIcon.render();
                    return;
                }
                this.nextIconGlow.render();
            }
        }
    }

    @Override
    public void pause()
    {
    }

    @Override
    public void resume()
    {
    }
}
