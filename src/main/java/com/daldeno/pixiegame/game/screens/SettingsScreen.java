/*
 * Presents the settings page with a back button and three checkbox toggles: music, sound effects
 * and full graphics quality. The constructor copies the current values from the game's progress
 * storage and from SoundManager into local flags. Taps reach the ClickableButtons through
 * handleEvents, and the buttons report back through onButtonPressed and onButtonClicked with their
 * action ids. Music and sound changes go to SoundManager at once, while graphicsQuality is passed
 * to saveSettings only when the back button is clicked. render draws the static layer, then the
 * objects, then one checkbox sprite per toggle chosen from the current flags.
 */
package com.daldeno.pixiegame.game.screens;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.Layout;

import app.engine.GameHost;
import app.engine.GestureEvent;
import app.engine.GestureHandler;
import app.engine.Graphics;
import app.engine.MathUtils;
import app.engine.StaticLayerSource;
import app.engine.SoundManager;
import app.engine.Sound;

import com.daldeno.pixiegame.game.ButtonListener;
import com.daldeno.pixiegame.game.GameConfig;
import com.daldeno.pixiegame.game.PixieGame;
import com.daldeno.pixiegame.game.Assets;
import com.daldeno.pixiegame.game.effects.Block;
import com.daldeno.pixiegame.game.effects.GameObject;
import com.daldeno.pixiegame.game.effects.Sprite;
import com.daldeno.pixiegame.game.effects.StaticSprite;
import com.daldeno.pixiegame.game.ui.widget.ClickableButton;

import java.util.Iterator;
import java.util.List;

public class SettingsScreen extends GameObjectScreen implements ButtonListener, StaticLayerSource {

    /**
     * This screen is passed as the last two arguments, so the press and click callbacks for this
     * button arrive in onButtonPressed and onButtonClicked with ACTION_EXIT.
     */
    private ClickableButton backButton = new ClickableButton(100, 860, 120, 120, "", ACTION_EXIT, 0.1f, this, this);

    /**
     * Drawn only inside drawStaticLayer and never added to objects, so it appears through
     * staticLayer rather than the per-object loop.
     */
    private Sprite backdrop = new Sprite(0, 0, Assets.backgroundBasic, this);

    // icons
    private Sprite backIconOn = new Sprite(MathUtils.fromPercent(100), MathUtils.fromPercent(860), Assets.back, this);
    /**
     * Not added at construction; onButtonPressed swaps it in for backIconOn when the back button
     * is pressed.
     */
    private Sprite backIconPressed = new Sprite(MathUtils.fromPercent(100), MathUtils.fromPercent(860), Assets.backPressed, this);

    private ClickableButton musicToggle = new ClickableButton(1600, 310, Assets.checkboxOn.getDesiredWidth(), Assets.checkboxOn.getDesiredHeight(), "", ACTION_MUSIC, 0.1f, this, this);
    /**
     * Each on/off pair shares its toggle's coordinates, passed through MathUtils.fromPercent like
     * the back icons, and stays out of objects; render picks one sprite of the pair each frame.
     */
    private Sprite musicOnIcon = new Sprite(MathUtils.fromPercent(musicToggle.getX()), MathUtils.fromPercent(musicToggle.getY()), Assets.checkboxOn, this);
    private Sprite musicOffIcon = new Sprite(MathUtils.fromPercent(musicToggle.getX()), MathUtils.fromPercent(musicToggle.getY()), Assets.checkboxOff, this);

    private ClickableButton soundToggle = new ClickableButton(1600, 510, Assets.checkboxOn.getDesiredWidth(), Assets.checkboxOn.getDesiredHeight(), "", ACTION_SOUND, 0.1f, this, this);
    private Sprite soundOnIcon = new Sprite(MathUtils.fromPercent(soundToggle.getX()), MathUtils.fromPercent(soundToggle.getY()), Assets.checkboxOn, this);
    private Sprite soundOffIcon = new Sprite(MathUtils.fromPercent(soundToggle.getX()), MathUtils.fromPercent(soundToggle.getY()), Assets.checkboxOff, this);

