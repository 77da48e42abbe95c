/*
 * Draws and hit-tests one shop panel. The panel has a 250x250 icon square on the left and a
 * 475-wide text column to its right for the title and the price line. ShopScreen places the panel
 * with setPosition and pushes the scroll offset every frame through setOffsetX. Drawing and tap
 * testing both use the resulting scrolledX, so the panel and its hit box move together.
 * isAvailable and the price-line branch of render both read maxCount and boughtCount. A disabled
 * panel shows only a "COMING SOON..." card and ignores taps.
 */
package com.daldeno.pixiegame.game;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;

import app.engine.Graphics;
import app.engine.Image;
import app.engine.MathUtils;
import com.daldeno.pixiegame.game.effects.MovingObject;

/**
 * One 725x250 shop panel. Its on-screen x is scrolledX, which is posX plus the scroll offset, so
 * setOffsetX must run before contains or render.
 */
public class ShopItem extends MovingObject
{
    /**
     * Stays 0 until the first setOffsetX call, so a panel drawn before that sits at the left edge.
     */
    protected float scrolledX = 0;
    /**
     * When set, only the colours change: the border turns teal and the body turns lighter.
     */
    private boolean pressed = false;
    /**
     * Reset to the scrolled rectangle on every contains call instead of being allocated for each
     * tap.
     */
    private RectF bounds;
    private Image icon = null;
    /**
     * Small dust icon drawn to the right of the cost text.
     */
    private Image iconNext = Assets.dustSmall;
    private boolean enabled = true; // Mark as enabled or disabled in the constructor.
    /**
     * -1 counts as nothing bought; ShopScreen overwrites it from storage for the dark essence
     * panel.
     */
    private int boughtCount = -1;

    private static final int colorPanelBorder = Color.parseColor("#4f4f4f");
    private static final int colorPanelLight = Color.parseColor("#3d3d3d");
    private static final int colorPanelDark = Color.parseColor("#282828");
    private static final int colorPanelText = Color.parseColor("#a3a3a3");

    private String title = "";
    protected String description = "";

    private int cost = -1;
    private int maxCount = -1;
    private ShopScreen.ShopItemId itemId;

    /**
     * Panels do not move on their own; their position changes only through setPosition and
     * setOffsetX.
     */
    @Override
    public void update(float delta)
    {

    }

    public ShopItem(Image icon, ShopScreen.ShopItemId itemId, String title, String description, int cost, int maxCount, EffectCallback caller)
    {
        super(MathUtils.fromPercent(0), MathUtils.fromPercent(0), 0, 0, caller);

        this.icon = icon;
        this.itemId = itemId;
        this.title = title;
        this.description = description;
        this.cost = cost;
        this.maxCount = maxCount;

        // Built from the constructor position, which later calls replace; contains rebuilds it
        // before each test.
        bounds = new RectF(posX, posY, posX + 725, posY + 250);
    }

    //---------------------------------

    public void setPosition(float x, float y)
    {
        // scrolledX is not updated here, so the new x only takes effect on the next setOffsetX
        // call.
        posX = x;
        posY = y;
    }

    public boolean contains(PointF p)
    {
        // Disabled panels never report a hit, so the "COMING SOON" panel can never be selected.
        if (!enabled)
            return false;

        bounds.set(scrolledX, posY, scrolledX + 725, posY + 250);

        if(bounds.contains(p.x, p.y))
            return true;
        else
            return false;
    }

    public void setOffsetX(float offset)
    {
        // The offset runs from scrollLimit up to 0: posX 825 with offset -300 puts the panel at x
        // = 525.
        scrolledX = posX + offset;
    }

    public void setBoughtCount(int boughtCount)
    {
        this.boughtCount = boughtCount;
    }

