/*
 * Keeps a BadgeDrawable's position data current: on each layout change of the view it listens to,
 * it stores the view's on-screen x in layoutX and the window's visible display frame in
 * displayFrame, both of which getOffsetX reads.
 */
package app.badge;

import android.view.View;

public final class BadgeLayoutListener implements View.OnLayoutChangeListener {
  public final BadgeDrawable badge;

  public BadgeLayoutListener(BadgeDrawable badge) {
    this.badge = badge;
  }

  @Override
  public void onLayoutChange(
      View view,
      int left,
      int top,
      int right,
      int bottom,
      int oldLeft,
      int oldTop,
      int oldRight,
      int oldBottom) {
    int[] anchorViewLocationOnScreen = new int[2];

    view.getLocationOnScreen(anchorViewLocationOnScreen);
    badge.layoutX = anchorViewLocationOnScreen[0];

    view.getWindowVisibleDisplayFrame(badge.displayFrame);
  }
}
