package support.widget.layout;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the support library's container layout: a plain FrameLayout. */
public class ContainerLayout extends FrameLayout {
  public ContainerLayout(Context context) {
    super(context);
  }
}
