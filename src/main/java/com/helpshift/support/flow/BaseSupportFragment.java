/*
 * Base class for the support fragments: it changes attach, context lookup and exit animations, and
 * uses the f()/g() pair to let subclasses join and leave the nearest SupportController. On attach,
 * a(Context) wraps the context and tries a(true). If that throws, it turns on a static fallback
 * shared by all instances, in which each instance caches the result of o() and writes it back into
 * a Fragment field by reflection. a(Context) also stores the app context if none is set and
 * decides isTablet. v() records whether the root activity is changing configuration, which
 * subclasses read to skip analytics.
 */
package com.helpshift.support.flow;

import android.app.Activity;
import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.v;

import com.helpshift.R;
import com.helpshift.sdk.config.SdkConfig;
import com.helpshift.support.navigation.FragmentNavigator;
import com.helpshift.util.ContextUtils;
import com.helpshift.util.HelpshiftContext;
import com.helpshift.util.Logger;
import com.helpshift.support.navigation.ThemeUtils;

import java.lang.reflect.Field;

public abstract class BaseSupportFragment extends Fragment {
    private static final String TAG = SupportController.class.getSimpleName();

    protected boolean isConfigChanging;
    protected String fragmentTag = getClass().getName();
    boolean isTablet;

    /**
     * Static, so once any instance's a(true) throws, every instance, later ones included, uses the
     * cached path in getChildManager and the reflective write-back in a(Context).
     */
    private static boolean reflectionFallback = false;

    /**
     * Set only while reflectionFallback is true, on the first getChildManager call; null
     * otherwise.
     */
    private v fragmentManager;

    /**
     * When true, f() adds fragmentTag to the nearest SupportController's activeFragmentTags and
     * refreshes its menu, and g() removes the tag again.
     */
    public abstract boolean isRegistrable();

    /**
     * Returns the child fragment manager. When the reflection fallback is active,
     * the first instance is cached and returned on later calls.
     *
     * @return Instance of child fragment manager.
     */
    public final v getChildManager() {
        if (reflectionFallback) {
            if (fragmentManager == null) {
                fragmentManager = o();
            }
            return fragmentManager;
        }

        return o();
    }

    @Override
    public final Context j() {
        // Falls back to the app context stored in a(Context), so callers such as the isTablet
        // check still get a context when super.j() gives null.
        Context context = super.j();
        if (context != null) {
            return context;
        }
        return HelpshiftContext.getAppContext();
    }

    @CallSuper
    @Override
    public void a(Context context) {
        super.a(ContextUtils.wrapContext(context));
        // A throw here only flips the shared fallback flag; attach carries on.
        try {
            a(true);
        } catch (Exception e) {
            // Retaining the instance failed; use the cached child fragment manager from now on.
            reflectionFallback = true;
        }

        // Only an attach that finds no stored app context sets it; later attaches keep the
        // existing one.
        if (HelpshiftContext.getAppContext() == null) {
            HelpshiftContext.setAppContext(context.getApplicationContext());
        }

        isTablet = ThemeUtils.isScreenLarge(j());

        // Runs only if this instance has already cached a manager, which happens only through
        // getChildManager. The cached object is written into a Fragment field by reflection, and a
        // lookup or access failure is only logged.
        if (reflectionFallback && fragmentManager != null) {
            Field declaredField = null;
            try {
                declaredField = Fragment.class.getDeclaredField("");
                declaredField.setAccessible(true);
                declaredField.set(this, fragmentManager);
            } catch (NoSuchFieldException e) {
                Logger.error(TAG, "NoSuchFieldException", e, null);
            } catch (IllegalAccessException e) {
                Logger.error(TAG, "IllegalAccessException", e, null);
            }
        }
    }

    @Nullable
    @Override
    public final Animation a(int transit, boolean enter, int nextAnim) {
        // The default path is taken when default animations are on, when the fragment is entering,
        // or when w is set; only an exit with default animations off gets the replacement below.
        if (SdkConfig.instance.uiConfig.enableDefaultAnimations || enter || this.w){
            return super.a(transit,enter,nextAnim);
        }

        // Start and end alpha are both 1.0, so the fragment stays fully opaque for
        // hs_animation_duration instead of running the animation named by nextAnim.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 1.0f);
        anim.setDuration(k().getResources().getInteger(R.integer.hs_animation_duration));
        return anim;
    }

    @CallSuper
    @Override
    public void f() {
        super.f();
        // Nothing happens if no parent SupportController is found.
        if (isRegistrable()) {
            SupportController parentFragment = FragmentNavigator.findParentSupportFragment(this);
            if (parentFragment != null) {
                parentFragment.activeFragmentTags.add(fragmentTag);
                parentFragment.refreshMenu();
            }
        }
    }

    @CallSuper
    @Override
    public void v() {
        Activity hostActivity = findRootActivity(this);
        // Stored for subclasses: DynamicFormFragment checks it so that it sends no analytics while
        // the activity is only being rebuilt for a configuration change.
        isConfigChanging = hostActivity.isChangingConfigurations();
        super.v();
    }

    @CallSuper
    @Override
    public void g() {
        // Mirrors f(). The tag is the class name, so it matches what f() added for this class.
        if (isRegistrable()) {
            SupportController parentFragment = FragmentNavigator.findParentSupportFragment(this);
            if (parentFragment != null) {
                parentFragment.activeFragmentTags.remove(fragmentTag);
            }
        }
        super.g();
    }

    /**
     * Finds the root fragment (the first fragment without any parent)
     * and returns its activity instance.
     *
     * @param f The current fragment object.
     * @return The base activity which this fragment is attached to.
     */
    public static Activity findRootActivity(Fragment f) {
        Fragment object = f;
        // The loop stops at the first fragment whose F is null and returns l() of that fragment;
        // v() calls a method on the result, so it must not be null there.
        while (object.F != null) {
            object = object.F;
        }
        return object.l();
    }

    public final void setSupportTitle(String title) {
        // Ignored when no parent SupportController exists.
        SupportController parentFragment = FragmentNavigator.findParentSupportFragment(this);
        if (parentFragment != null) {
            parentFragment.setToolbarTitle(title);
        }
    }
}
