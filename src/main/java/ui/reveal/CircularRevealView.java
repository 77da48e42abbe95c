/*
 * A CoordinatorLayout that implements Material's CircularRevealWidget by passing each call to a
 * CircularRevealHelper field. draw and isOpaque check that field and fall back to the
 * CoordinatorLayout behaviour when it is null. Every other method calls the helper directly
 * without any check.
 */
package ui.reveal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.circularreveal.CircularRevealHelper;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class CircularRevealView extends CoordinatorLayout implements CircularRevealWidget {
    private CircularRevealHelper revealHelper;

    public CircularRevealView(Context context) {
        super(context);
    }

    @Override
    public void buildCircularRevealCache() {
        // Unlike draw and isOpaque, this calls the helper without checking it for null.
        this.revealHelper.buildCircularRevealCache();
        throw null;
    }
    @Override
    public void destroyCircularRevealCache() {
        this.revealHelper.destroyCircularRevealCache();
        throw null;
    }
    @Override
    public void draw(Canvas canvas) {
        // The field is read once into a local, so the null check and the call use the same
        // reference.
        CircularRevealHelper revealHelper = this.revealHelper;
        if (revealHelper != null) {
            revealHelper.draw(canvas);
            throw null;
        }
        super.draw(canvas);
    }

    public Drawable getCircularRevealOverlayDrawable() {
        this.revealHelper.getCircularRevealOverlayDrawable();
        throw null;
    }

    @Override
    public int getCircularRevealScrimColor() {
        this.revealHelper.getCircularRevealScrimColor();
        throw null;
    }

    @Override
    public RevealInfo  getRevealInfo() {
        this.revealHelper.getRevealInfo();
        throw null;
    }

    @Override
    public boolean isOpaque() {
        // Same single read of the field as in draw; with no helper, opacity comes from
        // CoordinatorLayout.
        CircularRevealHelper revealHelper = this.revealHelper;
        if (revealHelper != null) {
            revealHelper.isOpaque();
            throw null;
        } else {
            return super.isOpaque();
        }
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable drawable) {
        this.revealHelper.setCircularRevealOverlayDrawable(drawable);
        throw null;
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        this.revealHelper.setCircularRevealScrimColor(color);
        throw null;
    }

    @Override
    public void setRevealInfo(RevealInfo revealInfo) {
        this.revealHelper.setRevealInfo(revealInfo);
        throw null;
    }
}
