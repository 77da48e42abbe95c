package com.google.android.material.circularreveal;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for Material's CircularRevealHelper: keeps the reveal circle, scrim colour
 * and overlay, and draws scrim and overlay clipped to the circle. It clips by path, so it keeps no
 * cache.
 */
public class CircularRevealHelper {
  private CircularRevealWidget.RevealInfo revealInfo;
  private int scrimColor;
  private Drawable overlayDrawable;

  public void buildCircularRevealCache() {}

  public void destroyCircularRevealCache() {}

  /**
   * Unlike Material's helper, this draws no view content through a delegate, only scrim and
   * overlay.
   */
  public void draw(Canvas canvas) {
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

  public Drawable getCircularRevealOverlayDrawable() { return overlayDrawable; }

  public int getCircularRevealScrimColor() { return scrimColor; }

  public CircularRevealWidget.RevealInfo getRevealInfo() { return revealInfo; }

  /** Opaque when nothing is clipped away and the scrim covers everything. */
  public boolean isOpaque() { return revealInfo == null && Color.alpha(scrimColor) == 255; }

  public void setCircularRevealOverlayDrawable(Drawable drawable) { overlayDrawable = drawable; }

  public void setCircularRevealScrimColor(int color) { scrimColor = color; }

  public void setRevealInfo(CircularRevealWidget.RevealInfo info) { revealInfo = info; }
}
