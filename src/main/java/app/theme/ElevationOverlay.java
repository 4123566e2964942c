/*
 * Reads the theme's elevation-overlay switch, overlay color and surface color once. It then tints
 * surface-colored values toward the overlay color by an amount that rises with elevation.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.appcompat.app.i0_2;

import app.graphics.ColorAlpha;
import app.support.TypefaceUtils;

import com.google.android.material.R;

public final class ElevationOverlay {
   public final int colorSurface;
   public final float displayDensity;
   public final boolean enabled;
   public final int overlayColor;

   /**
    * An attribute that does not resolve yields false for enabled and 0 for either color; density
    * comes from the context's display metrics.
    */
   public ElevationOverlay(Context context) {
      TypedValue value = TypefaceUtils.resolveThemeAttribute(context, R.attr.elevationOverlayEnabled);
      // 18 is the boolean value type
      this.enabled = value != null && value.type == 18 && value.data != 0;
      value = TypefaceUtils.resolveThemeAttribute(context, R.attr.elevationOverlayColor);
      int color;
      if (value != null) {
         color = value.data;
      } else {
         color = 0;
      }

      this.overlayColor = color;
      value = TypefaceUtils.resolveThemeAttribute(context, R.attr.colorSurface);
      if (value != null) {
         color = value.data;
      } else {
         color = 0;
      }

      this.colorSurface = color;
      this.displayDensity = context.getResources().getDisplayMetrics().density;
   }

   /**
    * A color changes only when overlays are enabled and, made fully opaque, it equals
    * colorSurface, so a translucent surface color still matches; the blend works on the opaque
    * color, and the original alpha is restored afterwards.
    */
   public final int withElevation(int color, float elevation) {
      if (this.enabled && ColorAlpha.withAlpha(color, 255) == this.colorSurface) {
         // Example: density 2 and elevation 4 give log1p(2) ≈ 1.099, times 4.5 plus 2 ≈ 6.94, so
         // overlayAlpha ≈ 0.069; zero or negative density or elevation gives 0.
         float density = this.displayDensity;
         // Overlay strength grows logarithmically with the elevation in dp, capped at fully opaque
         float overlayAlpha = !(density <= 0.0F) && !(elevation <= 0.0F)
               ? Math.min(((float) Math.log1p(elevation / density) * 4.5F + 2.0F) / 100.0F, 1.0F)
               : 0.0F;
         int alpha = Color.alpha(color);
         color = ColorAlpha.withAlpha(
               i0_2.z(ColorAlpha.withAlpha(color, 255), overlayAlpha, this.overlayColor), alpha);
      }

      return color;
   }
}
