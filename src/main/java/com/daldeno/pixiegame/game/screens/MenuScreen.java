/*
 * Runs the main menu: roaming orbs, PLAY, SKILLS and SHOP text bubbles, and a settings button over
 * a cached night background, plus a star count that counts up during the first second. Button ids
 * route to screens, with 1 for stage select, 2 for settings, 3 for upgrades and 4 for the shop.
 * When stored progress says the end-game popup is due, the screen instead draws a dimmed
 * background with a finish message and spawns trail particles through ADD_TRAIL effects, until a
 * tap dismisses it and saves the flag. Objects added in the constructor are only queued, and they
 * join the object list at the first update's applyPendingChanges.
 */
package com.daldeno.pixiegame.game.screens;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.Layout;
import android.view.MotionEvent;

import app.engine.GameHost;
import app.engine.GestureEvent;
import app.engine.GestureHandler;
import app.engine.Graphics;
import app.engine.MathUtils;
import app.engine.StaticLayerSource;
import app.engine.SoundManager;

import com.daldeno.pixiegame.game.EffectBuilder;
import com.daldeno.pixiegame.game.GameAnalytics;
import com.daldeno.pixiegame.game.GameConfig;
import com.daldeno.pixiegame.game.PixieGame;
import com.daldeno.pixiegame.game.PooledTransform;
import com.daldeno.pixiegame.game.ProgressStorage;
import com.daldeno.pixiegame.game.ShopScreen;
import com.daldeno.pixiegame.game.Assets;
import com.daldeno.pixiegame.game.StageManager;
import com.daldeno.pixiegame.game.UpgradeManager;
import com.daldeno.pixiegame.game.ButtonListener;
import com.daldeno.pixiegame.game.effects.GameObject;
import com.daldeno.pixiegame.game.effects.RoamingOrb;
import com.daldeno.pixiegame.game.effects.StaticSprite;
import com.daldeno.pixiegame.game.effects.Sprite;
import com.daldeno.pixiegame.game.effects.TrailParticle;
import com.daldeno.pixiegame.game.effects.TrailPool;
import com.daldeno.pixiegame.game.ui.widget.ClickableButton;
import com.daldeno.pixiegame.game.ui.widget.TextBubble;

import java.util.List;

public class MenuScreen extends GameObjectScreen implements ButtonListener, StaticLayerSource {

    /**
     * Id 2 opens settings. The button's size comes from the settings icon so that the tap area
     * covers it.
     */
    private ClickableButton settingsButton = new ClickableButton(50, 50, Assets.settingsIcon.getDesiredWidth(), Assets.settingsIcon.getDesiredHeight(), "", 2, 0.1f, this, this);

    /**
     * Ids 1, 3 and 4 are routed in onButtonClicked to stage select, upgrades and the shop.
     */
    private TextBubble playButton = new TextBubble(760, 545, 400, "PLAY", 1, this, this);
    private TextBubble skillsButton = new TextBubble(760, 705, 400, "SKILLS", 3, this, this);
    private TextBubble shopButton = new TextBubble(760, 842, 400, "SHOP", 4, this, this);

    /**
     * The star image is centred on x 960 from half its desired width, and it is drawn only in the
     * end-game view.
     */
    private Sprite endGameStars = new Sprite(MathUtils.fromPercent(960 - Assets.endGameStars.getDesiredWidth() / 2), MathUtils.fromPercent(390), Assets.endGameStars, this);
    /**
     * background is drawn for Graphics.scratchLayer and nightBackground for any other layer, in
     * drawStaticLayer.
     */
    private Sprite background = new Sprite(0, 0, Assets.backgroundBasic, this);
    private Sprite nightBackground = new Sprite(0, 0, Assets.backgroundMenu, this);
    /**
     * The settings icon and its pressed form share the button's position. onButtonPressed(2) swaps
     * one for the other in place.
     */
    private Sprite settingsIcon = new Sprite(MathUtils.fromPercent(settingsButton.getX()), MathUtils.fromPercent(settingsButton.getY()), Assets.settingsIcon, this);
    private Sprite settingsIconPressed = new Sprite(MathUtils.fromPercent(settingsButton.getX()), MathUtils.fromPercent(settingsButton.getY()), Assets.settingsIconPressed, this);

    /**
     * Counts seconds, and it drives the star count-up in render.
     */
    private float timer = 0f;
    private boolean hasProgress = false;
    private boolean showSkillsHint = false;

    private StaticSprite staticLayer = new StaticSprite(this, this );
    private StaticSprite endGameStaticLayer;

    private int collectedCount = 0;
    private int totalCount = 0;

    private String countText;
    /**
     * Starting at -1 means the first render always builds countText, even when the count is 0.
     */
    private int lastShownCount = -1;

    private boolean gameFinished = false;
    /**
     * Collects delta so trails spawn in 0.05-second steps while the end-game view is showing.
     */
    private float finishTimer = 0;
    private String finishTitle = "GAME FINISHED!";
    private String finishMessage = "Well done! The forest is saved thanks to you! \n\n"
            +"You can continue to play and\n"
            +"complete all STAR CHALLENGES";
    private ProgressStorage progress;

