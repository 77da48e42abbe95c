/*
 * Shows the tutorial's timed text prompts and hint sprites and records which moves have been
 * taught. A caller chooses a phase with startStep or beginStep. tick counts down an optional pause
 * and then the step's time, and render picks the text to draw from how much step time is left, so
 * the largest stepTime values belong to the earliest messages. When a phase reaches a prompt that
 * waits for the player, render sets stepShown, which stops tick's countdown and keeps that prompt
 * on screen until the next step begins. render also raises one-off effects on world, and the
 * constructor opens a welcome dialog that showDialog draws.
 */
package com.daldeno.pixiegame.game;

import android.text.Layout;

import app.engine.Graphics;
import app.engine.MathUtils;
import app.engine.SoundManager;
import app.engine.Sound;
import com.daldeno.pixiegame.game.effects.GameObject;
import com.daldeno.pixiegame.game.effects.Player;
import com.daldeno.pixiegame.game.effects.Sprite;
import com.daldeno.pixiegame.game.screens.GameObjectScreen;

/**
 * Step state is shared between tick and render: tick lowers pauseTime and stepTime, and render
 * reads them and writes stepShown, stepStarted and the one-time flags.
 */
public class TutorialScreen extends GameObject implements ButtonListener
{
    /**
     * Time to wait before stepTime starts counting; render draws nothing while it is positive.
     */
    private float pauseTime;
    /**
     * Time left in the current step, counted down by tick. render maps ranges of it to messages
     * and draws nothing once it is 0 or less.
     */
    private float stepTime;
    private TutorialStep step;
    /**
     * True from beginStep until the first frame of an animated hint phase, which uses it to reset
     * timer once, so the hint's wave starts from the same point every time.
     */
    private boolean stepStarted = false;
    /**
     * Set by render when a step reaches a prompt that waits for the player; while it is true, tick
     * stops lowering stepTime.
     */
    private boolean stepShown = false;
    /**
     * These three flags are read through the is...Shown getters. Each is set when the matching
     * step's final prompt is drawn and is never cleared here.
     */
    private boolean basicMoveShown = false;
    private boolean burstShown = false;
    private boolean timeFreezeShown = false;
    /**
     * Guards the SPAWN_ORB effect, which would otherwise be raised on every frame inside its time
     * window.
     */
    private boolean orbSpawned = false;
    /**
     * Guards END_TUTORIAL_MODE in the same way, so it is raised once.
     */
    private boolean tutorialEnded = false;
    private Sprite tapHint = new Sprite(MathUtils.fromPercent(1100), MathUtils.fromPercent(400), Assets.handIcon, world);
    private Sprite holdHint = new Sprite(MathUtils.fromPercent(200), MathUtils.fromPercent(490), Assets.handIcon, world);
    /**
     * One flag per drum beat in the ending sequence, indexes 0 to 3. Each beat plays once even
     * though render runs every frame, and the flags are never reset.
     */
    private boolean[] shownFlags = new boolean[4];

    private void showOnce(int index, Sound sound)
    {
        if (!shownFlags[index])
        {
            SoundManager.playSoundOnce(sound);
            shownFlags[index] = true;
        }
    }

    public enum TutorialStep
    {
        TUTORIAL_BOARD,
        TUTORIAL_WELCOME,
        TUTORIAL_SKIPPED,
        TUTORIAL_BURST,
        TUTORIAL_BURST_CHARGED,
        TUTORIAL_TIMEFREEZE,
        TUTORIAL_TIMEFREEZE_SUCCES,
        TUTORIAL_TIMEFREEZE_ENDED
    }



    /**
     * The dialog is opened here with action id 4 and the welcome text, but it is only drawn when
     * showDialog is called.
     */
    public TutorialScreen(GameObjectScreen screen, EffectCallback callback, Player player)
    {
        super(0, 0, callback);
        dialogBox = new ConfirmDialog(callback, this);
        dialogBox.open(4, "PIXI POP", "welcome, brand new popper", "You're not quite the typical pixi. But you're going to be the hero of this adventure!");
    }

    private ConfirmDialog dialogBox;

    @Override
    public void update(float dt)
    {

    }

    @Override
    public void onButtonClicked(int actionId)
    {

    }

    /**
     * Starts a step with no pause before its countdown.
     */
    public void startStep(TutorialStep step, float stepTime)
    {
        beginStep(step, stepTime, 0.0f);
    }

