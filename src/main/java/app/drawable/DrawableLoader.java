package app.drawable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;

import java.util.WeakHashMap;

@SuppressLint("RestrictedAPI")
public final class DrawableLoader {
	public static final Object LOCK;

	static {
		// The created instances are not kept.
		new ThreadLocal<>();
		new WeakHashMap<>(0);
		LOCK = new Object();
	}

	/**
	 * Loads by resource id through appcompat's resource manager with the given context.
	 */
	public static Drawable getDrawable(Context context, int resId) {
		return ResourceManagerInternal.get().getDrawable(context, resId);
	}
}
