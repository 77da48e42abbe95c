package com.widgets.design.components.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the design library's circular reveal helper: keeps the reveal circle, scrim colour
 * and overlay, and draws scrim and overlay clipped to the circle. It clips by path, so it keeps no
 * cache.
 */
public class RevealHelper {
  private CircularReveal.RevealInfo revealInfo;
  private int scrimColor;
  private Drawable overlayDrawable;

  public void buildCache() {}

  public void destroyCache() {}

  public void drawReveal(Canvas canvas) {
    int saved = canvas.save();
    if (revealInfo != null) {
      Path circle = new Path();
      circle.addCircle(revealInfo.centerX, revealInfo.centerY, revealInfo.radius, Path.Direction.CW);
      canvas.clipPath(circle);
    }
    canvas.drawColor(scrimColor);
    if (overlayDrawable != null)
      overlayDrawable.draw(canvas);
    canvas.restoreToCount(saved);
  }

  public Drawable getOverlayDrawable() { return overlayDrawable; }

  public int getScrimColor() { return scrimColor; }

  public CircularReveal.RevealInfo getRevealInfo() { return revealInfo; }

  /** Opaque when nothing is clipped away and the scrim covers everything. */
  public boolean isOpaque() { return revealInfo == null && Color.alpha(scrimColor) == 255; }

  public void setOverlayDrawable(Drawable drawable) { overlayDrawable = drawable; }

  public void setScrimColor(int color) { scrimColor = color; }

  public void setRevealInfo(CircularReveal.RevealInfo info) { revealInfo = info; }
}
