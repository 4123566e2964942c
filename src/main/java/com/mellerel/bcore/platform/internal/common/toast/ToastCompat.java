package com.mellerel.bcore.platform.internal.common.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * A Toast that shows through the toast it wraps, with its view on a SafeToastContext so that a
 * window that is already gone doesn't crash the game.
 */
public final class ToastCompat extends Toast {
    private final Toast toast;

    public ToastCompat(Context context, Toast base) {
        super(context);
        toast = base;
    }

    @Override
    public void show() {
        toast.show();
    }

    @Override
    public void setView(View view) {
        toast.setView(view);
        try {
            Field field = View.class.getDeclaredField("mContext");
            field.setAccessible(true);
            field.set(view, new SafeToastContext(view.getContext(), toast));
        } catch (Throwable ignored) {
            // the view keeps its own context
        }
    }

    @Override
    public View getView() {
        return toast.getView();
    }

    @Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public void setDuration(int duration) {
        toast.setDuration(duration);
    }
}