    /**
     * Width and height for all three toggles come from the checkboxOn image, so each tap area has
     * the size of the drawn checkbox.
     */
    private ClickableButton graphicsToggle = new ClickableButton(1600, 710, Assets.checkboxOn.getDesiredWidth(), Assets.checkboxOn.getDesiredHeight(), "", ACTION_GRAPHICS, 0.1f, this, this);
    private Sprite graphicsOnIcon = new Sprite(MathUtils.fromPercent(graphicsToggle.getX()), MathUtils.fromPercent(graphicsToggle.getY()), Assets.checkboxOn, this);
    private Sprite graphicsOffIcon = new Sprite(MathUtils.fromPercent(graphicsToggle.getX()), MathUtils.fromPercent(graphicsToggle.getY()), Assets.checkboxOff, this);

    /**
     * Panel behind the labels; like backdrop it is drawn only in drawStaticLayer.
     */
    private Block panel = new Block(300, 260, 1320, 650, this);

    /**
     * Built with this screen as its StaticLayerSource, so its content comes from drawStaticLayer
     * below.
     */
    private StaticSprite staticLayer = new StaticSprite(this, this);

    /**
     * These ids are passed to the buttons as their actionId argument and come back through
     * onButtonPressed and onButtonClicked, so each value must stay unique within this screen.
     */
    private static final int ACTION_EXIT = 2;
    private static final int ACTION_MUSIC = 3;
    private static final int ACTION_GRAPHICS = 4;
    private static final int ACTION_SOUND = 5;

    /**
     * Both flags start true but are overwritten in the constructor from SoundManager before first
     * use.
     */
    private boolean musicEnabled = true;
    private boolean soundEnabled = true;
    // 2 means all graphical effects enabled
    private int graphicsQuality = 0;

    public SettingsScreen(GameHost newGame) {
        super(newGame, "SettingsScreen");

        // read current settings
        graphicsQuality = ((PixieGame) newGame).getProgressStorage().getGraphicsQuality();
        musicEnabled = SoundManager.musicActive;
        soundEnabled = SoundManager.soundsEnabled;

        // add objects
        addObjectAtLayer(backButton, 200);
        // Only backIconOn is added among the icons; the checkbox sprites stay out of objects
        // because render draws them directly.
        addObjectAtLayer(backIconOn, 200);
        addObjectAtLayer(musicToggle, 200);
        addObjectAtLayer(soundToggle, 200);
        addObjectAtLayer(graphicsToggle, 200);
    }

    /**
     * Goes to the menu without calling saveSettings, unlike ACTION_EXIT in onButtonClicked. Music
     * and sound changes have already gone to SoundManager, but graphicsQuality is not passed on
     * along this path.
     */
    @Override
    public void onBackPressed() {

        // and now revert
        game.setScreen(new MenuScreen(game));
    }

    @Override
    public void update(float deltaTime) {

        elapsed += deltaTime;

        // update everything
        for (GameObject object: objects) {
            object.update(deltaTime);
        }

        // Called after the loop, so it does not run while objects is being iterated.
        applyPendingChanges();
    }

    @Override
    public void onButtonClicked(int actionId) {

        switch (actionId) {

            case ACTION_EXIT:

                // update internal data
                ((PixieGame)game).saveSettings(graphicsQuality);

                // and now revert
                game.setScreen(new MenuScreen(game));
                break;
            case ACTION_MUSIC:

                // The local flag is flipped first, and the SoundManager call and the feedback
                // sound then follow the new value.
                musicEnabled = !musicEnabled;
                // Declared in this case but in scope for the whole switch block, so the
                // ACTION_SOUND and ACTION_GRAPHICS cases also assign it. Each case assigns it
                // before playSoundOnce reads it.
                Sound sound;

                if (!musicEnabled) {

                    SoundManager.disableMusic();
                    // arrowDownSound is played when a toggle turns off and lifeupHighSound when it
                    // turns on. The same pairing is used for all three toggles.
                    sound = Assets.arrowDownSound;
                } else {

                    SoundManager.enableMusic();
                    sound = Assets.lifeupHighSound;
                }

                SoundManager.playSoundOnce(sound);
                break;
            case ACTION_SOUND:

                soundEnabled = !soundEnabled;

                if (!soundEnabled) {
                    SoundManager.disableSounds();
                    sound = Assets.arrowDownSound;
                } else {
                    SoundManager.enableSounds();
                    sound = Assets.lifeupHighSound;
                }

                SoundManager.playSoundOnce(sound);
                break;
            case ACTION_GRAPHICS:

                // Only the values 0 and 2 come out of this toggle. A value of 2 becomes 0, and any
                // other value, for example 1 read from storage, becomes 2. Nothing is saved until
                // the back button is clicked.
                if (graphicsQuality == 2) {
                    graphicsQuality = 0;
                    sound = Assets.arrowDownSound;
                } else {
                    graphicsQuality = 2;
                    sound = Assets.lifeupHighSound;
                }

                SoundManager.playSoundOnce(sound);
                break;

        }
    }

