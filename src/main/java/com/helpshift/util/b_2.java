package com.helpshift.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import app.ui.util.AppUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/** Text checks, list copies and view styling helpers. The patterns are compiled by their users on first use. */
public final class b_2 {
    /** E-mail address. */
    public static Pattern emailPattern;
    /** Url with a scheme. */
    public static Pattern urlPattern;
    /** Number. */
    public static Pattern numberPattern;

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String text) {
        return AppUtils2.isBlank(text);
    }

    /** A new list holding a copy of each item that can copy itself; other items are shared. */
    public static List copyList(List items) {
        ArrayList copy = new ArrayList();
        if (items != null) {
            for (Object item : items) {
                copy.add(item instanceof e_2 ? ((e_2) item).a() : item);
            }
        }
        return copy;
    }

    /** The items the filter accepts, in order. */
    public static List filter(List items, Predicate filter) {
        ArrayList kept = new ArrayList();
        if (items != null) {
            for (Object item : items) {
                if (filter.test(item)) {
                    kept.add(item);
                }
            }
        }
        return kept;
    }

    /** Density-independent pixels to pixels. */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The colour of a theme attribute. */
    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }

    /** The colour of a theme attribute as "#rrggbb". */
    public static String getThemeColorHex(Context context, int attr) {
        return String.format("#%06x", getThemeColor(context, attr) & 0xffffff);
    }

    /** Tints the drawable with the colour of the theme attribute. */
    public static void tintWithThemeColor(Context context, Drawable drawable, int attr) {
        if (drawable != null) {
            drawable.setColorFilter(getThemeColor(context, attr), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /** Shows the drawable on the view (as its image, or else as its background) tinted with the attribute's colour. */
    public static void showTinted(Context context, View view, int drawableId, int attr) {
        Drawable drawable = context.getDrawable(drawableId).mutate();
        tintWithThemeColor(context, drawable, attr);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /** A shadow: the colour fading to transparent in the given direction. */
    public static void applyShadow(View view, int color, GradientDrawable.Orientation orientation) {
        if (view != null) {
            view.setBackground(new GradientDrawable(orientation, new int[]{color, color & 0xffffff}));
        }
    }

    public static boolean hasVisibility(View view, int visibility) {
        return view != null && view.getVisibility() == visibility;
    }

    /** Hides the soft keyboard from the view. */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** True when the activity's window is full screen. */
    public static boolean isFullScreen(Activity activity) {
        return activity != null && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** Closes a screen that was opened before the SDK was installed. */
    public static void closeUninstalledScreen(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }
}
