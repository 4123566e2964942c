/*
 * Reads values from the context's current theme and applies theme colours to drawables and image
 * buttons. The getters resolve one attribute each and fall back to fixed defaults when it is
 * absent; the tint helpers only choose an attribute id and hand the drawable to DrawableTintUtils
 * to resolve and apply it.
 */
package com.helpshift.support.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.widget.ImageButton;

import com.helpshift.R;
import com.helpshift.util.DrawableTintUtils;

public class ThemeUtils {

    public static int getThemeColor(Context context, int attrId) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int []{ attrId });
        // Yields -1 when the attribute is missing or not a colour; -1 is also opaque white
        // (0xFFFFFFFF), so callers cannot tell the two apart.
        int color = ta.getColor(0, -1);
        // Recycling hands the array back for reuse, so it must come after the value is read.
        ta.recycle();
        return color;
    }

    public static int getThemeInt(Context context, int attrId) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int []{ attrId });
        // A missing or non-integer attribute yields 0.
        int number = ta.getInt(0, 0);
        ta.recycle();
        return number;
    }

    public static void setButtonAlpha(ImageButton imageButton, int alpha) {
        // setImageAlpha exists only from API 16; older devices fall back to setAlpha(int), which
        // takes the same 0 to 255 range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageButton.setImageAlpha(alpha);
        } else {
            imageButton.setAlpha(alpha);
        }
    }

    public static int getThemeResourceId(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, references are followed to their final value; if the attribute is
        // not found, resourceId keeps its default of 0.
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId;
    }

    public static boolean isScreenLarge(Context context) {
        return context.getResources().getBoolean(R.bool.is_screen_large);
    }

    public static void tintDrawableAccentOrHint(Context context, Drawable drawable, boolean isAccent) {
        int resId = isAccent ? R.attr.colorAccent : android.R.attr.textColorHint;
        DrawableTintUtils.tintDrawable(context, drawable, resId);
    }

    public static void tintChatBubbleAdminBackground(Context context, Drawable drawable) {
        DrawableTintUtils.tintDrawable(context, drawable, R.attr.hs__chatBubbleAdminBackgroundColor);
    }

    public static void tintDrawableAccent(Context context, Drawable drawable) {
        DrawableTintUtils.tintDrawable(context, drawable, R.attr.colorAccent);
    }
}