    @Override
    public void handleEvents(List<GestureEvent> events) {

        Iterator<GestureEvent> iter = events.iterator();
        while (iter.hasNext()) {


            GestureEvent event = iter.next();

            // Only single taps are acted on; UP has an empty branch, and all other gesture types
            // are ignored.
            if (event.type == GestureHandler.GestureType.SINGLE_TAP) {

                PointF point = new PointF(event.event.getX(), event.event.getY());
                point = Graphics.toScreenPoint(point);

                for (int i = 0; i < objects.size(); i++) {

                    if (objects.get(i) instanceof ClickableButton) {

                        // The first button in objects order whose onTap returns true ends the
                        // search, so one tap fires at most one button. The break leaves only the
                        // inner for loop, and later events are still processed.
                        if (((ClickableButton)objects.get(i)).onTap(point)) {

                            // escape from the inner loop
                            break;
                        }
                    }

                }

            } else if (event.type == GestureHandler.GestureType.UP) {

            }
        }
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void render() {

        Graphics.clearScreen(Color.BLACK);

        // Drawn first so the backdrop, panel and labels sit beneath the buttons and checkboxes.
        staticLayer.render();

        // draw all the effects
        for (int i = 0; i < objects.size(); i++) {
            objects.get(i).render();
        }

        // draw icons
        if (soundEnabled) {
            soundOnIcon.render();
        } else {
            soundOffIcon.render();
        }

        if (musicEnabled) {
            musicOnIcon.render();
        } else {
            musicOffIcon.render();
        }

        // Matches the rule in onButtonClicked: only the value 2 shows the on checkbox.
        if (graphicsQuality == 2) {
            graphicsOnIcon.render();
        } else {
            graphicsOffIcon.render();
        }

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void onButtonPressed(int actionId) {

        switch (actionId) {

            case ACTION_EXIT:

                // Swaps the idle back icon for the pressed one and plays arrowDownSound as soon as
                // the press is reported.
                addObjectAtLayer(backIconPressed, 200);
                scheduleRemoval(backIconOn);
                SoundManager.playSoundOnce(Assets.arrowDownSound);

                break;
        }

    }

    @Override
    public void drawStaticLayer(int layer) {

        // Each label is right-aligned in a box ending at x 1550, just left of the checkboxes at x
        // 1600. The label rows at y 337, 537 and 737 sit 27 units below the toggle tops at 310,
        // 510 and 710.
        Graphics.clearScreen(Color.BLACK);
        backdrop.render();
        panel.render();

        Graphics.drawTextLayout("SETTINGS", 50.0f, 100, 1920, 100, Layout.Alignment.ALIGN_NORMAL, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);

        Graphics.drawTextLayout("MUSIC", 0, 337.0f, 1550, 40, Layout.Alignment.ALIGN_OPPOSITE, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
        Graphics.drawTextLayout("Enable the background music", 0, 392.0f, 1550, 50, Layout.Alignment.ALIGN_OPPOSITE, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary);

        Graphics.drawTextLayout("SOUND EFFECTS", 0, 537.0f, 1550, 40, Layout.Alignment.ALIGN_OPPOSITE, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
        Graphics.drawTextLayout("Enable the sound effects", 0, 592.0f, 1550, 50, Layout.Alignment.ALIGN_OPPOSITE, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary);

        Graphics.drawTextLayout("MAX GRAPHICS", 0, 737.0f, 1550, 40, Layout.Alignment.ALIGN_OPPOSITE, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
        Graphics.drawTextLayout("Enable all graphical effects", 0, 792.0f, 1550, 50, Layout.Alignment.ALIGN_OPPOSITE, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary);

        // Version line built from GameConfig.versionCode, right-aligned to x 1910 near the bottom
        // at y 980.
        Graphics.drawTextLayout("Pixi Pop v" + GameConfig.versionCode, 0, 980, 1910, 25, Layout.Alignment.ALIGN_OPPOSITE, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary);

    }
}
