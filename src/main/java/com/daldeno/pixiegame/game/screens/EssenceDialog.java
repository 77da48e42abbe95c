/*
 * Handles an essence activation dialog with two selectable essence options and three TextBubble
 * buttons. Before activation, handleTap routes taps to the options and buttons, enabling ACTIVATE
 * only while at least one option is selected. CANCEL and BUY MORE report clicks to the caller's
 * listener, while ACTIVATE reports to this dialog. That click collects the selected icons, and
 * render then runs a timed sequence per icon before sending an ACTIVATE_ESSENCE_ANIM_ENDED effect
 * to the world. The owner must call update so child timers and the animation clock advance.
 */
package com.daldeno.pixiegame.game.screens;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.Layout;

import app.engine.Graphics;
import app.engine.Image;
import app.engine.SoundManager;

import com.daldeno.pixiegame.game.ButtonListener;
import com.daldeno.pixiegame.game.Easing;
import com.daldeno.pixiegame.game.EffectBuilder;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.GameConfig;
import com.daldeno.pixiegame.game.EssenceOption;
import com.daldeno.pixiegame.game.ShopScreen;
import com.daldeno.pixiegame.game.Assets;
import com.daldeno.pixiegame.game.effects.GameObject;
import com.daldeno.pixiegame.game.ui.widget.TextBubble;

import java.util.ArrayList;

//---------------------
//---- EssenceDialog
//---------------------
public class EssenceDialog extends GameObject implements ButtonListener {

    private  EssenceOption energyOption;
    private  EssenceOption lifeOption;

    private  TextBubble cancelButton;
    private  TextBubble buyMoreButton;
    private  TextBubble activateButton;

    private String titleText = "ACTIVATE ESSENCE";
    private String descriptionText = "Gain a temporary bonus by activating essence,\nlasting only this round";
    private boolean activated = false;
    private boolean animationEnded = false;
    private float animationTime = 0f;
    private boolean activateSoundPlayed = false;
    private boolean itemSoundPlayed = false;
    /**
     * Filled when ACTIVATE is clicked, life icon first, then energy; render plays one step of the
     * sequence per entry.
     */
    private ArrayList<Image> itemImages = new ArrayList<>();
    private Image currentItem;


    public EssenceDialog(EffectCallback parentWorld, ButtonListener callback) {

        super(0,0, parentWorld);
        energyOption = new EssenceOption(560, 450, Assets.energyEssence, ShopScreen.ShopItemId.ITEM_ENERGY_ESSENCE,"ENERGY ESSENCE", "", parentWorld);
        lifeOption = new EssenceOption(1010, 450, Assets.lifeEssence, ShopScreen.ShopItemId.ITEM_LIFE_ESSENCE,"LIFE ESSENCE", "", parentWorld);

        // Action ids 1001 and 1002 go to the outside callback, while 1003 comes back to
        // onButtonClicked here.
        cancelButton = new TextBubble(310, 850, 400, "CANCEL", 1001, callback, parentWorld);
        buyMoreButton = new TextBubble(760, 850, 400, "BUY MORE", 1002, callback, parentWorld);
        activateButton = new TextBubble(1210, 850, 400, "ACTIVATE!", 1003, this, parentWorld);

        // ACTIVATE starts disabled because nothing is selected yet.
        activateButton.disable();

    }

    @Override
    public void update(float deltaTime) {

        cancelButton.update(deltaTime);
        buyMoreButton.update(deltaTime);
        activateButton.update(deltaTime);
        lifeOption.update(deltaTime);
        energyOption.update(deltaTime);
        // animationTime drives the render timeline and only grows after activation.
        if (activated) {
            animationTime += deltaTime;
        }
    }

    @Override
    public void onButtonClicked(int actionId) {
        // activate button:
        if (actionId == 1003) {
            // Clearing first keeps a second activation from adding the icons twice.
            itemImages.clear();
            if (lifeOption.isSelected()) {
                itemImages.add(lifeOption.getIcon());
            }
            if (energyOption.isSelected()) {
                itemImages.add(energyOption.getIcon());
            }
            animationEnded = false;
            activated = true;
        }
    }

