/*
 * Draws one selectable 320x320 skill tile for an Upgrade in a horizontally scrolled list and
 * hit-tests it in screen space. setScrollOffset turns posX plus the scroll offset into scrolledX,
 * which both render and containsPoint read. When the tile has no upgrade it shows a text prompt.
 * Otherwise it shows an icon picked by the upgrade's level, an alternate icon set when the upgrade
 * is not purchased, and a lock when it is not unlocked. select and deselect only switch the border
 * and fill colours.
 */
package com.daldeno.pixiegame.game;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;

import app.engine.Graphics;

import com.daldeno.pixiegame.game.effects.MovingObject;

/**
 * A 320x320 tile drawn at the scrolled x position, scrolledX; the physics position stays fixed.
 */
public class SkillPanel extends MovingObject {
    private float scrolledX = 0;
    private RectF bounds;
    private Upgrade upgrade;
    private final static int BORDER_COLOR = Color.parseColor("#4f4f4f");
    private final static int SELECTED_FILL = Color.parseColor("#3d3d3d");
    private final static int NORMAL_FILL = Color.parseColor("#282828");
    private boolean selected = false;
    /**
     * Centres the lock icon in the 320-wide tile: a 64-wide icon would give 160 - 32 = 128. This
     * runs when each panel is constructed, so Assets.lockIcon must already be loaded.
     */
    private float iconOffsetX = 160 - Assets.lockIcon.getDesiredWidth() / 2f;

    public SkillPanel(float x, float y, Upgrade u, EffectCallback onHitCallback) {
        super(x, y, 0, 0, onHitCallback);
        upgrade = u;
        // Starts at the unscrolled position, but containsPoint overwrites it before every test.
        bounds = new RectF(x, y, x + 320, y + 320);
    }

    /**
     * The tile has no per-frame behaviour, and its drawn position changes only through
     * setScrollOffset.
     */
    @Override
    public void update(float timeStep) {

    }

    /**
     * Rebuilds the bounds from the scrolled position, so setScrollOffset must have run first;
     * before that scrolledX is 0.
     */
    public boolean containsPoint(PointF p) {
        bounds.set(scrolledX, posY, scrolledX + 320, posY + 320);
        // RectF.contains counts the left and top edges as inside and the right and bottom edges as
        // outside, so a point at scrolledX + 320 misses.
        if (bounds.contains(p.x, p.y)) {
            return true;
        } else {
            return false;
        }
    }

    public void setScrollOffset(float offset) {
        // The offset is absolute, not cumulative. With posX 700 and offset -400, scrolledX is 300,
        // and calling again with -400 still gives 300.
        scrolledX = posX + offset;
    }

    @Override
    public void render() {
        // The border rectangle is 6 px larger on each side (320 + 12 = 332) and lies behind the
        // fill, so only a 6 px frame stays visible.
        Graphics.fillRect(scrolledX - 6, posY - 6, 332, 332, selected ? GameConfig.colorTeal : BORDER_COLOR);
        Graphics.fillRect(scrolledX, posY, 320, 320, selected ? SELECTED_FILL : NORMAL_FILL);

        // With no upgrade the tile shows a fixed prompt instead of an icon, and the lock check is
        // skipped as well.
        if (upgrade == null) {
            Graphics.drawTextLayout("SELECT\nSKILLS", scrolledX, posY + 100, 320, 50, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);
        } else {
            if (upgrade.isPurchased()) {
                // Icons exist for levels 0 to 4. Any other level draws no icon, though the lock
                // can still appear. The level 0 icon sits 6 px lower than the others.
                switch (upgrade.getLevel()) {
                    case 0:
                        Graphics.drawImage(Assets.ricochet, scrolledX + 0, posY + 6);
                        break;
                    case 1:
                        Graphics.drawImage(Assets.destruction, scrolledX + 0, posY + 0);
                        break;
                    case 2:
                        Graphics.drawImage(Assets.timeMage, scrolledX + 0, posY + 0);
                        break;
                    case 3:
                        Graphics.drawImage(Assets.forestPower, scrolledX + 0, posY + 0);
                        break;
                    case 4:
                        Graphics.drawImage(Assets.splitIcon, scrolledX + 0, posY + 0);
                        break;
                }
            } else {
                // Unpurchased upgrades use the Des-suffixed asset for the same level, at the same
                // offsets.
                switch (upgrade.getLevel()) {
                    case 0:
                        Graphics.drawImage(Assets.ricochetDes, scrolledX + 0, posY + 6);
                        break;
                    case 1:
                        Graphics.drawImage(Assets.destructionDes, scrolledX + 0, posY + 0);
                        break;
                    case 2:
                        Graphics.drawImage(Assets.timeMageDes, scrolledX + 0, posY + 0);
                        break;
                    case 3:
                        Graphics.drawImage(Assets.forestPowerDes, scrolledX + 0, posY + 0);
                        break;
                    case 4:
                        Graphics.drawImage(Assets.splitIconDes, scrolledX + 0, posY + 0);
                        break;
                }

            }

            if (!upgrade.isUnlocked()) {
                // The lock is drawn 220 px below the tile top, centred horizontally by
                // iconOffsetX.
                Graphics.drawImage(Assets.lockIcon, scrolledX + iconOffsetX, posY + 220);
            }
        }
    }

    public void deselect() {
        selected = false;
    }

    public Upgrade getUpgrade() {
        return upgrade;
    }

    /**
     * Selection only changes the colours render uses. Nothing here clears other panels.
     */
    public void select() {
        selected = true;
    }
}
