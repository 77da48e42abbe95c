/*
 * Shows the end-of-stage board with stats, a star reveal and an optional pixie dust reward, then
 * either ends the stage or opens an EssenceOverlay. Its clock is not the frame delta but the
 * change in stats.getBonusTime() between updates, which advances both its own timer and the
 * overlay. update reveals stars one per starInterval and sets revealComplete, while render draws
 * the stars and runs the dust animation, setting dustShown, which update waits for. Taps do
 * nothing until revealComplete; after that handleTap either ends the stage or opens the overlay
 * and feeds it. loadStageData, called from the constructor, fills the texts and counts from the
 * tracker.
 */
package com.daldeno.pixiegame.game.screens;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.Layout;

import app.engine.Graphics;
import app.engine.MathUtils;
import app.engine.SoundManager;

import com.daldeno.pixiegame.game.EffectBuilder;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.Easing;
import com.daldeno.pixiegame.game.GameAnalytics;
import com.daldeno.pixiegame.game.GameConfig;
import com.daldeno.pixiegame.game.Assets;
import com.daldeno.pixiegame.game.StageStatsTracker;
import com.daldeno.pixiegame.game.effects.GameObject;
import com.daldeno.pixiegame.game.effects.Sprite;

public class StageResultOverlay extends GameObject
{
    private StageStatsTracker stats;
    private EssenceOverlay overlay;
    private String timeText;
    private String accuracyText;
    private String killsText;
    private String titleText;
    private Sprite background;
    private Sprite timeIcon;
    private Sprite accuracyIcon;
    private Sprite killsIcon;
    private Sprite gameOverImage;
    private Sprite starEmpty1;
    private Sprite starEmpty2;
    private Sprite starEmpty3;
    private Sprite starFilled1;
    private Sprite starFilled2;
    private Sprite starFilled3;
    /**
     * Number of filled stars render shows, 0 to 3; update only raises it, up to starCount.
     */
    private int revealedStars;
    /**
     * Stars earned, from calculateStars; it also sets how long the star window lasts.
     */
    private int starCount;
    private float lastBonusTime;
    private float bonusTime;
    /**
     * Seconds of timer between reveals; star n appears at n times this value.
     */
    private float starInterval;
    private Sprite dustIcon;
    /**
     * Set by render when the dust animation starts; from then the dust icon replaces the stars,
     * and update needs it before marking the reveal complete.
     */
    private boolean dustShown;
    private boolean dustSoundPlayed;
    private boolean dustAnimationDone;
    /**
     * Taken from the tracker's new-star count; 0 means no dust animation and no wait for it.
     */
    private int dustReward;
    private boolean revealComplete;
    private boolean firstClear;
    private boolean overlayOpened;
    private String challengeText;

    public StageResultOverlay(StageStatsTracker stageStatsTracker, EffectCallback callback)
    {
        super(0.0f, 0.0f, callback);
        this.timeText = "";
        this.accuracyText = "";
        this.killsText = "";
        this.titleText = "";
        this.revealedStars = 0;
        this.starCount = 0;
        this.lastBonusTime = 0.0f;
        this.bonusTime = 0.0f;
        this.starInterval = 0.5f;
        this.dustShown = false;
        this.dustSoundPlayed = false;
        this.dustAnimationDone = false;
        this.dustReward = 0;
        this.revealComplete = false;
        this.firstClear = false;
        this.overlayOpened = false;
        this.challengeText = "";
        this.stats = stageStatsTracker;
        this.background = new Sprite(MathUtils.fromPercent(960.0f - Assets.boardNew.getDesiredWidth() / 2.0f), MathUtils.fromPercent(540.0f - Assets.boardNew.getDesiredHeight() / 2.0f), Assets.boardNew, callback);
        this.timeIcon = new Sprite(MathUtils.fromPercent(851.0f), MathUtils.fromPercent(737.0f), Assets.timeIcon, callback);
        this.accuracyIcon = new Sprite(MathUtils.fromPercent(531.0f), MathUtils.fromPercent(737.0f), Assets.accuracyIcon, callback);
        this.killsIcon = new Sprite(MathUtils.fromPercent(1200.0f), MathUtils.fromPercent(727.0f), Assets.destroyed, callback);
        this.gameOverImage = new Sprite(MathUtils.fromPercent(960.0f - Assets.gameOver.getDesiredWidth() / 2.0f), MathUtils.fromPercent(285.0f), Assets.gameOver, callback);
        this.starEmpty1 = new Sprite(MathUtils.fromPercent(704.0f), MathUtils.fromPercent(500.0f), Assets.starEmpty, callback);
        this.starEmpty2 = new Sprite(MathUtils.fromPercent(905.0f), MathUtils.fromPercent(500.0f), Assets.starEmpty, callback);
        this.starEmpty3 = new Sprite(MathUtils.fromPercent(1104.0f), MathUtils.fromPercent(500.0f), Assets.starEmpty, callback);
        this.starFilled1 = new Sprite(MathUtils.fromPercent(704.0f), MathUtils.fromPercent(500.0f), Assets.starFull, callback);
        this.starFilled2 = new Sprite(MathUtils.fromPercent(905.0f), MathUtils.fromPercent(500.0f), Assets.starFull, callback);
        this.starFilled3 = new Sprite(MathUtils.fromPercent(1104.0f), MathUtils.fromPercent(500.0f), Assets.starFull, callback);
        this.dustIcon = new Sprite(MathUtils.fromPercent(893.0f), MathUtils.fromPercent(500.0f), Assets.dust, callback);
        this.loadStageData();
    }