    public void setOptionCounts(int lifeCount, int energyCount) {
        lifeOption.setCount(lifeCount);
        energyOption.setCount(energyCount);
    }

    @Override
    public void onButtonPressed(int actionId) {
    }

    // returns true if handled:
    public boolean handleTap(PointF p) {
        // Once activated, every tap returns false, so the dialog ignores input during the
        // animation.
        if (!activated) {
            // The check short-circuits: when the life option takes the tap, the energy option is
            // not asked.
            if (lifeOption.handleTap(p) || energyOption.handleTap(p)) {
                if (lifeOption.isSelected() || energyOption.isSelected()) {
                    activateButton.enable();
                } else {
                    activateButton.disable();
                }
                return true;
            }

            // CANCEL still reaches its outside listener through onTap; the lines below also reset
            // the selection locally.
            if (cancelButton.onTap(p)) {
                // Cancel clears both selections and disables the activate button again.
                lifeOption.clearSelected();
                energyOption.clearSelected();
                activateButton.disable();
                return true;
            }
            // This only starts the press; the click reaches onButtonClicked after the button's 0.1
            // s delay in update.
            if (activateButton.onTap(p)) {
                return true;
            }
            if (buyMoreButton.onTap(p)) {
                return true;
            }
        }
        return false;
    }



    @Override
    public void render() {
        if (activated) {
            if (!activateSoundPlayed) {
                activateSoundPlayed = true;
                SoundManager.playSoundOnce(Assets.transformSound);
            }

            int i;
            // With two icons, the first image shows from 0 to 1.5 s, a ring from 1.5 to 1.85 s,
            // the second image until 3.0 s and a ring until 3.35 s. The end effect fires once at
            // 3.85 s. If itemImages is empty the loop does not run and the effect is never sent.
            for (i = 0; i < itemImages.size(); i++) {
                currentItem = itemImages.get(i);
                float currentLayerTime = ((i+1) * 1.5f);
                float appearTime = 0.35f;
                if (animationTime < currentLayerTime) {
                    Graphics.drawImage(currentItem, 960 - currentItem.getDesiredWidth()/2, 540 - currentItem.getDesiredHeight()/2);
                    // Re-armed while an image is showing, so each item's ring plays the glass
                    // sound exactly once.
                    itemSoundPlayed = false;
                    break;
                } else if (animationTime >= currentLayerTime && animationTime < currentLayerTime + appearTime) {
                    // create energy spark and fade out:
                    if (!itemSoundPlayed) {
                        itemSoundPlayed = true;
                        SoundManager.playSoundOnce(Assets.breakGlassSound);
                    }
                    // progress runs from 0 to 1 across the 0.35 s window, so the last circle
                    // argument grows from 0 to 4000.
                    float progress = Easing.progress(currentLayerTime, currentLayerTime + appearTime, animationTime, true);
                    Graphics.strokeCircle(960, 540, 2000, progress * 4000, Color.WHITE);
                    break;
                } else if (i + 1 == itemImages.size() && animationTime >= currentLayerTime + appearTime + 0.5f && !animationEnded) {
                    animationEnded = true;
                    world.onEffect(EffectBuilder.obtain("ACTIVATE_ESSENCE_ANIM_ENDED", this));
                }
            }
        } else {

            // Before activation the normal dialog is drawn: buttons, options, title and
            // description.
            cancelButton.render();
            buyMoreButton.render();
            activateButton.render();

            lifeOption.render();
            energyOption.render();

            Graphics.drawTextLayout(titleText, 0, 150, 1920, 100, Layout.Alignment.ALIGN_CENTER,
                    Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);

            Graphics.drawTextLayout(descriptionText, 300, 295, 1320, 40,
                    Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary);
        }
    }




    // ------------------
    // GETTERS/Setters:
    // ------------------

    public boolean isActivated() {
        return activated;
    }

    public boolean hasEnergyOption() {
        return energyOption.isSelected();
    }

    public boolean hasLifeOption() {
        return lifeOption.isSelected();
    }

}
