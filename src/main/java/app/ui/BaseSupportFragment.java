package app.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.app.i0_2;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.image.ImageLoader;
import app.sdk.SdkPreferences;
import app.sdk.SdkState;
import app.settings.SettingsProvider;
import app.ui.util.AppUtils2;

import com.helpshift.R;
import com.helpshift.support.activities.ParentActivity;
import com.helpshift.views.CircleImageView;
import com.helpshift.views.HSTextView;

import java.lang.reflect.Field;

/**
 * Base of all support screen fragments
 *
 */
public abstract class BaseSupportFragment extends androidx.fragment.app.Fragment {

    public String tag = getClass().getName();
    public boolean isContextValid;

    /**
     * Child fragment manager used when the fragment manager could not be wired up on attach.
     */
    public FragmentManager fallbackFragmentManager = null;
    public static boolean needsFallbackFragmentManager = false;

    /**
     * Walks up through parent fragments until it reaches one without a parent, then returns that
     * fragment's activity. A null argument returns null.
     */
    public static FragmentActivity findRootFragment(androidx.fragment.app.Fragment fragment) {
        if (fragment == null) {
            return null;
        }
        while (true) {

            androidx.fragment.app.Fragment parentFragment = fragment.getParentFragment();

            if (parentFragment != null) {
                fragment = parentFragment;
            } else {
                return fragment.getActivity();
            }
        }
    }

    /**
     * Attach runs in three stages: the base attach, then retaining the instance across
     * configuration changes, then storing the application context once. A failure in the first stage is rethrown. A
     * failure in the second only sets needsFallbackFragmentManager, which is static, so it stays
     * set for every later instance.
     */
    @Override
    public void onAttach(Context context) {
        try {
            com.helpshift.util.i_2.requireInstalled(context);
            super.onAttach(context);

        } catch (Exception e) {
            // The base attach is repeated here so that it has run even when the exception came
            // from i_2.requireInstalled.
            super.onAttach(context);
            if (!com.helpshift.util.l_2.installDone.get()) {
                com.helpshift.util.b_2.closeUninstalledScreen(getActivity());
            }

            // Rethrowing skips the remaining stages, so isContextValid keeps its default and no
            // fallback manager is injected for this instance.
            throw e;

        }

        try {
            setRetainInstance(true);
        } catch (Exception e) {

            needsFallbackFragmentManager = true;

        }

        // Double-checked under the lock: the first stored application context wins, and later
        // attaches never replace it.
        if (com.helpshift.util.l_2.appContext == null) {
            Context applicationContext = context.getApplicationContext();
            synchronized (com.helpshift.util.l_2.installLock) {
                if (com.helpshift.util.l_2.appContext == null) {
                    com.helpshift.util.l_2.appContext = applicationContext;
                }
            }
        }

        // Uses getContext(), which falls back to the application context stored just above when the
        // fragment has none.
        this.isContextValid = AppUtils2.isLargeScreen(getContext());

        // Only a manager this instance already holds is injected. It is filled by
        // getFragmentManagerSafe, so it is null on a first attach.
        if (needsFallbackFragmentManager && fallbackFragmentManager != null) {

            // Put the fallback manager into the fragment's child fragment manager field
            try {
                // The field is looked up by its name. If it is absent or inaccessible, the
                // failure is only logged and attach still completes.
                Field f = androidx.fragment.app.Fragment.class.getDeclaredField("mChildFragmentManager");
                f.setAccessible(true);

                f.set(this, fallbackFragmentManager);

            } catch (NoSuchFieldException e) {
                com.helpshift.util.i_2.logDebug("NoSuchFieldException", e, null);
            } catch (IllegalAccessException e) {
                com.helpshift.util.i_2.logDebug("IllegalAccessException", e, null);
            }
        }
    }

