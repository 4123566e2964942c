package app.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.i0_2;
import androidx.recyclerview.widget.m1_2;

import app.typeface.TypefaceHelper;
import app.ui.util.AppUtils2;
import com.helpshift.util.i_2;
import insets.InsetsLayoutListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/** Typeface, theme attribute and text token helpers. */
public final class TypefaceUtils {

    public static i0_2 hostInstance;
    public static Typeface typeface;
    public static TypefaceHelper typefaceHelper;
    /**
     * Set once a load has been tried, even a failed one, so a missing or broken font asset is not
     * reopened on every call.
     */
    public static boolean fontLoadAttempted = false;
    public static String fontAssetPath;
    public static final m1_2 recyclerHelper = new m1_2();

    // Loads the configured font asset once; later calls do nothing.
    public static void loadTypeface(Context context) {
        // Nothing is loaded while no font path is set or once a typeface already exists.
        if (AppUtils2.isNotBlank(fontAssetPath) && typeface == null) {
            if (!fontLoadAttempted) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), fontAssetPath);
                } catch (Exception e) {
                    i_2.logWarn("Typeface initialisation failed. Using default typeface. " + e.getMessage(), null, null);
                } finally {
                    // Set in finally so a failed load keeps the default typeface from then on and
                    // is never retried.
                    fontLoadAttempted = true;
                }
            }
        }
    }

    /**
     * Apply configured typeface to a view layout.
     *
     * @param view the view.
     */
    public static void applyTypefaceOnLayout(View view) {
        loadTypeface(view.getContext());
        // Without a loaded typeface the view is left unchanged and no listener is registered.
        if (typeface == null) return;

        ViewTreeObserver observer = view.getViewTreeObserver();
        // Styling is deferred to a global layout listener; each call registers a new one on the
        // view's tree observer.
        observer.addOnGlobalLayoutListener(new InsetsLayoutListener(view));
    }

    /**
     * Apply configured typeface to a TextView.
     *
     * @param textView the TextView.
     */
    public static void applyTypeface(TextView textView) {
        loadTypeface(textView.getContext());
        if (typeface == null) return;

        textView.setTypeface(typeface);
    }

    /**
     * Walk the view hierarchy and apply the configured typeface to every {@link TextView}.
     *
     * @param view the root of the subtree to style.
     */
    public static void applyTypefaceRecursively(View view) {
        // A TextView is styled but not descended into; views that are neither TextView nor
        // ViewGroup are skipped.
        if (view instanceof TextView) {
            applyTypeface((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                applyTypefaceRecursively(parent.getChildAt(i));
            }
        }
    }

    // Largest distance from the point (xc, yc) to a corner of the rectangle (0, 0, xr, yr).
    public static float maxDistanceToCorner(float xc, float yc, float xr, float yr) {
        // Corners are (0,0), (xr,0), (xr,yr) and (0,yr). For example, with point (3,4) in a 10x10
        // rectangle the distances are 5, 8.06, 9.22 and 6.71, so 9.22 is returned.
        float tl = (float) Math.hypot(0.0F - xc, 0.0F - yc);
        float tr = (float) Math.hypot(xr - xc, 0.0F - yc);
        float bl = (float) Math.hypot(xr - xc, yr - yc);
        float br = (float) Math.hypot(0.0F - xc, yr - yc);
        float max;
        // Comparisons are strict, so on a tie a later candidate is chosen; the returned value is
        // the same either way.
        if (tl > tr && tl > bl && tl > br) {
            max = tl;
        } else if (tr > bl && tr > br) {
            max = tr;
        } else if (bl > br) {
            max = bl;
        } else {
            max = br;
        }
        return max;
    }

    /**
     * Create a {@link ConfigEntry} entry, or null when no host instance is set.
     *
     * @param configMap the config map.
     */
    public static ConfigEntry createConfigEntry(HashMap<String, Object> configMap) {
        // Callers must handle null, returned whenever hostInstance is unset.
        if (hostInstance != null) {
            return new ConfigEntry(configMap);
        } else {
            return null;
        }
    }

    /**
     * Create a {@link KeyValueEntry} entry, or null when no host instance is set.
     *
     * @param key   the key.
     * @param value the value
     */
    public static KeyValueEntry createKeyValueEntry(String key, String value) {
        // Callers must handle null, returned whenever hostInstance is unset.
        if (hostInstance != null) {
            return new KeyValueEntry(key, value);
        } else {
            return null;
        }
    }

    /**
     * Returns a singleton instance of {@link TypefaceHelper}, or null while no typeface is loaded.
     */
    public static TypefaceHelper getTypefaceHelper() {
        // Created lazily from the first loaded typeface and then reused; stays null until a
        // typeface loads.
        if (typeface != null && typefaceHelper == null) {
            typefaceHelper = new TypefaceHelper(typeface);
        }
        return typefaceHelper;
    }

    /**
     * Returns {@code true} for tab, space and the delimiters
     * ()<>@,;:\"/[]?={}, which may not appear in a token.
     */
    public static boolean isUnsafeChar(char c) {
        switch (c) {
            case '\t': case ' ':
            case '(': case ')': case '<': case '>': case '@':
            case ',': case ';': case ':': case '\\': case '"':
            case '/': case '[': case ']': case '?': case '=':
            case '{': case '}':
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns {@code true} if {@code s} is non-empty and contains none of the
     * characters listed on {@link #isUnsafeChar(char)}. Returns
     * {@code false} for null and empty input.
     */
    public static boolean isSafeToken(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        final int n = s.length();
        for (int i = 0; i < n; i++) {
            if (isUnsafeChar(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Add a "name: value" line into a map of value lists.
     * Lines without a colon are ignored.
     */
    public static void addMultiValue(String line, TreeMap<String, List<String>> out) {
        // The limit of 2 keeps later colons in the value: "Time: 10:30" gives name "Time" and
        // value "10:30".
        String[] parts = line.split(":", 2);
        if (parts.length < 2) return;
        String name  = parts[0].trim();
        String value = parts[1].trim();
        // Repeated names append to one list in arrival order; the TreeMap keeps names sorted and
        // case-sensitive.
        List<String> values = out.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            out.put(name, values);
        }
        values.add(value);
    }

    public static TypedValue resolveThemeAttribute(Context context, int attributeRes) {
        TypedValue value = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // References are resolved to their final value; null means the theme does not define the
        // attribute.
        if (theme.resolveAttribute(attributeRes, value, true)) {
            return value;
        }
        return null;
    }

    public static int getThemeAttributeOrThrow(Context context, String componentName, int attributeRes) {
        TypedValue value = resolveThemeAttribute(context, attributeRes);
        if (value != null) {
            return value.data;
        }
        Resources resources = context.getResources();
        // The message names the attribute by its resource name so the missing theme entry can be
        // found.
        throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", componentName, resources.getResourceName(attributeRes)));
    }
}
