/*
 * Builds Drawables from asset files and colors. It covers plain, scaled, nine-patch and icon
 * loads, plus StateListDrawables that switch images by pressed, selected, checked, focused or
 * enabled state. The selector builders rely on StateListDrawable using the first entry whose
 * states match. They therefore add specific states first and the empty-state default last. Null
 * drawables are skipped rather than added. The file- and color-based overloads turn empty names or
 * the -1 color into null before delegating to the Drawable-based newSelector.
 */
package com.mellerel.framework.constant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Drawable处理相关的工具类
 */
public final class DrawableUtils {

    /**
     * Opens the named asset and lets the platform decode it. On IOException it prints the trace
     * and returns null, which the selector builders treat as no drawable for that state.
     */
    public static Drawable getDrawable(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            Drawable drawable = Drawable.createFromResourceStream(
                    context.getResources(), null, in, name);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes -1 as height, which the four-argument overload reads as "derive the height from the
     * width".
     */
    public static Drawable getDrawable(Context context, String name,
            float width)
            throws IOException {
        return getDrawable(context, name, width, -1);
    }

    /**
     * Decodes the asset into a bitmap and scales it by separate x and y factors. With height -1
     * the height follows the source aspect ratio: a 200x100 image at width 300 gets height
     * 100/200*300 = 150, so both factors are 1.5. An IOException from opening the asset propagates
     * to the caller. Passing true to createBitmap filters the scaled pixels.
     */
    public static Drawable getDrawable(Context context, String name,
            float width, float height)
            throws IOException {
        InputStream open = context.getAssets().open(name);
        Bitmap decodeStream = BitmapFactory.decodeStream(open);
        open.close();
        int iWidth = decodeStream.getWidth();
        int iHeight = decodeStream.getHeight();

        if (height == -1) {
            float abWidth = (float) iHeight / iWidth * width;
            //保证宽高比例不变
            height = abWidth;
        }

        float scaleWidth = ((float) width / iWidth);
        float scaleHeight = ((float) height / iHeight);

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap createBitmap = Bitmap.createBitmap(decodeStream, 0, 0, iWidth,
                iHeight, matrix, true);
        open.close();
        return new BitmapDrawable(context.getResources(), createBitmap);

    }

    /**
     * Only a bitmap carrying a nine-patch chunk becomes a NinePatchDrawable, with empty padding.
     * In every other case, and on any exception, the result is null. The finally block closes the
     * stream on every path.
     */
    public static Drawable getNineDrawable(Context context, String name) {
        Drawable drawable = null;
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            Bitmap decodeStream = BitmapFactory.decodeStream(in);
            byte[] chunk = decodeStream.getNinePatchChunk();
            if (NinePatch.isNinePatchChunk(chunk)) {
                drawable = new NinePatchDrawable(decodeStream, chunk,
                        new Rect(), null);
            }
        } catch (Exception e) {
            // ignored: the drawable stays null
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return drawable;
    }

    public static Drawable getMelleRelIcon(Context context, String name) {
        // Icons are read from the mellerel_icon asset folder, so name "a.png" opens
        // mellerel_icon/a.png. On failure it prints the trace and returns null.
        String dir = "mellerel_icon/";
        try (InputStream in = context.getAssets().open(dir + name)) {
            return Drawable.createFromResourceStream(context.getResources(),
                    null, in, dir + name);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 返回一个可以选择的Drawable对象
     */
    public static StateListDrawable newCheckDrawable(Context context,
            String normalName,
            String checkedName, int width, int height)
            throws IOException {
        // Both images are scaled to width x height, and an IOException propagates. The checked
        // state gets the image named by checkedName. The unchecked state (the minus sign negates
        // state_checked) gets the image named by normalName.
        Drawable normalDrawable = getDrawable(context, normalName, width,
                height);
        Drawable checkedDrawable = getDrawable(context, checkedName, width,
                height);

        StateListDrawable checkDrawable = new StateListDrawable();
        checkDrawable.addState(new int[] { android.R.attr.state_checked },
                checkedDrawable);
        checkDrawable.addState(new int[] { -android.R.attr.state_checked },
                normalDrawable);
        return checkDrawable;
    }

    /**
     * The pressed entry comes first, so it overrides the default while pressed. The default is
     * registered for the empty state, which matches everything, and for state_enabled. With both
     * arguments null the result has no entries.
     */
    public static StateListDrawable newClickedDrawable(
            Drawable defaultDrawable, Drawable clickedDrawable) {
        StateListDrawable bg1 = new StateListDrawable();
        if (null != clickedDrawable) {
            bg1.addState(new int[] { android.R.attr.state_pressed },
                    clickedDrawable);
        }
        if (null != defaultDrawable) {
            bg1.addState(new int[] {}, defaultDrawable);
            bg1.addState(new int[] { android.R.attr.state_enabled },
                    defaultDrawable);
        }

        return bg1;
    }

    /**
     * Same structure as newClickedDrawable, keyed on state_selected instead of state_pressed.
     */
    public static StateListDrawable newSelectedDrawable(
            Drawable defaultDrawable, Drawable selectedDrawable) {
        StateListDrawable bg1 = new StateListDrawable();
        if (null != selectedDrawable) {
            bg1.addState(new int[] { android.R.attr.state_selected },
                    selectedDrawable);
        }

        if (null != defaultDrawable) {
            bg1.addState(new int[] {}, defaultDrawable);
            bg1.addState(new int[] { android.R.attr.state_enabled },
                    defaultDrawable);
        }
        return bg1;
    }

    /**
     * -1 means "no drawable for this state". Because -1 is also 0xFFFFFFFF, opaque white cannot be
     * passed here and is treated as absent.
     */
    public static StateListDrawable newSelector(int normalColor,
            int pressedColor, int focusedColor, int enabledColor) {
        Drawable defaultColorDrawable = normalColor != -1 ? new ColorDrawable(
                normalColor) : null;
        Drawable pressedColorDrawable = pressedColor != -1 ? new ColorDrawable(
                pressedColor) : null;
        Drawable focusedColorDrawable = focusedColor != -1 ? new ColorDrawable(
                focusedColor) : null;
        Drawable enabledColorDrawable = enabledColor != -1 ? new ColorDrawable(
                enabledColor) : null;

        return newSelector(defaultColorDrawable, pressedColorDrawable,
                focusedColorDrawable, enabledColorDrawable);
    }

    /**
     * Only state_enabled gets the RoundCorner drawable, so a disabled view matches no entry and
     * gets no background from this selector.
     */
    public static StateListDrawable newSelector(
            Context context,
            String defaultFileName,
            int strokeWidth,
            int strokeColor,
            int defaultColor) {
        StateListDrawable bg = new StateListDrawable();

        Drawable default0Drawable = new RoundCorner(strokeWidth, strokeColor,
                defaultColor);
        bg.addState(new int[] { android.R.attr.state_enabled },
                default0Drawable);
        return bg;
    }

    /**
     * The empty focused and enabled names become null further on, so only default and pressed
     * entries are added.
     */
    public static StateListDrawable newSelector(Context context,
            String defaultFileName,
            String pressedFileName) {
        return newSelector(context, defaultFileName, pressedFileName, "", "");
    }

    /**
     * A null or empty name yields null. So does an asset that cannot be opened, since getDrawable
     * returns null then. The final newSelector skips every null.
     */
    public static StateListDrawable newSelector(Context context,
            String defaultFileName,
            String pressedFileName,
            String focusedFileName, String enabledFileName) {

        Drawable defaultDrawable = !TextUtils.isEmpty(defaultFileName) ?
                getDrawable(context,
                        defaultFileName) : null;

        Drawable pressedDrawable = !TextUtils.isEmpty(pressedFileName) ?
                getDrawable(context,
                        pressedFileName) : null;
        Drawable focusedDrawable = !TextUtils.isEmpty(focusedFileName) ?
                getDrawable(context,
                        focusedFileName) : null;
        Drawable enabledDrawable = !TextUtils.isEmpty(enabledFileName) ?
                getDrawable(context,
                        enabledFileName) : null;

        return newSelector(defaultDrawable, pressedDrawable,
                focusedDrawable, enabledDrawable);
    }

    public static StateListDrawable newSelector(Drawable defaultDrawable,
            Drawable pressedDrawable) {
        // Focused and enabled are null, so only pressed and default entries are added.
        return newSelector(defaultDrawable, pressedDrawable, null, null);
    }

    /**
     * With a GradientDrawable default and null literals, this call resolves to the
     * GradientDrawable overload below. A pressedColor of -1 adds no pressed entry.
     */
    public static StateListDrawable newSelector(GradientDrawable defaultDrawable,
            int pressedColor) {
        Drawable pressedColorDrawable = pressedColor != -1 ? new ColorDrawable(
                pressedColor) : null;
        return newSelector(defaultDrawable, pressedColorDrawable, null, null);
    }

    /**
     * Entries go in priority order: focused, pressed, enabled, default. A view that is both
     * focused and pressed therefore shows the focused drawable. An enabled drawable wins over the
     * default for enabled views, while the default's empty-state entry catches every remaining
     * state, such as disabled.
     */
    public static StateListDrawable newSelector(Drawable defaultDrawable,
            Drawable pressedDrawable,
            Drawable focusedDrawable, Drawable enabledDrawable) {

        StateListDrawable bg = new StateListDrawable();

        if (null != focusedDrawable) {
            bg.addState(new int[] { android.R.attr.state_focused },
                    focusedDrawable);
        }
        if (null != pressedDrawable) {
            bg.addState(new int[] { android.R.attr.state_pressed },
                    pressedDrawable);
        }
        if (null != enabledDrawable) {
            bg.addState(new int[] { android.R.attr.state_enabled },
                    enabledDrawable);

        }
        if (null != defaultDrawable) {

            bg.addState(new int[] {  }, defaultDrawable);

            bg.addState(new int[] { android.R.attr.state_enabled },
                    defaultDrawable);
        }
        return bg;
    }

    /**
     * Same entries and order as the Drawable overload. Java picks this overload whenever the first
     * argument's static type is GradientDrawable.
     */
    public static StateListDrawable newSelector(GradientDrawable defaultDrawable,
                                                Drawable pressedDrawable,
                                                Drawable focusedDrawable,
                                                Drawable enabledDrawable) {

        StateListDrawable bg = new StateListDrawable();

        if (null != focusedDrawable) {
            bg.addState(new int[] { android.R.attr.state_focused },
                        focusedDrawable);
        }
        if (null != pressedDrawable) {
            bg.addState(new int[] { android.R.attr.state_pressed },
                        pressedDrawable);
        }
        if (null != enabledDrawable) {
            bg.addState(new int[] { android.R.attr.state_enabled },
                        enabledDrawable);

        }
        if (null != defaultDrawable) {

            bg.addState(new int[] {  }, defaultDrawable);

            bg.addState(new int[] { android.R.attr.state_enabled },
                        defaultDrawable);
        }
        return bg;
    }
}