    /**
     * Returns null for default handling when animations are disabled, when entering, or when this
     * fragment itself is being removed. Otherwise the exit keeps the view at full opacity for hs_animation_duration.
     */
    @Override
    public final Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        boolean animationsDisabled = ((SdkPreferences) SdkState.instance.preferences).animationsDisabled;
        if (animationsDisabled || enter || isRemoving()) {
            return null;
        } else {

            // Keeps the view fully visible for the length of the standard animation
            Animation animation = new AlphaAnimation(1f, 1f);
            int duration = getResources().getInteger(R.integer.hs_animation_duration);
            animation.setDuration(duration);
            return animation;
        }

    }

    /**
     * Method that defines whether a fragment uses a header or not
     *
     * @return true if fragment uses a header else false
     */
    public abstract boolean usesHeader();

    /**
     * Registers this tag as a header user and refreshes the toolbar. onPause removes the same tag.
     * A screen without a header of its own, come back to, shows the header title again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (usesHeader()) {
            SupportActivity supportActivity = i0_2.u(this);
            if (supportActivity != null) {
                supportActivity.headerFragmentTags.add(tag);
                supportActivity.updateToolbar();
            }
        } else if (i0_2.u(this) != null) {
            i0_2.u(this).updateToolbar();
        }
    }

    @Override
    public void onPause() {
        if (usesHeader()) {
            SupportActivity supportActivity = i0_2.u(this);
            if (supportActivity != null) {
                supportActivity.headerFragmentTags.remove(tag);
            }
        }
        super.onPause();
    }

    /**
     * Sets the title on the activity's own toolbar, or else on the parent activity's bar. While a
     * conversation fragment with a of 4 or more exists, the bar shows the activity's header title
     * instead of title. The custom header is shown only when showHeaderEnabled is true (default
     * true); otherwise it is hidden.
     */
    public final void updateHeaderTitle(String title) {
        SupportActivity supportActivity = i0_2.u(this);
        if (supportActivity != null) {
            if (supportActivity.useOwnToolbar) {
                Toolbar toolbar = supportActivity.toolbar;
                if (toolbar != null) toolbar.setTitle(title);
            } else {
                FragmentActivity activity = supportActivity.getActivity();
                ParentActivity parentActivity = activity instanceof ParentActivity ? (ParentActivity) activity : null;
                ActionBar bar = parentActivity != null ? parentActivity.getSupportActionBar() : null;
                if (bar != null) {
                    // Looked up by the tag "HSConversationFragment". When no fragment is found, it
                    // counts as not visible.
                    Fragment session = supportActivity.supportController.fragmentManager.findFragmentByTag("HSConversationFragment");

                    boolean isConversationVisible = session != null && session.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
                    if (isConversationVisible) {
                        bar.setTitle(supportActivity.getHeaderTitle());
                        View rootView = supportActivity.getView();
                        SettingsProvider settings = com.helpshift.util.l_2.core.config;
                        View headerLayoutView = rootView.findViewById(R.id.custom_header_layout);
                        // Checked again with a fresh lookup. If this check fails, the custom
                        // header is hidden below.
                        Fragment currentSession = supportActivity.supportController.fragmentManager.findFragmentByTag("HSConversationFragment");
                        if (currentSession != null && currentSession.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                            ((HSTextView) rootView.findViewById(R.id.hs__header_title)).setText(supportActivity.getHeaderTitle());
                            if (settings.store.getBoolean("showHeaderEnabled", Boolean.TRUE)) {
                                CircleImageView avatarView = (CircleImageView) rootView.findViewById(R.id.hs__header_avatar_image);
                                String imagePath = settings.store.getString("headerImageLocalPath", "");
                                Context appContext = com.helpshift.util.l_2.appContext;
                                if (AppUtils2.canReadFile(imagePath)) {
                                    // A view that has not been laid out has width 0, so the avatar
                                    // dimension is used as the load size.
                                    int size = avatarView.getWidth() == 0
                                            ? appContext.getResources().getDimensionPixelSize(R.dimen.hs__author_avatar_size)
                                            : avatarView.getWidth();
                                    ImageLoader.getInstance()
                                            .loadImage(imagePath, avatarView,
                                            appContext.getResources().getDrawable(R.drawable.hs__default_support_avatar), size);
                                } else {
                                    avatarView.setImageResource(R.drawable.hs__default_support_avatar);
                                }
                                headerLayoutView.setVisibility(View.VISIBLE);
                                // Returning here leaves the header visible. The GONE below is
                                // reached only when the check or the header setting fails.
                                return;
                            }
                        }
                        headerLayoutView.setVisibility(View.GONE);
                    } else {
                        if (supportActivity.getView() != null) {
                            View headerLayoutView = supportActivity.getView().findViewById(R.id.custom_header_layout);
                            if (headerLayoutView != null) headerLayoutView.setVisibility(View.GONE);
                        }
                        bar.setTitle(title);
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        // Records whether the root activity is changing configurations at the moment onStop runs.
        isConfigChanging = findRootFragment(this).isChangingConfigurations();
        super.onStop();
    }

    public boolean isConfigChanging;

    /**
     * Falls back to the application context stored during attach. It is still null if no attach
     * has stored one.
     */
    @Override
    public final Context getContext() {

        Context fragmentContext = super.getContext();
        if (fragmentContext != null) {
            return fragmentContext;
        } else {

            // Fall back to the stored application context
            return com.helpshift.util.l_2.appContext;
        }
    }

    /**
     * While the fallback flag is set, the first child fragment manager is cached and reused. That cached
     * manager is what C injects on a later attach of this instance.
     */
    public final FragmentManager getFragmentManagerSafe() {

        if (needsFallbackFragmentManager) {
            if (fallbackFragmentManager == null) {
                fallbackFragmentManager = getChildFragmentManager();
            }
            return fallbackFragmentManager;
        } else {

            return getChildFragmentManager();
        }
    }

}
