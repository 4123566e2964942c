package androidx.appcompat.app;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.conversation3.AttachmentMessage;
import app.flow.FlowArguments;
import app.sdk.SdkPreferences;
import app.sdk.SdkState;
import app.ui.SupportActivity;

import com.helpshift.R;

import java.io.InputStream;

/**
 * Support screen navigation, content uri and colour helpers, and the holder of the current flow's
 * arguments. An instance is the report helper marker that the install sets.
 */
public final class i0_2 {
    public static FlowArguments l;

    /** The support screen that holds the fragment, or null when it is not inside one. */
    public static SupportActivity u(Fragment fragment) {
        for (Fragment current = fragment; current != null; current = current.getParentFragment()) {
            if (current instanceof SupportActivity) {
                return (SupportActivity) current;
            }
        }
        return null;
    }

    /**
     * Puts the fragment in the container in place of the one there. A non-empty back-stack name
     * records the change for the back key; executeNow applies it at once. The slide is left out
     * when the container was empty, when fast is set or when animations are off.
     */
    public static void A(FragmentManager manager, int containerId, Fragment fragment, String tag, String backStackName, boolean executeNow, boolean fast) {
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment current = manager.findFragmentById(containerId);
        if (!((SdkPreferences) SdkState.instance.preferences).animationsDisabled) {
            if (current == null || fast) {
                transaction.setCustomAnimations(0, 0, 0, 0);
            } else {
                transaction.setCustomAnimations(R.anim.hs__slide_in_from_right, R.anim.hs__slide_out_to_left, R.anim.hs__slide_in_from_left, R.anim.hs__slide_out_to_right);
            }
        }
        transaction.replace(containerId, fragment, tag);
        if (!TextUtils.isEmpty(backStackName)) {
            transaction.addToBackStack(backStackName);
        }
        transaction.commit();
        if (executeNow) {
            manager.executePendingTransactions();
        }
    }

    /** Shows the fragment in the container, so that the back key returns to the one before. */
    public static void F(FragmentManager manager, int containerId, Fragment fragment, String tag) {
        A(manager, containerId, fragment, tag, fragment.getClass().getName(), false, false);
    }

    /** True for a content uri. */
    public static boolean y(String path) {
        return AttachmentMessage.isContentUri(path);
    }

    /** True while the content uri can be read. */
    public static boolean c(Context context, String path) {
        try (InputStream stream = context.getContentResolver().openInputStream(Uri.parse(path))) {
            return stream != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** The colour list of a styled attribute, following a colour resource it points to. */
    public static ColorStateList p(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resId = attributes.getResourceId(index, 0);
            if (resId != 0) {
                ColorStateList list = context.getColorStateList(resId);
                if (list != null) {
                    return list;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    /** The overlay colour laid over the background at the given strength (0 to 1). */
    public static int z(int background, float strength, int overlay) {
        float alpha = Color.alpha(overlay) / 255f * strength;
        float keep = 1 - alpha;
        return Color.argb(Color.alpha(background),
                Math.round(Color.red(overlay) * alpha + Color.red(background) * keep),
                Math.round(Color.green(overlay) * alpha + Color.green(background) * keep),
                Math.round(Color.blue(overlay) * alpha + Color.blue(background) * keep));
    }
}
