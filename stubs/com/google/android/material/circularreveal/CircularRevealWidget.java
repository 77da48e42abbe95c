package com.google.android.material.circularreveal;

import android.graphics.drawable.Drawable;

/** Stand-in for Material's CircularRevealWidget: a view revealed inside a circle. */
public interface CircularRevealWidget {
  void buildCircularRevealCache();

  void destroyCircularRevealCache();

  int getCircularRevealScrimColor();

  RevealInfo getRevealInfo();

  void setRevealInfo(RevealInfo revealInfo);

  void setCircularRevealScrimColor(int color);

  void setCircularRevealOverlayDrawable(Drawable drawable);

  /** The circle the view is shown inside. */
  class RevealInfo {
    /**
     * Final here; Material's fields can be changed.
     */
    public final float centerX, centerY, radius;

    public RevealInfo(float centerX, float centerY, float radius) {
      this.centerX = centerX;
      this.centerY = centerY;
      this.radius = radius;
    }
  }
}