    public MenuScreen(GameHost game) {
        super(game, "MenuScreen");
        // This layer is tied to Graphics.scratchLayer, so drawStaticLayer renders the dimmed basic
        // background for it.
        this.endGameStaticLayer = new StaticSprite(this, this, Graphics.scratchLayer);

        new RoamingOrb(0f, 0f, this);
        this.countText = "";

        StageManager.unlockStages();

        progress = ((PixieGame) game).getProgressStorage();

        // The skills hint blinks whenever the stored essence value differs from the points now
        // available.
        if (progress.getEssenceLastTimeUpgradeChecked() != UpgradeManager.getAvailablePoints()) {
            this.showSkillsHint = true;
        }

        this.gameFinished = progress.isShouldShowEndGamePopup();
        if (this.gameFinished)
        {
             SoundManager.playSoundOnce(Assets.lifeupHighSound);
        }

        // These three orbs get the default layer 100, below the buttons at 200, so they draw
        // first.
        for (int i = 0; i < 3; i++) {
            RoamingOrb orb = new RoamingOrb(0f, 0f, this);
            this.addObject(orb);
        }

        this.playButton.enlarge();

        // Everything else shares layer 200, and the stable sort keeps this order, so the settings
        // icon comes before the settings button.
        this.addObjectAtLayer(this.settingsIcon, 200);
        this.addObjectAtLayer(this.shopButton, 200);
        this.addObjectAtLayer(this.playButton, 200);
        this.addObjectAtLayer(this.skillsButton, 200);
        this.addObjectAtLayer(this.settingsButton, 200);

        this.collectedCount = StageManager.getEarnedStars();
        this.totalCount = StageManager.getMaxStars();

        // With no stars the count is shown at once, and with stars it counts up.
        if (this.collectedCount > 0) {
            this.hasProgress = true;
        }

        if (this.collectedCount > 5 && !this.gameFinished) {
            SoundManager.playSoundOnce(Assets.scoreTickSound);
        }
    }

    private void spawnTrail() {
        // Spawn a trail at a random position
        MathUtils.randomInt(0, 1920);
        MathUtils.randomInt(0, 1080);
        // The transform's offsets carry a random point within 1920 by 1080, and onEffect turns it
        // into a pooled trail particle at that point.
        this.onEffect(EffectBuilder.withTarget("ADD_TRAIL", null, PooledTransform.obtain(-1, -1, MathUtils.randomInt(0, 1920), MathUtils.randomInt(0, 1080))));
    }

    private void dismissEndGame()
    {
        // super.getName is used, so the name sent to analytics is the menu's own name and not the
        // end-game name.
        GameAnalytics.openScreen(super.getName());
        SoundManager.playSoundOnce(Assets.scoreTickSound);
        // Resetting timer restarts the star count-up once the normal menu appears.
        this.timer = 0;
        this.gameFinished = false;
        // Saving the cleared flag keeps the popup from showing again on the next visit.
        progress.setShouldShowEndGamePopup(false);
        progress.saveAll();
    }

    @Override
    public void onBackPressed() {
        // The back button ends the whole app process from the menu.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void update(float delta) {
        this.advanceTime(delta);
        float speed = 1f; // Animation speed of the star count
        // With speed at 1, timer equals the seconds elapsed.
        this.timer += delta / speed;
        GameObject gameObject;

        // update the elements
        for (int i = 0; i < this.objects.size(); i++) {
            gameObject = this.objects.get(i);
            gameObject.update(delta);
        }


        if (this.gameFinished)
        {
            this.finishTimer +=delta;
            // Subtracting 0.05 rather than zeroing keeps the remainder, so at a delta of 0.016
            // three trails spawn on about every fourth frame.
            if (this.finishTimer> 0.05f)
            {
                this.finishTimer -= 0.05f;
                this.spawnTrail();
                this.spawnTrail();
                this.spawnTrail();
            }
        }

        // This runs last, so trails and buttons queued this frame are in the list before the next
        // render.
        this.applyPendingChanges();
    }

    @Override
    public void onButtonClicked(int actionId) {
        switch (actionId) {
            case 1:
                // Each click builds a new screen object and hands it to the host.
                this.game.setScreen(new SelectStageScreen(this.game));
                break;

            case 2:
                this.game.setScreen(new SettingsScreen(this.game));
                break;

            case 3:
                this.game.setScreen(new UpgradeScreen(this.game));
                break;

            case 4:
                this.game.setScreen(new ShopScreen(this.game));
                break;
        }
    }

    @Override
    public void onEffect(EffectBuilder effect) {
        // The base class handles GAMEOBJECT_DESTROYED first, then the trail effects are handled
        // here.
        super.onEffect(effect);

        switch (effect.name) {
            case "ADD_TRAIL":
                this.addObject(
                        TrailPool.acquire(
                                MathUtils.fromPercent(effect.target.getOffsetX()),
                                MathUtils.fromPercent(effect.target.getOffsetY()),
                                this
                        )
                );
                break;


            case "REMOVE_TRAIL":
                // The particle goes back to the pool and is also queued for removal from the list.
                TrailPool.release((TrailParticle) effect.owner);
                this.scheduleRemoval(effect.owner);
                break;
        }
    }