    /**
     * Clears stepShown so the countdown runs again, and sets stepStarted so the next hint phase
     * restarts its timer. orbSpawned, tutorialEnded and the drum flags are not reset.
     */
    public void beginStep(TutorialStep step, float time, float pauseTime)
    {
        this.step = step;
        stepTime = time;
        this.pauseTime = pauseTime;
        stepShown = false;
        stepStarted = true;
    }

    @Override
    public void onButtonPressed(int actionId)
    {

    }

    /**
     * timer advances on every call, even during a pause, and drives the hint waves in render.
     * Example: after startStep(TUTORIAL_WELCOME, 6), the basic-move text appears after 1 second
     * and the tap prompt after 5; on that frame stepShown is set and stepTime stays just under 1.
     */
    public void tick(float dt)
    {

        timer += dt;
        if (pauseTime > 0)
        {
            pauseTime -= dt;
        }
        else
        {
            if (!stepShown)
            {
                stepTime -= dt;
            }
        }
    }

    @Override
    public void render()
    {
        // Before any beginStep, stepTime is 0, so nothing is drawn and the switch never sees a
        // null step.
        if (pauseTime > 0 || stepTime <=0)
        {
            return;
        }

        switch(step)
        {
            // The board step shows nothing and freezes the countdown at once.
            case TUTORIAL_BOARD:
                stepShown = true;
                break;
            case TUTORIAL_WELCOME:
                // The thresholds count down: above 5 the step is blank, from 5 to 1 it shows the
                // intro line, and below that the tap prompt.
                if (stepTime > 5)
                {
                    break;
                }
                if (stepTime > 1)
                {
                    Graphics.drawTextLayout("Let's start with a basic move", 150, 830, 1620, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary, 10, GameConfig.colorBlackCopy);
                }
                else
                {
                    stepShown = true;
                    basicMoveShown = true;
                    if (stepStarted)
                    {
                        timer = 0;
                        stepStarted = false;
                    }

                    // The hint is drawn only while the wave is below 0.3, so it shows for part of
                    // each cycle.
                    float ease = Easing.cosWave(timer, 1, 6);
                    if (ease < 0.3f)
                    {
                        tapHint.render();
                    }

                    Graphics.drawTextLayout("[Tap] to shoot and\nhit the targets", 150, 830, 1620, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary, 10, GameConfig.colorBlackCopy);
                }
                break;
            case TUTORIAL_BURST:
                // Above 9 the step is blank, from 9 to 5 it shows the first line, from 5 to 1 the
                // second line, and below that the hold prompt, which freezes the countdown.
                if (stepTime > 9)
                {
                    break;
                }
                if (stepTime > 5)
                {
                    Graphics.drawTextLayout("The second special move\nis BURST", 150, 830, 1620, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary, 10, GameConfig.colorBlackCopy);
                }
                else if (stepTime > 1)
                {
                    Graphics.drawTextLayout("You need to charge to use it", 150, 830, 1620, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary, 10, GameConfig.colorBlackCopy);
                }
                else
                {
                    stepShown = true;
                    burstShown = true;
                    tapHint.render();
                    Graphics.drawTextLayout("[Tap and hold] anywhere\nto charge", 150, 830, 1620, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary, 10, GameConfig.colorBlackCopy);
                }
                break;
            case TUTORIAL_BURST_CHARGED:
                // Shown from the first frame. Setting stepShown stops the countdown, so the text
                // stays until another step begins.
                stepShown = true;
                Graphics.drawTextLayout("You're ready!\n[Release tap] to BURST", 150, 830, 1620, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary, 10, GameConfig.colorBlackCopy);
                break;
            case TUTORIAL_TIMEFREEZE:
                if (stepTime > 13)
                {
                    break;
                }
                if (stepTime > 9)
                {
                    Graphics.drawTextLayout("You also have two\nspecial moves", 150, 830, 1620, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary, 10, GameConfig.colorBlackCopy);
                }
                else if (stepTime > 5)
                {
                    Graphics.drawTextLayout("They are strong\nbut cost energy", 150, 830, 1620, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary, 10, GameConfig.colorBlackCopy);
                }
                else if (stepTime > 1)
                {
                    // The orb spawns once, during the last second of this text (stepTime between 1
                    // and 2), just before the tap-the-player prompt.
                    if (stepTime < 2)
                    {
                        if (!orbSpawned)
                        {
                            orbSpawned = true;
                            world.onEffect(EffectBuilder.withTarget("SPAWN_ORB", this, PooledTransform.obtain(21,0)));
                        }
                    }
                    Graphics.drawTextLayout("The first one is TIME FREEZE", 150, 830, 1620, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary, 10, GameConfig.colorBlackCopy);
                }
                else
                {
                    stepShown = true;
                    timeFreezeShown = true;
                    if (stepStarted)
                    {
                        timer = 0;
                        stepStarted = false;
                    }

                    float ease = Easing.cosWave(timer, 1, 6);
                    if (ease < 0.3f)
                    {
                        holdHint.render();
                    }

                    Graphics.drawTextLayout("[Tap the player] to use\nTIME FREEZE", 150, 830, 1620, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary, 10, GameConfig.colorBlackCopy);
                }
                break;
            case TUTORIAL_TIMEFREEZE_SUCCES:
                stepShown = true;
                // Same one-time timer reset as the other hint phases, so the wave below starts
                // fresh.
                if (stepStarted)
                {
                    timer = 0;
                    stepStarted = false;
                }
                float ease = Easing.cosWave(timer, 1, 8);
                if (ease < 0.3f)
                {
                    tapHint.render();
                }
                Graphics.drawTextLayout("Now you can shoot in slow-mo!", 150, 830, 1620, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary, 10, GameConfig.colorBlackCopy);
                break;
            case TUTORIAL_TIMEFREEZE_ENDED:
                // This step never sets stepShown, so its time keeps running and the sequence ends
                // by itself. Starting from 20, it is blank for 0.5 seconds and then shows each
                // message in turn. The drum words step in at 6.0, 5.6 and 5.2, the full line holds
                // down to 2.0, and "Good luck!" runs from 2.0 to 0.5; below 0.5 nothing is drawn.
                if (stepTime > 19.5f)
                {
                    break;
                }
                else if (stepTime > 17.0f)
                {
                    Graphics.drawTextLayout("Oops... well... uh...", 150, 830, 1620, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary, 10, GameConfig.colorBlackCopy);
                }
                else if (stepTime > 13.0f)
                {
                    Graphics.drawTextLayout("..great, you've completed\nthe tutorial!", 150, 830, 1620, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary, 10, GameConfig.colorBlackCopy);
                }
                else if (stepTime > 9.0f)
                {
                    Graphics.drawTextLayout("Use everything you've learned\nto stop the pixies", 150, 830, 1620, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary, 10, GameConfig.colorBlackCopy);
                }
                else if (stepTime > 6.0f)
                {
                    Graphics.drawTextLayout("Oh, and one more thing...", 150, 830, 1620, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary, 10, GameConfig.colorBlackCopy);
               }
                else if (stepTime > 5.6f)
                {
                    // The warning uses fontPrimary and grows by one word per beat, each with its
                    // own drum sound.
                    showOnce(0, Assets.bigDrumSound);
                    Graphics.drawTextLayout("DON'T", 150, 830, 1620, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary, 10, GameConfig.colorBlackCopy);
                }
               else if (stepTime > 5.2f)
                {
                    showOnce(1, Assets.bigDrumSound);
                    Graphics.drawTextLayout("DON'T EVER", 150, 830, 1620, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary, 10, GameConfig.colorBlackCopy);
                }
                else if (stepTime > 4.8f)
                {
                    showOnce(2, Assets.bigDrumSound);
                    Graphics.drawTextLayout("DON'T EVER GET", 150, 830, 1620, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary, 10, GameConfig.colorBlackCopy);
                }
                else if (stepTime > 2.0f)
                {
                    showOnce(3, Assets.bigDrumSound);
                    Graphics.drawTextLayout("DON'T EVER GET HIT", 150, 830, 1620, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary, 10, GameConfig.colorBlackCopy);
                }
                else if (stepTime > 0.5f)
                {
                    Graphics.drawTextLayout("Good luck!", 150, 830, 1620, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary, 10, GameConfig.colorBlackCopy);
                    // END_TUTORIAL_MODE is raised only on the first frame of "Good luck!".
                    if (!tutorialEnded)
                    {
                        tutorialEnded = true;
                        world.onEffect(EffectBuilder.obtain("END_TUTORIAL_MODE", this));
                    }
                }
                break;
        }
    }

    /**
     * Draws the dialog opened in the constructor; render does not draw it.
     */
    public void showDialog()
    {
        dialogBox.render();
    }

    public boolean isBurstShown()
    {
        return burstShown;
    }

    public boolean isBasicMoveShown()
    {
        return basicMoveShown;
    }

    public boolean isTimeFreezeShown()
    {
        return timeFreezeShown;
    }

}
