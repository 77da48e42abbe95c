package com.widgets.design.components.ui;

import android.graphics.drawable.Drawable;

/** Stand-in for the design library's circular reveal interface: a view revealed inside a circle. */
public interface CircularReveal {
  void buildCache();

  void destroyCache();

  int getCircularRevealScrimColor();

  RevealInfo getRevealInfo();

  void setRevealInfo(RevealInfo revealInfo);

  void setCircularRevealScrimColor(int color);

  void setCircularRevealOverlayDrawable(Drawable drawable);

  /** The circle the view is shown inside. */
  class RevealInfo {
    public final float centerX, centerY, radius;

    public RevealInfo(float centerX, float centerY, float radius) {
      this.centerX = centerX;
      this.centerY = centerY;
      this.radius = radius;
    }
  }
}
