/*
 * Static helpers that put fragments into a container and look up fragments already held by a
 * manager. All three add and replace methods funnel into performFragmentTransaction, which picks
 * the transition resources, places the fragment, names the back stack entry when a name is given,
 * and commits. The lookup methods read the manager's fragment list and treat a later index as more
 * recent: getTopFragment takes the last entry and findLastSupportFragment scans backwards.
 */
package com.helpshift.support.navigation;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.al;
import androidx.fragment.app.v;

import com.helpshift.R;
import com.helpshift.state.settings.runtime.ui.UiSettings;
import com.helpshift.support.flow.FaqFlowFragment;
import com.helpshift.support.flow.SupportController;
import com.helpshift.support.flow.SupportSearchFragment;

import java.util.List;

public class FragmentNavigator {

    public static void addFragment(v fragmentManager, int containerId, Fragment fragment, String tag, String backstackName, boolean shouldAddToBackStack, boolean fast) {
        performFragmentTransaction(fragmentManager, containerId, fragment, tag, backstackName, false, fast);
    }

    /**
     * Uses the fragment's runtime class name as the back stack name, so the name is never empty
     * and is always passed on; fragment must not be null because getClass is called on it.
     */
    public static void addFragmentWithClassName(v fragmentManager, int containerId, Fragment fragment, String tag, boolean fast) {
        performFragmentTransaction(fragmentManager, containerId, fragment, tag, fragment.getClass().getName(), false, fast);
    }

    /**
     * Both tag and back stack name reach the transaction as null, so the naming step is skipped;
     * shouldAddToBackStack is passed on and decides whether the manager call after commit runs.
     */
    public static void replaceFragment(v fragmentManager, int containerId, Fragment fragment, String tag, boolean shouldAddToBackStack) {
        performFragmentTransaction(fragmentManager, containerId, fragment, null, null, shouldAddToBackStack, false);
    }

    public static void removeFragment(v supportFragmentManager, Fragment fragment) {
        supportFragmentManager.a().a(fragment).c();
    }

    /**
     * Returns the first fragment in list order that is an instance of klass, subclasses included,
     * or null when the list is null or holds no match; the unchecked cast holds because isInstance
     * was checked first.
     */
    public static <T extends Fragment> T findFragment(v fragmentManager, Class<T> klass) {
        List<Fragment> fragments = fragmentManager.b.d();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (klass.isInstance(fragment)) {
                    return (T) fragment;
                }
            }
        }
        return null;
    }

    public static FaqFlowFragment findLastSupportFragment(v fragmentManager) {
        List<Fragment> fragments = fragmentManager.b.d();
        if (fragments != null) {
            // Walks from the end so the most recently listed FaqFlowFragment wins over earlier
            // ones; null entries fail the test and are skipped.
            for (int i = fragments.size() - 1; i >= 0; i--) {
                final Fragment fragment = fragments.get(i);
                if (fragment != null && fragment instanceof FaqFlowFragment) {
                    return ((FaqFlowFragment) fragment);
                }
            }
        }
        return null;
    }

    public static SupportSearchFragment findSearchFragment(v fragmentManager) {
        return findFragment(fragmentManager, SupportSearchFragment.class);
    }

    public static SupportController findParentSupportFragment(Fragment fragment) {
        // A fragment that is already a SupportController is returned without walking; otherwise
        // the F field is followed one step at a time until a SupportController or null is reached.
        while (!(fragment instanceof SupportController)) {
            fragment = fragment.F;
            if (fragment == null) {
                return null;
            }
            if (fragment instanceof SupportController) {
                return (SupportController) fragment;
            }
        }
        return (SupportController) fragment;
    }

    private static void performFragmentTransaction(v fragmentManager, int containerId, Fragment fragment, String tag, String backstackName, boolean shouldAddToBackStack, boolean fast) {
        final al fragmentTransaction = fragmentManager.a();
        // Read before the new fragment is placed, so the transition choice reflects whether
        // something is being replaced.
        Fragment oldFrag = fragmentManager.c(containerId);
        if (!UiSettings.animationsDisabled) {
            // An empty container or fast gives four zeros; anything else gives the slide-in and
            // slide-out resources, and when animations are disabled globally neither call is made.
            if (oldFrag == null || fast) {
                fragmentTransaction.a(0, 0, 0, 0);
            } else {
                fragmentTransaction.a(R.anim.hs__slide_in_from_right, R.anim.hs__slide_out_to_left, R.anim.hs__slide_in_from_left, R.anim.hs__slide_out_to_right);
            }
        }

        fragmentTransaction.b(containerId, fragment, tag);

        // TextUtils.isEmpty treats null and "" alike, so either one skips naming.
        if (!TextUtils.isEmpty(backstackName)) {
            fragmentTransaction.a(backstackName);
        }

        fragmentTransaction.c();

        // Runs only after the commit call, and only when the flag is true.
        if (shouldAddToBackStack) {
            fragmentManager.b();
        }
    }

    public static Fragment getTopFragment(v fragmentManager) {
        List<Fragment> fragments = fragmentManager.b.d();
        // Returns null both for a null list and for an empty one.
        if (fragments != null && fragments.size() > 0) {
            return fragments.get(fragments.size() - 1);
        } else {
            return null;
        }
    }

}