    @Override
    public void update(final float deltaTime)
    {
        // The timer moves by how much bonus time changed since the last update, not by deltaTime;
        // while bonus time stands still, the reveal and overlay stand still too.
        this.bonusTime = this.stats.getBonusTime();
        final float bonusDelta = this.bonusTime - this.lastBonusTime;
        this.lastBonusTime = this.bonusTime;
        this.advanceTimer(bonusDelta);
        this.overlay.update(bonusDelta);
        // A failed stage skips straight to revealComplete on its first update, since only
        // completed stages reveal stars.
        if (this.stats.isCompleted() && !this.revealComplete)
        {
            // With starInterval 0.5 and starCount 2, the window lasts while timer < 1.5, with star
            // 1 at 0.5 and star 2 at 1.0. The checks run from three stars down, so a late frame
            // can jump revealedStars straight to 2 with only the middle sound.
            if (this.timer < (this.starCount + 1) * this.starInterval)
            {
                if (this.starCount >= 3 && this.timer >= this.starInterval * 3.0f)
                {
                    if (this.revealedStars < 3)
                    {
                        SoundManager.playSoundOnce(Assets.lifeupHighSound);
                        this.revealedStars = 3;
                    }
                }
                else if (this.starCount >= 2 && this.timer >= this.starInterval * 2.0f)
                {
                    if (this.revealedStars < 2)
                    {
                        SoundManager.playSoundOnce(Assets.lifeupSound);
                        this.revealedStars = 2;
                    }
                }
                else if (this.starCount >= 1 && this.timer >= this.starInterval * 1.0f && this.revealedStars < 1)
                {
                    SoundManager.playSoundOnce(Assets.lifeupLowSound);
                    this.revealedStars = 1;
                }
                return;
            }
            // After the star window, a pending dust reward holds the reveal open until render sets
            // dustShown.
            if (this.dustReward > 0 && !this.dustShown)
            {
                return;
            }
        }
        this.revealComplete = true;
    }

    public void handleTap(final PointF point)
    {
        // Taps before the reveal finishes are dropped.
        if (this.revealComplete)
        {
            // A stage that is not a first clear ends on the first accepted tap; a first clear
            // spends one tap opening the overlay and sends later taps to it.
            if (!this.firstClear)
            {
                this.world.onEffect(EffectBuilder.withEnabled("TERMINATE_STAGE", null, false));
            }
            else if (!this.overlayOpened)
            {
                GameAnalytics.openScreen("EssenceOverlay");
                this.overlayOpened = true;
            }
            else
            {
                this.overlay.handleTap(point);
            }
        }
    }

