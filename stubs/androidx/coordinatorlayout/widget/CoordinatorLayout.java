package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for AndroidX's CoordinatorLayout: a plain FrameLayout. */
public class CoordinatorLayout extends FrameLayout {
  /**
   * Unlike AndroidX, there is no constructor taking an AttributeSet.
   */
  public CoordinatorLayout(Context context) {
    super(context);
  }
}
