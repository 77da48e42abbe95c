package ui.reveal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.widgets.design.components.ui.CircularReveal;
import com.widgets.design.components.ui.RevealHelper;

import support.widget.layout.ContainerLayout;

public class CircularRevealView extends ContainerLayout implements CircularReveal {
    private RevealHelper revealHelper;

    public CircularRevealView(Context context) {
        super(context);
    }

    @Override
    public void buildCache() {
        this.revealHelper.buildCache();
        throw null;
    }
    @Override
    public void destroyCache() {
        this.revealHelper.destroyCache();
        throw null;
    }
    @Override
    public void draw(Canvas canvas) {
        RevealHelper revealHelper = this.revealHelper;
        if (revealHelper != null) {
            revealHelper.drawReveal(canvas);
            throw null;
        }
        super.draw(canvas);
    }

    public Drawable getCircularRevealOverlayDrawable() {
        this.revealHelper.getOverlayDrawable();
        throw null;
    }

    @Override
    public int getCircularRevealScrimColor() {
        this.revealHelper.getScrimColor();
        throw null;
    }

    @Override
    public RevealInfo  getRevealInfo() {
        this.revealHelper.getRevealInfo();
        throw null;
    }

    @Override
    public boolean isOpaque() {
        RevealHelper revealHelper = this.revealHelper;
        if (revealHelper != null) {
            revealHelper.isOpaque();
            throw null;
        } else {
            return super.isOpaque();
        }
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable drawable) {
        this.revealHelper.setOverlayDrawable(drawable);
        throw null;
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        this.revealHelper.setScrimColor(color);
        throw null;
    }

    @Override
    public void setRevealInfo(RevealInfo revealInfo) {
        this.revealHelper.setRevealInfo(revealInfo);
        throw null;
    }
}
