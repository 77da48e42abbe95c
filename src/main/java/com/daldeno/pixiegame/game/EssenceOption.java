/*
 * Draws one square option tile and flips its selection on taps. The owner sets the owned count and
 * reads the selection back. The hit box is computed once from the starting position. If posX or
 * posY change later, taps are still tested against the original area.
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
 * One selectable essence option of WIDTH by HEIGHT: icon, title, text and the owned count.
 * A tap toggles the selection, but only while at least one is owned.
 */
public class EssenceOption extends MovingObject {
    private static final float WIDTH = 350.0f;
    private static final float HEIGHT = 350.0f;
    private static final float BORDER_WIDTH = 6.0f;
    private static final int BORDER_COLOR = Color.parseColor("#4f4f4f");
    private static final int SELECTED_FILL_COLOR = Color.parseColor("#3d3d3d");
    private static final int NORMAL_FILL_COLOR = Color.parseColor("#282828");

    private Image icon;
    private String title;
    private String text;
    private int count = 0;
    private boolean selected = false;
    private RectF bounds;

    public EssenceOption(float x, float y, Image icon, ShopScreen.ShopItemId type, String title, String text, EffectCallback cb) {
        // x and y pass through MathUtils.fromPercent before they become posX and posY. The bounds
        // below use the converted values: at posX 100 and posY 200 the hit box spans 100 to 450
        // across and 200 to 550 down.
        super(MathUtils.fromPercent(x), MathUtils.fromPercent(y), 0.0f, 0.0f, cb);
        this.icon = icon;
        this.title = title;
        this.text = text;
        bounds = new RectF(posX, posY, posX + WIDTH, posY + HEIGHT);
    }

    @Override
    public void update(float delta) {
    }

    @Override
    public void render() {
        // The border rect is drawn first, BORDER_WIDTH larger on each side (362 by 362 for the 350
        // tile), and the fill covers its middle, leaving a 6-pixel frame. The frame is teal while
        // selected.
        Graphics.fillRect(posX - BORDER_WIDTH, posY - BORDER_WIDTH, WIDTH + BORDER_WIDTH * 2, HEIGHT + BORDER_WIDTH * 2, selected ? GameConfig.colorTeal : BORDER_COLOR);
        Graphics.fillRect(posX, posY, WIDTH, HEIGHT, selected ? SELECTED_FILL_COLOR : NORMAL_FILL_COLOR);
        Graphics.drawImage(icon, posX + (WIDTH / 2f - icon.getDesiredWidth() / 2f), posY + (HEIGHT / 2f - icon.getDesiredHeight() / 2f));
        Graphics.drawTextLayout(title, posX, posY + 25, (int) WIDTH, 28, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
        Graphics.drawTextLayout(text, posX, posY + 65, (int) WIDTH, 24, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontSecondary);
        // The count is right-aligned 20 in from the right edge and 60 up from the bottom. It is
        // drawn in the border grey when none is owned.
        Graphics.drawTextLayout(count + "x", posX, posY + HEIGHT - 60, (int) WIDTH - 20, 35, Layout.Alignment.ALIGN_OPPOSITE, Graphics.VerticalAlign.TOP, count > 0 ? GameConfig.colorWhiteCopy : BORDER_COLOR, Assets.fontPrimary);
    }

    /** Returns true when the tap is on this option. */
    public boolean handleTap(PointF p) {
        if (!bounds.contains(p.x, p.y))
            return false;
        // With none owned, the tap is still consumed (true is returned) but the selection does not
        // change.
        if (count > 0)
            selected = !selected;
        return true;
    }

    public boolean isSelected() {
        return selected;
    }

    public void clearSelected() {
        selected = false;
    }

    public Image getIcon() {
        return icon;
    }

    /** The owned count; with none owned the option is no longer selected. */
    public void setCount(int count) {
        this.count = count;
        // Dropping to zero or below clears the selection. This keeps the rule that only owned
        // essence can stay selected.
        if (count <= 0)
            selected = false;
    }
}
