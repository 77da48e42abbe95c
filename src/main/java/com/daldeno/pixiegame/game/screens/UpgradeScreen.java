/*
 * Shows a horizontally scrolling row of SkillPanel nodes, one per entry in
 * UpgradeManager.UPGRADES. It also has an info area for the selected upgrade, a button that
 * activates or deactivates that upgrade, and a back button. The constructor unlocks stages and
 * affordable upgrades, builds the nodes, and picks the first selection and scroll position; the
 * static selectedIndex carries the choice over to the next UpgradeScreen. handleEvents turns taps
 * into button callbacks or node selection and turns drags into scrollOffset changes, and on
 * finger-up it turns the last drag speed into scrollVelocity. update applies and damps that
 * velocity, clamps scrollOffset and pushes it into every SkillPanel.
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
import app.engine.Sound;

import com.daldeno.pixiegame.game.ButtonListener;
import com.daldeno.pixiegame.game.Easing;
import com.daldeno.pixiegame.game.GameAnalytics;
import com.daldeno.pixiegame.game.GameConfig;
import com.daldeno.pixiegame.game.PixieGame;
import com.daldeno.pixiegame.game.SkillPanel;
import com.daldeno.pixiegame.game.Assets;
import com.daldeno.pixiegame.game.StageManager;
import com.daldeno.pixiegame.game.Upgrade;
import com.daldeno.pixiegame.game.UpgradeManager;
import com.daldeno.pixiegame.game.effects.Block;
import com.daldeno.pixiegame.game.effects.GameObject;
import com.daldeno.pixiegame.game.effects.Sprite;
import com.daldeno.pixiegame.game.effects.StaticSprite;
import com.daldeno.pixiegame.game.ui.widget.ClickableButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpgradeScreen extends GameObjectScreen implements ButtonListener, StaticLayerSource {

    /**
     * Index into nodes, not into UPGRADES, or -1 for no selection. It is static so the next
     * constructor can honor it. selectNode sets it from nodes.indexOf and never to 0, because node
     * 0 has no upgrade.
     */
    public static int selectedIndex = -1;

    // current selection
    private Upgrade selectedSkill;
    /**
     * render and ACTION_UPGRADE read this without a null check and rely on the constructor's
     * selectNode call having set it.
     */
    private SkillPanel selectedNode;

    // general use
    private ClickableButton upgradeButton = new ClickableButton(1714, 450, 150, 150, "", ACTION_UPGRADE, 0.1f, this, this);
    private ClickableButton backButton = new ClickableButton(100, 860, 120, 120, "", ACTION_EXIT, 0.1f, this, this);

    private Sprite backdrop = new Sprite(0, 0, Assets.backgroundBasic, this);

    // icons
    private Sprite upgradeIconOn = new Sprite(MathUtils.fromPercent(1714), MathUtils.fromPercent(450), Assets.checkboxOn, this);
    private Sprite upgradeIconOff = new Sprite(MathUtils.fromPercent(1714), MathUtils.fromPercent(450), Assets.checkboxOff, this);
    private Sprite backIconOn = new Sprite(MathUtils.fromPercent(100), MathUtils.fromPercent(860), Assets.back, this);
    private Sprite backIconPressed = new Sprite(MathUtils.fromPercent(100), MathUtils.fromPercent(860), Assets.backPressed, this);

    /**
     * Drawn only in drawStaticLayer, behind the selection texts.
     */
    private Block infoPanel = new Block(0, 390, 1920, 400, this);

    private StaticSprite staticLayer = new StaticSprite(this, this);

    /**
     * Action ids are returned through onButtonPressed and onButtonClicked and must stay distinct.
     */
    private static final int ACTION_UPGRADE = 1;
    private static final int ACTION_EXIT = 2;

    /**
     * Horizontal scroll position, kept within [scrollMin, 0] by update and applied to every
     * SkillPanel.
     */
    private float scrollOffset = 0.0f;
    /**
     * Distance from the latest SCROLL gesture, kept so the UP gesture can turn it into a fling.
     */
    private float scrollSpeed = 0.0f;
    /**
     * Fling speed that update adds to scrollOffset once per frame and then damps. selectNode and
     * hitting either scroll bound reset it to zero.
     */
    private float scrollVelocity = 0.0f;

    /**
     * Index 0 holds a panel with a null upgrade, so node i+1 shows UPGRADES entry i; that is why
     * UPGRADES indices get +1 when used on nodes.
     */
    private ArrayList<SkillPanel> nodes = new ArrayList<>();

    private String title = "";
    private String description = "";
    private String details = "";

    private int scrollMin = 0;

    /**
     * Counts down in update and is set to 0.5 when a toggle is refused; while it is positive,
     * render pulses the counter.
     */
    private float feedbackTimer = 0.0f;

    private String counterText = "";
    /**
     * Starts at -1 so the first render builds counterText.
     */
    private int lastCount = -1;

    public UpgradeScreen(GameHost newGame) {
        super(newGame, "UpgradeScreen");

        // Both run before the panels are created and before getNextAvailableIndex picks the first
        // selection.
        StageManager.unlockStages();
        UpgradeManager.unlockAffordable();

        // add layers
        addObjectAtLayer(upgradeButton, 200);
        addObjectAtLayer(backButton, 200);
        addObjectAtLayer(backIconOn, 200);

        // Node 0 sits at nodeX(0), which is x 75, and has a null upgrade. selectNode ignores it,
        // so it can never become the selection.
        nodes.add(new SkillPanel(MathUtils.fromPercent(nodeX(0)), MathUtils.fromPercent(50), null, this));

        // Nodes go straight into objects, which is the list that update and handleEvents scan for
        // SkillPanel instances.
        objects.add(nodes.get(0));

        // add nodes
        for(int i = 0; i< UpgradeManager.UPGRADES.size(); i++) {

            nodes.add(new SkillPanel(MathUtils.fromPercent(nodeX(i+1)), MathUtils.fromPercent(50), UpgradeManager.UPGRADES.get(i), this));

            objects.add(nodes.get(i+1));
        }

        // scroll limit from the number of upgrades
        scrollMin = -( nodeX(UpgradeManager.UPGRADES.size() + 1) - 1920);
        int offset;

        // check if we have a selection we should honor
        if (selectedIndex != -1) {

            selectNode(nodes.get(selectedIndex), false);
            // Scrolls so the node two past the selection ends at x 1920. For selectedIndex 5,
            // nodeX(7) = 2840, so offset is 920 and scrollOffset is -920. For selectedIndex 1 the
            // result is +660, which update clamps to 0 on the first frame.
            offset = nodeX(selectedIndex + 2) - 1920;
            scrollOffset = -offset;

        } else {

            // find optimal position
            int optimalIndex = UpgradeManager.getNextAvailableIndex();

            // is the prioritized available?
            if (optimalIndex == -1) {

                // ready fallback
                optimalIndex = UpgradeManager.getLastActiveIndex();

                // just highlight first option if nothing is selectable
                if (optimalIndex == -1) {

                    // With neither an available nor an active upgrade, the first real node (nodes
                    // index 1) is selected. nodeX(3) follows the same index + 2 rule and gives
                    // +660, which update clamps to 0.
                    selectNode(nodes.get(1), false);

                    // compensate for the last item
                    offset = nodeX(3) - 1920;

                    scrollOffset = -offset;

                } else {

                    // getNextAvailableIndex and getLastActiveIndex return UPGRADES indices, or -1
                    // for none. Adding 1 maps them to nodes, and nodeX(index + 3) equals the
                    // nodes-index + 2 rule used above.
                    selectNode(nodes.get(optimalIndex + 1), false);

                    // compensate for the last item
                    offset = nodeX(optimalIndex + 3) - 1920;

                    scrollOffset = -offset;
                }

            } else {
                selectNode(nodes.get(optimalIndex + 1), false);

                // compensate for the last item
                offset = nodeX(optimalIndex + 3) - 1920;

                scrollOffset = -offset;
            }

        }

    }

    // generate a nice printable description
    private String describeSkill(Upgrade skill) {

        // Builds the details line: "Play to unlock" when the level requirement is not met,
        // otherwise an optional prerequisite part followed by the cost. An upgrade whose
        // prerequisite is named Shield and whose cost is 3 gives "Requires: Shield, Dark essence:
        // 3x".
        String result = "";

        // here describe how to unlock
        if (!UpgradeManager.hasRequiredLevel(skill)) {

            result = "Play to unlock";
        } else {

            // check for pre-requisites
            if (skill.getPrerequisiteId() != -1) {

                // A prerequisite id of -1 means none.
                result = result + "Requires: " + UpgradeManager.findUpgrade(skill.getPrerequisiteId()).getName() + ", ";
            }

            result = result + "Dark essence: " + skill.getCost() + "x";
        }

        return result;
    }

    // anchor the selected node and update the title / info
    private void selectNode(SkillPanel node, boolean sound) {

        // Node 0, which has no upgrade, is ignored: no sound plays, and the current selection,
        // texts and scroll velocity stay as they are.
        if (node.getUpgrade() != null) {

            if (sound) {
                SoundManager.playSoundOnce(Assets.arrowDownSound);
            }

            // Stored in the static field so a later UpgradeScreen restores this selection.
            selectedIndex = nodes.indexOf(node);

            for (int i = 0; i < nodes.size(); i++) {

                // Every node is deselected before the new one is selected, so this method leaves
                // only the new node marked.
                nodes.get(i).deselect();
            }

            selectedNode = node;
            selectedNode.select();

            // Stops any fling so the row does not keep sliding after a tap selects a node.
            scrollVelocity = 0.0f;

            // update info
            selectedSkill = selectedNode.getUpgrade();
            title = selectedSkill.getName();

            // When the level is too low, the description becomes a lock message and details stays
            // empty, so describeSkill's "Play to unlock" branch is never reached from here.
            if (UpgradeManager.hasRequiredLevel(selectedSkill)) {
                description = selectedSkill.getDescription();
                details = describeSkill(selectedSkill);
            } else {
                description = "LOCKED - Continue story mode to unlock this skill";
                details = "";
            }

            updateUpgradeIcon();
        }

    }

    private boolean inScrollArea(MotionEvent event) {

        // Drags count only when their screen y is above 50 and at most 370; elsewhere handleEvents
        // clears scrollSpeed.
        PointF point = new PointF(event.getX(), event.getY());
        point = Graphics.toScreenPoint(point);
        return point.y > 50.0f && point.y <= 370.0f;
    }

    // get the horizontal position for a scroll node
    private int nodeX(int index) {

        // Nodes are 395 units apart starting at 75: nodeX(0) = 75, nodeX(1) = 470, nodeX(2) = 865.
        return index * 395 + 75;
    }

    // show the upgrade icon matching the selection
    private void updateUpgradeIcon() {

        // Both icons are queued for removal first. An unlocked upgrade then gets the on or off
        // icon according to isPurchased, while a locked one shows neither.
        if (selectedNode.getUpgrade().isUnlocked()) {

            scheduleRemoval(upgradeIconOn);
            scheduleRemoval(upgradeIconOff);
            addObjectAtLayer(selectedNode.getUpgrade().isPurchased() ? upgradeIconOn : upgradeIconOff, 200);
        } else {

            scheduleRemoval(upgradeIconOn);
            scheduleRemoval(upgradeIconOff);
        }

    }

    @Override
    public void onBackPressed() {

        // and now revert
        game.setScreen(new MenuScreen(game));
    }

    @Override
    public void update(float deltaTime) {

        // Keeps falling below zero after the pulse ends; render only checks whether it is
        // positive.
        feedbackTimer -= deltaTime;

        // update scroll
        scrollOffset+= scrollVelocity;
        scrollVelocity /= 1.035f;

        // Clamps to [scrollMin, 0]; reaching either end also stops the fling so it does not keep
        // pressing against the bound.
        if (scrollOffset > 0) {

            scrollOffset = 0;
            scrollVelocity = 0.0f;
        } else if (scrollOffset < scrollMin) {

            scrollOffset = scrollMin;
            scrollVelocity = 0.0f;
        }

        for (GameObject object: objects) {
            object.update(deltaTime);

            // Each SkillPanel receives the same offset right after its own update.
            if (object instanceof SkillPanel) {
                ((SkillPanel)object).setScrollOffset(scrollOffset);
            }
        }

        applyPendingChanges();
    }

    @Override
    public void onButtonClicked(int actionId) {
        switch (actionId) {
            case ACTION_EXIT:

                ((PixieGame)game).storeUpgradeState();
                // and revert
                game.setScreen(new MenuScreen(game));
                break;

            case ACTION_UPGRADE:

                // The button does nothing for locked upgrades: no sound, feedback or icon change.
                if (selectedNode.getUpgrade().isUnlocked()) {

                    // If purchase state is unchanged after the toggle, the toggle was refused.
                    // That starts a 0.5 s feedback pulse and plays noEnergySound.
                    Boolean wasActive = selectedNode.getUpgrade().isPurchased();
                    UpgradeManager.toggleUpgrade(selectedNode.getUpgrade());

                    // check whether the toggle took effect
                    Sound sound;
                    // If the purchase state is unchanged, the feedback pulse starts and
                    // noEnergySound plays. A deactivation is logged and plays arrowDownSound; an
                    // activation is logged and plays lifeupHighSound.
                    if (wasActive == selectedNode.getUpgrade().isPurchased()) {
                        feedbackTimer = 0.5f;

                        sound = Assets.noEnergySound;
                    } else if (wasActive) {

                        GameAnalytics.logDeactivateUpgrade(selectedNode.getUpgrade().getId());
                        sound = Assets.arrowDownSound;
                    } else {

                        GameAnalytics.logActivateUpgrade(selectedNode.getUpgrade().getId());
                        sound = Assets.lifeupHighSound;
                    }

                    SoundManager.playSoundOnce(sound);

                    updateUpgradeIcon();
                }

                break;
        }
    }

    @Override
    public void handleEvents(List<GestureEvent> events) {

        Iterator<GestureEvent> iter = events.iterator();
        while (iter.hasNext()) {


            GestureEvent event = iter.next();

            if (event.type == GestureHandler.GestureType.SINGLE_TAP) {

                PointF point = new PointF(event.event.getX(), event.event.getY());
                point = Graphics.toScreenPoint(point);

                // Objects are scanned in list order. The first button whose onTap returns true, or
                // the first panel that contains the point, wins, so one tap triggers at most one
                // action.
                for (int i = 0; i < objects.size(); i++) {

                    if (objects.get(i) instanceof ClickableButton) {

                        if (((ClickableButton)objects.get(i)).onTap(point)) {

                            // escape from the inner loop
                            break;
                        }
                    } else if (objects.get(i) instanceof SkillPanel) {

                        SkillPanel node = (SkillPanel)objects.get(i);

                        if (node.containsPoint(point)) {

                            selectNode(node, true);
                            break;
                        }
                    }

                }

            } else if (event.type == GestureHandler.GestureType.SCROLL) {

                // distanceX is divided by Graphics.scale and subtracted, so a drag with distanceX
                // 30 at scale 1.5 moves the row by -20.
                if (inScrollArea(event.otherEvent)) {
                    scrollSpeed = event.distanceX / Graphics.scale;
                    scrollOffset-= scrollSpeed;
                } else {

                    // A drag outside the band clears scrollSpeed, so lifting the finger afterwards
                    // does not start a fling.
                    scrollSpeed = 0.0f;
                }
            } else if (event.type == GestureHandler.GestureType.UP) {

                Log.d("[UpgradeScreen] ", "lastScrollSpeed: " + scrollSpeed);

                if (scrollSpeed != 0.0f) {

                    // The sign flips because drags subtract scrollSpeed from scrollOffset while
                    // update adds scrollVelocity, so the fling continues in the drag's direction.
                    // The result is clamped to ±150. Magnitudes under 5 become 0, and magnitudes
                    // from 5 up to 40 are raised to 40. A last speed of -12 gives 40, 3 gives 0,
                    // and -200 gives 150.
                    scrollVelocity = -scrollSpeed;
                    scrollSpeed = 0.0f;

                    if (scrollVelocity > 150.0f) {

                        scrollVelocity = 150.0f;
                    }

                    if (scrollVelocity < -150.0f) {

                        scrollVelocity = -150.0f;
                    }

                    if (scrollVelocity > 0) {
                        if (scrollVelocity < 5.0f) {
                            scrollVelocity = 0.0f;
                        } else if (scrollVelocity < 40.0f) {

                            scrollVelocity = 40.0f;
                        }
                    } else {
                        if (scrollVelocity > -5.0f) {

                            scrollVelocity = 0.0f;
                        } else if (scrollVelocity > -40.0f) {

                            scrollVelocity = -40.0f;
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
    public void render() {

        Graphics.clearScreen(Color.BLACK);

        // The static layer is drawn first so the backdrop and info panel sit under the nodes,
        // buttons and texts.
        staticLayer.render();

        // draw all the effects
        for (int i = 0; i < objects.size(); i++) {
            objects.get(i).render();
        }

        // go ahead and draw the few static texts
        Graphics.drawTextLayout(title, 200, 475, 1920, 60, Layout.Alignment.ALIGN_NORMAL, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
        Graphics.drawTextLayout(description, 200, 580, 1400, 50, Layout.Alignment.ALIGN_NORMAL, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary);
        // Details are light gray for unlocked upgrades and red otherwise.
        Graphics.drawTextLayout(details, 0, 715, 1885, 40, Layout.Alignment.ALIGN_OPPOSITE, Graphics.VerticalAlign.TOP, (selectedNode.getUpgrade().isUnlocked() ? GameConfig.colorLightGray : GameConfig.colorRedCopy), Assets.fontPrimary);

        // fading pulse
        if (feedbackTimer > 0) {

            // While the timer runs, any frame where this wave is negative returns before the
            // counter is drawn. The essence counter therefore blinks for the 0.5 s set by a
            // refused toggle.
            float fade = Easing.cosWave(feedbackTimer, 1,70);

            if (fade < 0) {
                return;
            }
        }

        int count = UpgradeManager.getSpentPoints();
        int available = UpgradeManager.getAvailablePoints();
        int points = UpgradeManager.getEarnedPoints();

        // The text is rebuilt only when the spent count changes. It shows available minus spent
        // over available, so 10 available with 4 spent gives "6 / 10".
        if (count != lastCount) {
            lastCount = count;
            counterText = Integer.toString(UpgradeManager.getAvailablePoints() - UpgradeManager.getSpentPoints()) + " / " + Integer.toString(UpgradeManager.getAvailablePoints());
        }

        // The icon moves 23 units left for each character of the counter text. "6 / 10" has 6
        // characters, which puts the icon at 740 - 138 + 80 = 682.
        Graphics.drawImage(Assets.darkEssenceIcon,  740 - (counterText.length() * 23) + 80, 810);
        Graphics.drawTextLayout(counterText, 80, 890, 1920, 75, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);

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

        // Provides staticLayer's content: a black clear, then the backdrop, then the info panel
        // behind the selection texts that render draws.
        Graphics.clearScreen(Color.BLACK);

        // draw background
        backdrop.render();

        infoPanel.render();
    }
}