    @Override
    public void render()
    {
        // Once opened, the overlay replaces the whole board.
        if (this.overlayOpened)
        {
            this.overlay.render();
            return;
        }
        this.background.render();
        this.timeIcon.render();
        this.accuracyIcon.render();
        this.killsIcon.render();
        if (this.stats.isCompleted())
        {
            if (!this.dustShown)
            {
                // revealedStars picks the mix of filled and empty stars; 0 shows three empty ones.
                if (this.revealedStars == 3)
                {
                    this.starFilled1.render();
                    this.starFilled2.render();
                    this.starFilled3.render();
                }
                else if (this.revealedStars == 2)
                {
                    this.starFilled1.render();
                    this.starFilled2.render();
                    this.starEmpty3.render();
                }
                else
                {
                    ((this.revealedStars == 1) ? this.starFilled1 : this.starEmpty1).render();
                    this.starEmpty2.render();
                    this.starEmpty3.render();
                }
            }
            else
            {
                this.dustIcon.render();
                Graphics.drawTextLayout("+" + Integer.toString(this.dustReward) + " PIXI", 705.0f, 580.0f, 600, 35, Layout.Alignment.ALIGN_NORMAL, Graphics.VerticalAlign.TOP, Color.WHITE, Assets.fontPrimary);
                Graphics.drawTextLayout("DUST", 1065.0f, 580.0f, 600, 35, Layout.Alignment.ALIGN_NORMAL, Graphics.VerticalAlign.TOP, Color.WHITE, Assets.fontPrimary);
            }
            Graphics.drawTextLayout(this.challengeText, 0.0f, 418.0f, 1920, 31, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorMidGray, Assets.fontPrimary);
            Graphics.fillRect(527.0f, 465.0f, 865.0f, 6.0f, GameConfig.colorMidGray);
            Graphics.fillRect(527.0f, 395.0f, 865.0f, 6.0f, GameConfig.colorMidGray);
        }
        else
        {
            this.gameOverImage.render();
        }
        Graphics.drawTextLayout(this.titleText, 0.0f, 270.0f, 1920, 100, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorCyanCopy, Assets.fontPrimary);
        Graphics.drawText(this.accuracyText, 626.0f, 747.0f, 50, GameConfig.colorCyanCopy, Assets.fontPrimary);
        Graphics.drawText(this.timeText, 946.0f, 747.0f, 50, GameConfig.colorCyanCopy, Assets.fontPrimary);
        Graphics.drawText(this.killsText, 1305.0f, 747.0f, 50, GameConfig.colorCyanCopy, Assets.fontPrimary);
        if (this.dustReward > 0)
        {
            // The dust animation starts 1 s after the star window ends: with starCount 2 and
            // starInterval 0.5 that is (2 + 1) * 0.5 + 1 = 2.5 s of timer.
            final float dustStartTime = (this.starCount + 1) * this.starInterval + 1.0f;
            final float dustTime = this.timer - dustStartTime;
            // The ring is drawn on every frame from the start up to the frame where dustTime
            // passes 1 s; each sound has its own flag, so it plays once.
            if (dustTime > 0.0f && !this.dustAnimationDone)
            {
                Graphics.strokeCircle(992.0f, 583.0f, 2000.0f, Easing.progress(0.0f, 0.35f, dustTime, true) * 4000.0f, Color.WHITE);
                this.dustShown = true;
                if (!this.dustSoundPlayed)
                {
                    this.dustSoundPlayed = true;
                    SoundManager.playSoundOnce(Assets.breakGlassSound);
                }
                if (dustTime > 1.0f && !this.dustAnimationDone)
                {
                    this.dustAnimationDone = true;
                    SoundManager.playSoundOnce(Assets.transformSound);
                }
            }
        }
    }

    public void loadStageData()
    {
        // Runs before any update and seeds lastBonusTime, so the first update's delta counts only
        // bonus time gained after this point.
        this.dustReward = this.stats.getNewStars();
        this.lastBonusTime = this.stats.getBonusTime();
        this.timeText = MathUtils.formatTime((int)this.stats.getElapsed());
        this.killsText = Integer.toString(this.stats.getKills());
        this.starCount = this.stats.calculateStars();
        this.accuracyText = this.stats.getAccuracy() + "%";
        this.firstClear = this.stats.isFirstClear();
        this.overlay = new EssenceOverlay(this.world);
        this.challengeText = "STAR CHALLENGE - " + this.stats.getStage().getAchievement().getHint();
        this.titleText = (this.stats.isCompleted() ? "STAGE CLEAR" : "GAME OVER");
    }
}
