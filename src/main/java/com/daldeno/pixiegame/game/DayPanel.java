/*
 * Draws one day card of a daily reward row: a bordered 300 by 400 card with an icon, a caption and
 * a "Day N" label. The card gets a teal border when selected, and its text is grey unless it is
 * lit. setDayState decides what the card shows. activate starts a reveal: update then accumulates
 * elapsed time, and render plays the break and transform sounds once and draws a widening white
 * ring centred on the card. A selected card hides its real icon and text behind a gift image and
 * the placeholder until activate is called.
 */
package com.daldeno.pixiegame.game;

import android.graphics.Color;
import android.text.Layout;

import app.engine.Graphics;
import app.engine.Image;
import app.engine.MathUtils;
import app.engine.SoundManager;
import com.daldeno.pixiegame.game.ShopScreen.ShopItemId;
import com.daldeno.pixiegame.game.effects.MovingObject;

public class DayPanel extends MovingObject {
    // panel dimensions
    private static final float WIDTH = 300.0f;
    private static final float HEIGHT = 400.0f;
    private static final float BORDER_WIDTH = 6.0f;
    private static final int BORDER_COLOR = Color.parseColor("#4f4f4f");
    private static final int SELECTED_FILL_COLOR = Color.parseColor("#3d3d3d");
    private static final int NORMAL_FILL_COLOR = Color.parseColor("#282828");

    /**
     * selected picks the teal border and the darker fill; lit picks white text instead of the
     * border grey.
     */
    private boolean selected = false;
    private boolean lit = false;

    private Image icon = null;
    private int day = -1;
    private String text = "";
    private String placeholder = "?";
    private ShopItemId type;
    private boolean active = false;
    private boolean introPlayed = false;
    private float elapsed = 0.0f;

    /**
     * x and y are converted with MathUtils.fromPercent before they reach MovingObject; the size
     * passed there is zero, since drawing uses the WIDTH and HEIGHT constants.
     */
    public DayPanel(float x, float y, Image image, String text, String placeholder, EffectCallback cb) {
        // create the panel at the requested location
        super(MathUtils.fromPercent(x), MathUtils.fromPercent(y), 0.0f, 0.0f, cb);

        this.icon = image;
        this.text = text;
        this.placeholder = placeholder;
    }

    @Override
    public void update(float delta) {
        // elapsed only grows after activate, so the reveal ring starts from zero however long the
        // card was shown before.
        if (active) {
            elapsed += delta;
        }
    }

    public void setDayState(int day, boolean lit, boolean selected) {
        this.day = day;
        this.selected = selected;
        this.lit = lit;

        // A card that is neither lit nor selected loses its own icon and text for good: both are
        // overwritten with the dimmed gift image and the placeholder, and a later call with lit
        // true does not bring them back.
        if (!lit && !selected) {
            this.icon = Assets.giftDes;
            this.text = placeholder;
        }
    }

    @Override
    public void render() {
        if (active) {
            // introPlayed makes the two sounds play on the first rendered frame after activation
            // only.
            if (!introPlayed) {
                introPlayed = true;
                SoundManager.playSoundOnce(Assets.breakGlassSound);
                SoundManager.playSoundOnce(Assets.transformSound);
            }
            float elapsedRatio = Easing.progress(0.0f, 0.35f, elapsed, true);
            // The ring is centred on the card middle, 150 and 200 from its corner, and its width
            // is Easing.progress of elapsed over the 0 to 0.35 window times 4000.
            Graphics.strokeCircle(posX + 150f, posY + 200f, 2000f, 4000f * elapsedRatio, Color.WHITE);
        }

        // draw the outline and fill around the panel
        Graphics.fillRect(posX - BORDER_WIDTH, posY - BORDER_WIDTH, WIDTH + BORDER_WIDTH * 2, HEIGHT + BORDER_WIDTH * 2, selected ? GameConfig.colorTeal : BORDER_COLOR);
        // This fill covers all but a 6 pixel rim of the 312 by 412 border block drawn just before
        // it.
        Graphics.fillRect(posX, posY, WIDTH, HEIGHT, selected ? SELECTED_FILL_COLOR : NORMAL_FILL_COLOR);

        String displayText;

        // a selected panel shows the placeholder image and text until it is activated
        if (!selected || active) {
            // The icon is centred in the card and nudged 10 pixels down; the caption sits at the
            // top, 35 pixels in.
            Graphics.drawImage(icon, posX + (WIDTH / 2f - icon.getDesiredWidth() / 2f), posY + (HEIGHT / 2f - icon.getDesiredHeight() / 2f) + 10);
            displayText = text;
            Graphics.drawTextLayout(displayText, posX + 0, posY + 35, (int) WIDTH, 28, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, lit ? GameConfig.colorWhiteCopy : BORDER_COLOR, Assets.fontPrimary);
        } else {
            Graphics.drawImage(Assets.gift, posX + (WIDTH / 2f - Assets.gift.getDesiredWidth() / 2f), posY + (HEIGHT / 2f - Assets.gift.getDesiredHeight() / 2f) + 10);
            displayText = placeholder;
            Graphics.drawTextLayout(displayText, posX + 0, posY + 35, (int) WIDTH, 28, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, lit ? GameConfig.colorWhiteCopy : BORDER_COLOR, Assets.fontPrimary);
        }

        // The day label is right-aligned in a box 20 pixels narrower than the card, so it ends 20
        // pixels from the right edge, 330 below the top.
        Graphics.drawTextLayout("Day " + day, posX + 0, posY + 90 + 240, (int) WIDTH - 20, 35, Layout.Alignment.ALIGN_OPPOSITE, Graphics.VerticalAlign.TOP, lit ? GameConfig.colorWhiteCopy : BORDER_COLOR, Assets.fontPrimary);
    }

    public boolean isSelected() {
        return selected;
    }

    public void activate() {
        active = true;
    }
}
