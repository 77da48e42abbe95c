/*
 * Shows a login-bonus row of five day panels and lets the player claim one gift. The constructor
 * sets each panel's state from the zero-based dayIndex, update advances every object, and
 * handleEvents passes single taps to ClickableButton objects until one accepts. The unwrap
 * bubble's action 1 arrives in onButtonClicked: the first click pays the reward for each selected
 * panel through ProgressStorage and relabels the bubble, and the second click, like the back key,
 * opens MenuScreen.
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
import app.engine.StaticLayerSource;

import com.daldeno.pixiegame.game.ButtonListener;
import com.daldeno.pixiegame.game.DayPanel;
import com.daldeno.pixiegame.game.GameConfig;
import com.daldeno.pixiegame.game.PixieGame;
import com.daldeno.pixiegame.game.ProgressStorage;
import com.daldeno.pixiegame.game.Assets;
import com.daldeno.pixiegame.game.effects.GameObject;
import com.daldeno.pixiegame.game.effects.Sprite;
import com.daldeno.pixiegame.game.effects.StaticSprite;
import com.daldeno.pixiegame.game.ui.widget.ClickableButton;
import com.daldeno.pixiegame.game.ui.widget.TextBubble;

import java.util.ArrayList;
import java.util.List;

public class DailyLoginScreen extends GameObjectScreen implements ButtonListener, StaticLayerSource
{
    /**
     * Kept in dayPanels in day order, so list index i is day i + 1, and the reward code in
     * onButtonClicked keys on that index.
     */
    DayPanel dayPanel1;
    DayPanel dayPanel2;
    DayPanel dayPanel3;
    DayPanel dayPanel4;
    DayPanel dayPanel5;
    private StaticSprite staticSprite;
    private Sprite background;
    private String title;
    private String message;
    ArrayList<DayPanel> dayPanels;
    private TextBubble unwrapBubble;
    /**
     * False until the first action-1 click; it switches that button from claiming the gift to
     * leaving.
     */
    private boolean giftUnwrapped;

    /**
     * dayIndex is zero-based. Panels 0..dayIndex get true for the second flag, and only panel
     * dayIndex gets true for the third.
     */
    public DailyLoginScreen(final GameHost gameHost, final int dayIndex)
    {
        super(gameHost, "DailyLoginScreen");
        this.unwrapBubble = new TextBubble(1220.0f, 853.0f, 600.0f, "UNWRAP GIFT!", 1, this, this);
        this.background = new Sprite(0.0f, 0.0f, Assets.backgroundBasic, this);
        this.staticSprite = new StaticSprite(this, this);
        this.title = "LOGIN BONUS";
        this.message = "Welcome back! Login daily and get rewarded";
        this.giftUnwrapped = false;
        this.dayPanel1 = new DayPanel(105.0f, 405.0f, Assets.dust, "1x PIXI DUST", "", this);
        this.dayPanel2 = new DayPanel(455.0f, 405.0f, Assets.dustTwo, "2x PIXI DUST", "", this);
        this.dayPanel3 = new DayPanel(805.0f, 405.0f, Assets.energyEssence, "ENERGY ESSENCE", "", this);
        this.dayPanel4 = new DayPanel(1155.0f, 405.0f, Assets.lifeEssence, "LIFE ESSENCE", "", this);
        this.dayPanel5 = new DayPanel(1505.0f, 405.0f, Assets.dustThree, "3x PIXI DUST", "", this);
        this.dayPanels = new ArrayList<>();
        this.dayPanels.add(this.dayPanel1);
        this.dayPanels.add(this.dayPanel2);
        this.dayPanels.add(this.dayPanel3);
        this.dayPanels.add(this.dayPanel4);
        this.dayPanels.add(this.dayPanel5);
        // A dayIndex of 4 or more gives every panel the second flag; a dayIndex of 5 or more, or
        // below 0, gives no panel the third flag.
        for (int i = 0; i < this.dayPanels.size(); ++i)
        {
            this.addObject(this.dayPanels.get(i));
            // Days are one-based, so with dayIndex = 2 panels 1 to 3 get true for the second flag
            // and only panel 3 gets true for the third.
            this.dayPanels.get(i).setDayState(i + 1, dayIndex >= i, dayIndex == i);
        }
        this.addObject(this.unwrapBubble);
        this.applyPendingChanges();
    }

    @Override
    public void onBackPressed()
    {
        // Leaves without claiming anything, even if the gift was never unwrapped.
        this.game.setScreen(new MenuScreen(this.game));
    }

    @Override
    public void update(final float deltaTime)
    {
        this.advanceTime(deltaTime);
        for (final GameObject gameObject : this.objects)
        {
            gameObject.update(deltaTime);
        }
    }

    @Override
    public void onButtonClicked(final int actionId)
    {
        // Two-step button: giftUnwrapped marks that the gift was already claimed, so the second
        // press opens the menu.
        if (actionId == 1)
        {
            if (!this.giftUnwrapped)
            {
                this.giftUnwrapped = true;
                // The loop does not stop at a match, so every selected panel is activated and
                // paid; if none is selected, nothing is stored, but the bubble still becomes
                // CONTINUE and the next click leaves.
                for (int i = 0; i < this.dayPanels.size(); ++i)
                {
                    if (this.dayPanels.get(i).isSelected())
                    {
                        this.dayPanels.get(i).activate();
                        // Claims the gift: dust on days 1, 2 and 5, energy essence on day 3, life essence on day 4.
                        final ProgressStorage storage = ((PixieGame) this.game).getProgressStorage();
                        // Index 0 adds 1 dust and index 1 adds 2, while index 4 is special-cased
                        // to 3 rather than 5; the ads and dark-essence values just read from
                        // storage are passed back along with the dust amount.
                        if (i == 2 || i == 3)
                            storage.addEarnedEssence(0, i == 3, i == 2, false);
                        else
                            storage.setAdsAndAddDust(storage.isAdsDisabled(), storage.isDarkEssenceOwned(), i == 4 ? 3 : i + 1);
                        // Saved inside the loop, once for each paid panel.
                        storage.saveAll();
                    }
                }
                this.unwrapBubble.setText("CONTINUE");
            } else {
                this.game.setScreen(new MenuScreen(this.game));
            }
        }
    }

    @Override
    public void handleEvents(final List<GestureEvent> events)
    {
        for (int i = 0; i < events.size(); ++i)
        {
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
    }

    @Override
    public void drawStaticLayer(final int layer)
    {
        // Title and message are drawn only here; render reaches this layer through staticSprite
        // and then draws the panels and bubble over it.
        Graphics.clearScreen(Color.BLACK);
        this.background.render();
        Graphics.drawTextLayout(this.title, 0.0f, 150.0f, 1920, 100, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
        Graphics.drawTextLayout(this.message, 200.0f, 295.0f, 1520, 50, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary);
    }

    @Override
    public void render()
    {
        Graphics.clearScreen(Color.BLACK);
        this.staticSprite.render();
        for (int i = 0; i < this.objects.size(); ++i)
        {
            this.objects.get(i).render();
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
