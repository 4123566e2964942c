package insets;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;

import app.support.TypefaceUtils;

import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;

/**
 * Mode 0 holds the NavigationView strongly. Mode 1 holds its view only weakly, so the listener
 * does not keep that view alive.
 */
public final class InsetsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    // 0: target is a NavigationView, 1: target is a WeakReference to a View
    public final int mode;
    public final Object target;

    @Override
    public final void onGlobalLayout() {
        switch (mode) {
            case 0: {
                // Get the location info
                int[] location = new int[2];
                ((NavigationView) target).getLocationOnScreen(location);
                // Check if it should draw the top inset foreground. The menu's top padding follows
                // the same flag; the library's NavigationView sets it on its own presenter.
                boolean drawTopInsetForeground = location[1] == 0;
                ((NavigationView) target).setDrawTopInsetForeground(drawTopInsetForeground);
                // Check and set if it should draw the bottom inset foreground
                Activity activity = null;
                Context context = ((NavigationView) target).getContext();
                // Unwraps ContextWrappers until an Activity is found. A context that is not a
                // wrapper ends the loop with activity null, which leaves the bottom inset
                // untouched.
                while (context instanceof ContextWrapper) {
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                        break;
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }
                if (activity != null) {
                    // The bottom foreground is drawn only when the content view is exactly as tall
                    // as the navigation view and the navigation bar color is not fully
                    // transparent.
                    boolean isContentEnabled = activity.findViewById(android.R.id.content).getHeight() == ((NavigationView) target).getHeight();
                    boolean isNavbarColorManagedByTheApp = Color.alpha(activity.getWindow().getNavigationBarColor()) != 0;
                    ((NavigationView) target).setDrawBottomInsetForeground(isContentEnabled && isNavbarColorManagedByTheApp);
                }
                break;
            }

            case 1: {
                // The view may already have been collected, in which case nothing is done.
                View v = (View) ((WeakReference) target).get();
                if (v != null) {
                    TypefaceUtils.applyTypefaceRecursively(v);
                }
                break;
            }
        }
    }

    public InsetsLayoutListener(NavigationView v) {
        this.mode = 0;
        this.target = v;
    }

    public InsetsLayoutListener(View view) {
        this.mode = 1;
        this.target = new WeakReference(view);
    }
}