    @Override
    public void render()
    {
        // A 737x262 rectangle drawn first, 6 units out on each side, which leaves a 6-unit frame
        // around the 725x250 body.
        Graphics.fillRect(scrolledX - 6,
                posY- 6,
                 725 + 12,
                 250 + 12,
                pressed ? GameConfig.colorTeal : colorPanelBorder);

        Graphics.fillRect(scrolledX,
                posY,
                 725,
                 250,
                pressed ? colorPanelLight : colorPanelDark);

        if (enabled)
        {
            Graphics.fillRect(scrolledX,
                    posY,
                     250,
                     250,
                    colorPanelText);

            // Centres the icon in the 250 square, whose centre is at 125: a 100-wide icon starts
            // at scrolledX + 75.
            Graphics.drawImage(icon,
                    scrolledX + (125 - (icon.getDesiredWidth()/2f)),
                    posY + (125 - (icon.getDesiredHeight()/2f)));

            Graphics.drawTextLayout(title,
                    scrolledX + 250,
                    posY  + 40,
                    475,
                    35,
                    Layout.Alignment.ALIGN_CENTER,
                    Graphics.VerticalAlign.TOP,
                    GameConfig.colorWhiteCopy,
                    Assets.fontPrimary);

            // A maxCount of -1 means an unlimited item, so it always shows its cost. Capped items
            // show "MAX REACHED" once boughtCount reaches maxCount. A cost of 0 or less shows no
            // price line.
            if (maxCount == -1)
            {
                if (cost > 0)
                {
                    // Right-aligned in a 250-wide box starting at x + 215, so the number ends at x
                    // + 465. The dust icon is then centred at x + 520, since 270 + 250 - w/2 = 520
                    // - w/2.
                    Graphics.drawTextLayout(Integer.toString(cost)+"x",
                            scrolledX + 215,
                            posY + 155,
                            250,
                            30,
                            Layout.Alignment.ALIGN_OPPOSITE,
                            Graphics.VerticalAlign.TOP,
                            GameConfig.colorWhiteCopy,
                            Assets.fontPrimary);

                    Graphics.drawImage(iconNext,
                            scrolledX + 270 + (250 - (iconNext.getDesiredWidth()/2f)),
                            posY + 115);
                }
            }
            else if (cost > 0)
            {
                // Uses >= so a count above the cap also shows "MAX REACHED" instead of a price.
                if(boughtCount >= maxCount)
                {
                    Graphics.drawTextLayout("MAX REACHED",
                            scrolledX + 250,
                            posY + 155,
                            475,
                            30,
                            Layout.Alignment.ALIGN_CENTER,
                            Graphics.VerticalAlign.TOP,
                            GameConfig.colorWhiteCopy,
                            Assets.fontPrimary);
                }
                else
                {
                    Graphics.drawTextLayout(Integer.toString(cost)+"x",
                            scrolledX + 215,
                            posY + 155,
                            250,
                            30,
                            Layout.Alignment.ALIGN_OPPOSITE,
                            Graphics.VerticalAlign.TOP,
                            GameConfig.colorWhiteCopy,
                            Assets.fontPrimary);

                    Graphics.drawImage(iconNext,
                            scrolledX + 270 + (250 - (iconNext.getDesiredWidth()/2f)),
                            posY + 115);
                }
            }

        }
        else
        {
            // Drawn in the border colour over the dark body, with no icon or title.
            Graphics.drawTextLayout("COMING SOON...",
                    scrolledX,
                    posY + 100,
                    725,
                    40,
                    Layout.Alignment.ALIGN_CENTER,
                    Graphics.VerticalAlign.TOP,
                    colorPanelBorder,
                    Assets.fontPrimary);
        }
    }

    /**
     * ShopScreen unpresses every panel before it presses the newly selected one, so at most one
     * panel is highlighted.
     */
    public void unpress() {
        pressed = false;
    }

    public void press() {
        pressed = true;
    }

    /**
     * Nothing in this class sets enabled back to true, so disabling a panel is one-way.
     */
    public void disable() {
        enabled = false;
    }

    // Item description details.
    public String getDescription()
    {
        return description;
    }

    public ShopScreen.ShopItemId getItemId() {
        return itemId;
    }

    public int getMaxCount()
    {
        return maxCount;
    }

    public int getCost()
    {
        return cost;
    }

    public String getTitle() {
        return title;
    }

    /**
     * boughtCount starts at -1, so a capped item is available until setBoughtCount reports a value
     * at or above maxCount.
     */
    public boolean isAvailable()
    {
        // A negative maximum means unlimited purchases available.
        if (maxCount < 0)
            return true;

        // With maxCount 1, a count of -1 or 0 is still available and a count of 1 is not.
        if (boughtCount >= maxCount)
            return false;

        return true;
    }
}