    @Override
    public void handleEvents(List<GestureEvent> events) {
        // handle input events
        for (int i = 0; i < events.size(); i++) {
            GestureEvent event = events.get(i);

            if (event.type == GestureHandler.GestureType.SINGLE_TAP) {
                MotionEvent motionEvent = event.event;
                PointF touch = Graphics.toScreenPoint(new PointF(motionEvent.getX(), motionEvent.getY()));

                // While the end-game view shows, the first tap dismisses it and returns, so the
                // rest of this batch of events is not handled.
                if (this.gameFinished)
                {
                    this.dismissEndGame();
                    return;
                }

                Boolean handled = false;
                GameObject object;
                // Objects are scanned in list order, so orbs at layer 100 are tested before
                // buttons at 200. The scan stops at the first button whose onTap returns true.
                for (int k = 0; k < this.objects.size(); k++) {
                    object = this.objects.get(k);

                    if (object instanceof ClickableButton) {
                        ClickableButton button = (ClickableButton) this.objects.get(k);
                        if (button.onTap(touch)) {
                            break;
                        }
                    } else if (object instanceof RoamingOrb) {
                        RoamingOrb orb = (RoamingOrb) this.objects.get(k);
                        // A tap inside an orb's radius relaunches it, and more than one orb can be
                        // hit by the same tap.
                        if (MathUtils.distance(touch, orb.getPosition()) < orb.getRadius()) {
                            orb.relaunch();
                            handled = true;
                        }
                    }
                }

                // The analytics event is logged once per tap, however many orbs were hit.
                if (handled) {
                    GameAnalytics.logClickMenuOrb();
                }
            }
        }
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {
    }

    @Override
    public void onButtonPressed(int actionId) {
        // Only id 2, the settings button, swaps its icon. Calling it again would add the pressed
        // icon a second time.
        if (actionId == 2) {
            // replace the settings icon with the pressed one
            this.addObjectAtLayer(this.settingsIconPressed, 200);
            // The normal icon is removed at the next applyPendingChanges, in the same pass that
            // adds the pressed icon.
            this.scheduleRemoval(this.settingsIcon);
            SoundManager.playSoundOnce(Assets.arrowDownSound);
        }
    }

    @Override
    public String getName() {
        // The end-game state reports a different screen name, which dismissEndGame passes to
        // analytics.
        if (this.gameFinished)
        {
            return "EndGameScreen";
        }
        else
        {
            return super.getName();
        }
    }

    @Override
    public void drawStaticLayer(int layer) {
        // Both layers start from black before their background is drawn.
        Graphics.clearScreen(Color.BLACK);

        if (layer == Graphics.scratchLayer) {
            this.background.render();
            // A translucent black rectangle over the basic background gives the dimmed end-game
            // look. The color is reset afterwards so later drawing is not tinted.
            Graphics.drawRectAbsolute(0, 0, Graphics.getScreenWidth(), Graphics.getScreenHeight(), GameConfig.colorTranslucentBlack);
            Graphics.resetColor();
        } else {
            this.nightBackground.render();
        }
    }

    @Override
    public void render() {
        Graphics.clearScreen(Color.BLACK);

        if (this.gameFinished)
        {
            // In the end-game view only TrailParticle objects from the list are drawn, and buttons
            // and orbs are skipped.
            this.endGameStaticLayer.render();
            Graphics.drawTextLayout(this.finishTitle, 0, 220, 1920, 100, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
            Graphics.drawTextLayout(this.finishMessage, 0, 730, 1920, 50, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary);

            this.endGameStars.render();
            // render trail particles
            for (int i = 0; i < this.objects.size(); i++) {
                if (this.objects.get(i) instanceof TrailParticle) {
                    this.objects.get(i).render();
                }
            }
        }
        else {
            // The cached background goes first, then every object in layer order.
            this.staticLayer.render();
            for (int i = 0; i < this.objects.size(); i++) {
                this.objects.get(i).render();
            }

            if (this.showSkillsHint) {
                // render a small fancy icon to get the attention of the user
                this.skillsButton.drawBlinkingIcon();
            }

            int renderCount;

            if (this.hasProgress) {
                // The count scales with timer up to 1 second, so 12 stars at timer 0.5 shows
                // round(6) and gives 6.
                renderCount = Math.round(this.collectedCount * Math.min(this.timer, 1f));
            } else {
                renderCount = this.collectedCount;
            }

            // The text is rebuilt only when the shown number changes.
            if (renderCount != this.lastShownCount) {
                this.lastShownCount = renderCount;
                this.countText = renderCount + "/" + this.totalCount;
            }

            // The star moves 28 pixels left for each character of the count text, so "6/20" puts
            // it at 760 - 112 + 700 = 1348.
            Graphics.drawImage(Assets.starFull, 760 - countText.length() * 28 + 700, 813);

            Graphics.drawTextLayout(this.countText, 700, 883, 1920, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
        }
    }
}
