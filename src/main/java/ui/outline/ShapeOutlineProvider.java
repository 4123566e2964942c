/*
 * Supplies a ShapeableImageView's outline to the view system on API 21 and later. getOutline does
 * nothing while the image view's m is null. Otherwise g is rounded into the shared bounds Rect,
 * which then sets p's bounds before p fills in the outline.
 */
package ui.outline;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.imageview.ShapeableImageView;

@TargetApi(21)
public final class ShapeOutlineProvider extends ViewOutlineProvider {

  public final ShapeableImageView imageView;
  /**
   * Reused on every call, so outline updates allocate no new Rect.
   */
  public final Rect bounds = new Rect();

  public ShapeOutlineProvider(ShapeableImageView imageView) {
    this.imageView = imageView;
  }

  @Override
  public final void getOutline(View view, Outline outline) {
    if (imageView.m == null) {
      return;
    }
    imageView.g.round(bounds);
    imageView.p.setBounds(bounds);
    imageView.p.getOutline(outline);
  }
}
