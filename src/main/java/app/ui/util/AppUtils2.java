/*
 * Collects static helpers used by the UI, network and storage code: user and tag maps, snackbar
 * placement, shadow and elevation syncing for shape and card backgrounds, URL metadata
 * persistence, transition animators, XML attribute reads, string, file and number utilities, and
 * color-state helpers. The methods keep small chains among themselves: isBlank guards the map
 * builder, the request enqueuer and the file helpers; hasAndroidAttribute gates the
 * typed-attribute readers; getColorForStateWithAlpha feeds buildCheckableColors; findRootContent
 * feeds getOverlayForView; updateShadow delegates to applyElevation. The static currentMode field
 * is the one piece of mutable shared state the logic reads, in isModeAllowed. The state arrays are
 * built once at class load and reused by the color helpers. As a RetryPolicy, an instance answers
 * shouldRetry from a shared set of non-retryable status codes.
 */
package app.ui.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.BaseInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.app.r_2;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.transition.Transition;

import auth.AuthInfo;

import app.backoff.RetryPolicy;

import card.CardBackgroundDrawable;
import card.CardPadding;
import card.MemoryConversationUpdater;

import color.ColorHelper;

import com.google.android.material.internal.b0_2;
import com.google.android.material.internal.c0_2;
import com.google.android.material.internal.d0_2;
import com.google.android.material.internal.e0_2;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.helpshift.util.i_2;
import com.helpshift.util.l_2;

import config.ConfigKey;

import support.view.SupportViewImpl;

import app.internal.CompatDelegate;

import logs.LogMessage;

import app.conversation3.MessageRecord;

import app.network.NetworkStatus;
import network.RequestParams2;
import app.network.UrlMetadata;

import download.ResendRequest;
import download.ResponseSink;

import app.settings.SettingsProvider;

import shape.DefaultShapeStrategy;
import shape.ShapeBackgroundDrawable;
import app.shape.ShapeDrawableState;
import shape.TriangleShapeStrategy;

import snackbar.MessageBar;

import app.storage.ComponentProvider;
import app.storage.DownloadComponent;
import app.storage.DownloadManager;

import strategy.ShapeStrategy;

import support.ModePolicy;
import app.helpshift.SupportStore;

import task.CompletionTask;

import app.theme.ElevationOverlay;

import transition.TransitionState;
import transition.TranslationListener;
import transition.ViewOverlayWrapper;

import app.support.TypefaceUtils;

import user.ResponseHandler;

import view.ViewCompatInfo;
import view.ViewHelper;

import java.io.Closeable;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Mostly a static utility holder; only setCardElevation and shouldRetry need an instance, and
 * neither constructor keeps any state.
 */
public final class AppUtils2 implements RetryPolicy {

    /**
     * Read by isModeAllowed and compared by equals against the ModePolicy constants, so a null or
     * unmatched value falls through to the per-mode rules.
     */
    public static Integer currentMode;
    /**
     * Single-state set used as a query state in getColorForStateWithAlpha lookups from
     * buildCheckableColors.
     */
    public static final int[] PRESSED_STATE;
    /**
     * ColorStateList matching checks that every listed state is present, so the order of the two
     * entries does not affect lookups.
     */
    public static final int[] PRESSED_SELECTED_STATE;
    public static final int[] SELECTED_STATE;
    /**
     * Used by sanitizeColorStateList as the state queried on older SDK levels.
     */
    public static final int[] ENABLED_PRESSED_STATE;
    /**
     * Shared zero-length arrays; being empty they cannot be altered, so one instance can be handed
     * out everywhere.
     */
    public static final int[] EMPTY_INT_ARRAY;
    public static final Object[] EMPTY_OBJECT_ARRAY;
    public static boolean initialized;
    public static boolean ready;
    public static SupportStore registry;
    public static boolean errorReportingEnabled;

    static {
        int[] iArr = new int[1];
        iArr[0] = android.R.attr.state_pressed;
        PRESSED_STATE = iArr;
        int[] iArr2 = new int[2];
        iArr2[0] = android.R.attr.state_selected;
        iArr2[1] = android.R.attr.state_pressed;
        PRESSED_SELECTED_STATE = iArr2;
        int[] iArr3 = new int[1];
        iArr3[0] = android.R.attr.state_selected;
        SELECTED_STATE = iArr3;
        int[] iArr4 = new int[2];
        iArr4[0] = android.R.attr.state_enabled;
        iArr4[1] = android.R.attr.state_pressed;
        ENABLED_PRESSED_STATE = iArr4;
        EMPTY_INT_ARRAY = new int[0];
        EMPTY_OBJECT_ARRAY = new Object[0];
    }

    static {
        registry = null;
        initialized = false;
        ready = false;
    }

    public AppUtils2() {
    }

    public AppUtils2(int[] states, ValueAnimator animator) {
    }

    /**
     * Copies each identity field only when it has non-whitespace content; for example a userId of
     * "  " is left out, and a null response yields an empty, still mutable map.
     */
    public static HashMap buildUserInfoMap(ResponseHandler response) {
        HashMap map = new HashMap();
        if (response != null) {
            if (!isBlank(response.deviceId)) {
                map.put("did", response.deviceId);
            }
            if (!isBlank(response.userId)) {
                map.put("uid", response.userId);
            }
            if (!isBlank(response.email)) {
                map.put("email", response.email);
            }
            if (!isBlank(response.authToken)) {
                map.put("user_auth_token", response.authToken);
            }
        }
        return map;
    }

    /**
     * Finds a host for the bar by walking up from the view: the first CoordinatorLayout or the
     * FrameLayout with the content id ends the search, otherwise the outermost FrameLayout seen is
     * kept; throws if the hierarchy has no FrameLayout or CoordinatorLayout at all.
     */
    public static MessageBar makeSnackbar(View view, CharSequence text, int duration) {
        int[] styleAttributes = MessageBar.styleAttributes;
        ViewGroup target = null;
        View searchView = view;

        // Walk up the hierarchy: a CoordinatorLayout or the content frame wins, otherwise the outermost FrameLayout
        while (true) {
            if (!(searchView instanceof CoordinatorLayout)) {
                if (searchView instanceof FrameLayout) {
                    if (searchView.getId() == android.R.id.content) {
                        target = (ViewGroup) searchView;
                        break;
                    } else {
                        target = (ViewGroup) searchView;
                    }
                }

                // The walk stops when the parent is not a View, which is the case above the top of
                // the view tree.
                if (searchView != null) {
                    ViewParent parent = searchView.getParent();
                    if (parent instanceof View) {
                        searchView = (View) parent;
                    } else {
                        searchView = null;
                    }
                }

                if (searchView == null) {
                    break;
                }
            } else {
                target = (ViewGroup) searchView;
                break;
            }
        }

        if (target == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        } else {
            LayoutInflater inflater = LayoutInflater.from(target.getContext());
            // Both resource ids fall back to -1 when the current theme does not define the
            // corresponding style attribute.
            TypedArray styled = target.getContext().obtainStyledAttributes(MessageBar.styleAttributes);
            int layoutResId = styled.getResourceId(0, -1);
            int secondResId = styled.getResourceId(1, -1);
            styled.recycle();

            // The Material include layout is chosen only when both attributes resolved; a single
            // missing one selects the design layout.
            int useMaterialLayout = (layoutResId == -1 || secondResId == -1) ? 0 : 1;

            // attachToRoot is false so inflation does not add the content to the target; the
            // target is used only to build layout params.
            SnackbarContentLayout content = (SnackbarContentLayout) inflater.inflate(
                    useMaterialLayout != 0
                            ? com.google.android.material.R.layout.mtrl_layout_snackbar_include
                            : com.google.android.material.R.layout.design_layout_snackbar_include,
                    target,
                    false
            );

            MessageBar snackbar = new MessageBar(target, content, content);
            ((SnackbarContentLayout) snackbar.view.getChildAt(0)).getMessageView().setText(text);
            snackbar.duration = duration;
            // Typeface is applied after the text is set, over the whole bar view.
            TypefaceUtils.applyTypefaceOnLayout(snackbar.view);
            return snackbar;
        }
    }

    /**
     * Sums getElevation of every ancestor View and stores it as the drawable's parent elevation,
     * but only while the shadow overlay exists and is enabled; for example ancestors at 4 and 2
     * give 6. The drawable is updated only when the sum changes, so repeated calls with an
     * unchanged hierarchy cause no extra redraw.
     */
    public static void applyElevation(View view, ShapeBackgroundDrawable drawable) {
        ElevationOverlay overlay = drawable.drawableState.shadowRenderer;
        boolean enabled = overlay != null && overlay.enabled;

        if (enabled) {
            float totalElevation = 0.0F;
            ViewParent parent = view.getParent();

            while (parent instanceof View) {
                View parentView = (View) parent;
                WeakHashMap<View, ViewCompatInfo> viewStates = ViewHelper.viewStates;
                totalElevation += parentView.getElevation();
                parent = parent.getParent();
            }

            ShapeDrawableState state = drawable.drawableState;
            if (state.parentElevation != totalElevation) {
                state.parentElevation = totalElevation;
                drawable.updateElevation();
            }
        }
    }

    /**
     * Rules apply in order: mode 5 and ALLOW_NONE always deny; ALLOW_ALL and mode 3 always allow;
     * mode 1 depends on getChatSession().o() being non-null; ALLOW_DEFAULT and any unmatched
     * policy allow. Only ALLOW_LIMITED reaches the switch below.
     */
    public static boolean isModeAllowed(int mode) {
        boolean allowed;
        if (mode == 5 || ModePolicy.ALLOW_NONE.equals(currentMode)) {
            return false;
        } else if (ModePolicy.ALLOW_ALL.equals(currentMode) || mode == 3) {
            return true;
        } else if (mode == 1) {
            return l_2.core.getChatSession().o() != null;
        } else if (ModePolicy.ALLOW_DEFAULT.equals(currentMode)) {
            return true;
        } else if (ModePolicy.ALLOW_LIMITED.equals(currentMode)) {
            // zero is not a valid mode
            if (mode == 0) {
                // throw null raises a NullPointerException.
                throw null;
            }
            // The switch is keyed on mode minus one, so mode 2 is denied and mode 4 depends on the
            // same non-null check as mode 1; for example mode 6 gives case 5, the default, and is
            // allowed.
            switch (mode - 1) {
                case 1:
                    return false;
                case 3:
                    allowed = l_2.core.getChatSession().o() != null;
                    break;
                default:
                    allowed = true;
                    break;
            }

            return allowed;
        } else {
            return true;
        }
    }

    /**
     * Upserts one row per URL: an existing row gets its timestamp, etag and success flag updated,
     * otherwise a new row with the URL is inserted. The timestamp is taken once, before the
     * lookup, so both branches store the same call time; the boolean is stored as 1 or 0.
     */
    public static void saveUrlMetadata(ComponentProvider provider, String url, String etag, boolean lastFetchSuccess) {
        long lastFetchTs = System.currentTimeMillis();
        ConfigKey networkMonitor = ((DownloadComponent) provider).getNetworkMonitor();
        UrlMetadata urlMetadata = ((CompatDelegate) networkMonitor.delegate).readUrlMetadata(url);

        if (urlMetadata != null) {
            CompatDelegate delegate = (CompatDelegate) networkMonitor.delegate;
            // Writes are synchronized on the delegate so concurrent saves through the same
            // delegate do not interleave their updates.
            synchronized (delegate) {
                ContentValues values = new ContentValues();
                values.put("last_fetch_ts", Long.valueOf(lastFetchTs));
                values.put("etag", etag);
                values.put("is_last_fetch_success", lastFetchSuccess ? 1 : 0);
                delegate.updateUrlMetadata(values, url);
            }
        } else {
            CompatDelegate delegate = (CompatDelegate) networkMonitor.delegate;
            synchronized (delegate) {
                ContentValues values = new ContentValues();
                values.put("last_fetch_ts", Long.valueOf(lastFetchTs));
                values.put("etag", etag);
                values.put("is_last_fetch_success", lastFetchSuccess ? 1 : 0);
                values.put("url", url);

                // Insert failures are logged and swallowed, so the caller never sees a database
                // error from this path.
                try {
                    SQLiteDatabase db = ((SupportViewImpl) delegate.target).getWritableDatabase();
                    db.insert("hs_url_metadata_table", null, values);
                } catch (Exception e) {
                    i_2.logWarn("Error in inserting metadata of url", null, null);
                }
            }
        }
    }

    /**
     * Returns an animator that moves the view from a computed start translation to the default
     * one, or null when there is nothing to move, so callers must handle null.
     */
    public static ObjectAnimator createTranslationAnimator(View view, TransitionState positioning, int windowX, int windowY,
                                                           float deltaX, float deltaY, float defaultX,
                                                           float defaultY, BaseInterpolator interpolator, Transition transition) {
        float translationX = view.getTranslationX();
        float translationY = view.getTranslationY();

        int[] positionTag = (int[]) positioning.view.getTag(androidx.transition.R.id.transition_position);
        // The tag holds stored window coordinates; when present, the start delta is rebuilt from
        // them. For example a tag x of 120, windowX 100 and current translationX 5 give deltaX 25,
        // and then startX = 100 + round(25 - 5) = 120.
        if (positionTag != null) {
            deltaX = positionTag[0] - windowX + translationX;
            deltaY = positionTag[1] - windowY + translationY;
        }

        int startX = windowX + Math.round(deltaX - translationX);
        int startY = windowY + Math.round(deltaY - translationY);

        // The start translation is applied immediately so the view sits at the animation's first
        // frame before the animator runs.
        view.setTranslationX(deltaX);
        view.setTranslationY(deltaY);

        if (deltaX == defaultX && deltaY == defaultY) {
            return null;
        } else {
            PropertyValuesHolder propX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, new float[]{deltaX, defaultX});
            PropertyValuesHolder propY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, new float[]{deltaY, defaultY});
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{propX, propY});
            // The listener receives the start window position and the original translations, and
            // is registered on the transition and on the animator's end and pause events alike.
            TranslationListener positionListener = new TranslationListener(view, positioning.view, startX, startY, translationX, translationY);
            transition.addListener(positionListener);
            animator.addListener(positionListener);
            animator.addPauseListener(positionListener);
            animator.setInterpolator(interpolator);
            return animator;
        }
    }

    /**
     * Only type 1 gives the triangle strategy; type 0 and every other value give the default
     * strategy.
     */
    public static ShapeStrategy createStrategy(int type) {
        if (type != 0) {
            return type != 1 ? new DefaultShapeStrategy() : new TriangleShapeStrategy();
        } else {
            return new DefaultShapeStrategy();
        }
    }

    /**
     * Records the view's current start, top, end and bottom padding and installs an insets
     * listener built from it and the given padding. requestApplyInsets is called directly only
     * when the view is attached; otherwise an attach-state listener is added instead.
     */
    public static void applyInsets(View view, d0_2 initialPadding) {
        WeakHashMap<View, ViewCompatInfo> viewStates = ViewHelper.viewStates;
        e0_2 originalPadding = new e0_2(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
        ViewHelper.setInsetsListener(view,
                new b0_2(initialPadding, originalPadding));
        if (view.isAttachedToWindow()) {
            view.requestApplyInsets();
        } else {
            view.addOnAttachStateChangeListener(new c0_2());
        }

    }

    /**
     * Builds a request from the action and enqueues it on the provider's download manager with a
     * RequestParams2 carrying the auth info and a CompletionTask carrying the status. The provider
     * must be a DownloadComponent and its download manager a DownloadManager, or the casts throw.
     */
    public static void enqueueRequest(ComponentProvider provider, AuthInfo authInfo, SettingsProvider settingsProvider, String action, String status) {
        r_2 releaseLock = new r_2(15, settingsProvider);
        if (!isBlank(action)) { //skip when action is blank
            ResendRequest urlObj = new ResendRequest(action, null, false);
            DownloadComponent component = (DownloadComponent) provider;
            ResponseSink downloadManager = component.getDownloadManager();
            RequestParams2 retryTaskChain2 = new RequestParams2(authInfo, component);
            CompletionTask completedTaskChain = new CompletionTask(releaseLock, status);
            DownloadManager manager = (DownloadManager) downloadManager;
            manager.enqueue(urlObj, 1, retryTaskChain2, completedTaskChain);
        }
    }

    /**
     * Copies the elevation and the card's two padding flags into the background drawable only when
     * one of them differs, then recomputes bounds and invalidates. Shadow padding is zero without
     * compat padding; otherwise each side is the ceiling of the CardPadding value, so a horizontal
     * value of 3.2 becomes 4 on both left and right.
     */
    public void setCardElevation(MemoryConversationUpdater cardView, float elevation) {
        CardBackgroundDrawable drawable = (CardBackgroundDrawable) cardView.background;
        boolean useCompatPadding = ((CardView) cardView.view).getUseCompatPadding();
        boolean preventCornerOverlap = cardView.getPreventCornerOverlap();
        if (elevation != drawable.elevation || drawable.useCompatPadding != useCompatPadding || drawable.preventCornerOverlap != preventCornerOverlap) {
            drawable.elevation = elevation;
            drawable.useCompatPadding = useCompatPadding;
            drawable.preventCornerOverlap = preventCornerOverlap;
            drawable.updateBounds(null);
            drawable.invalidateSelf();
        }
        if (!((CardView) cardView.view).getUseCompatPadding()) {
            cardView.setShadowPadding(0, 0, 0, 0);
        } else {
            CardBackgroundDrawable bgView = (CardBackgroundDrawable) cardView.background;
            float currentElevation = bgView.elevation;
            float radius = bgView.cornerRadius;
            int horizontal = (int) Math.ceil(CardPadding.horizontalPadding(currentElevation, radius, cardView.getPreventCornerOverlap()));
            int vertical = (int) Math.ceil(CardPadding.verticalPadding(currentElevation, radius, cardView.getPreventCornerOverlap()));
            cardView.setShadowPadding(horizontal, vertical, horizontal, vertical);

        }
    }

    /**
     * Returns null whenever the attribute is absent from the parser's current tag, even if the
     * typed array would resolve a value, for example from a style.
     */
    public static String readStringAttribute(TypedArray typedArray, XmlPullParser parser, String name, int attr) {
        boolean present = hasAndroidAttribute(parser, name);
        String value = null;
        if (present) {
            value = typedArray.getString(attr);
        }

        return value;
    }

    /**
     * Returns a new map on each call with six keys all set to Boolean.TRUE, so callers may change
     * it freely.
     */
    public static HashMap buildDefaultTags() {
        HashMap map = new HashMap();
        Boolean value = true;
        map.put("ia", value);
        map.put("rs", value);
        map.put("clc", value);
        map.put("atai_v2", value);
        map.put("fp", value);
        map.put("cb", value);
        return map;
    }

    /**
     * A missing key, a null value or a value of another type all give the default; for example a
     * stored "5" asked for as Integer returns defaultValue.
     */
    public static Object getValueOfClass(HashMap map, String key, Class clazz, Object defaultValue) {
        Object value = map.get(key);
        return clazz.isInstance(value) ? clazz.cast(value) : defaultValue;
    }

    public static boolean hasAndroidAttribute(XmlPullParser parser, String name) {
        // Presence is checked in the Android resource namespace only; an attribute with another
        // prefix counts as absent.
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", name) != null;
    }

    /**
     * With an empty method name only the class lookup is tested. Otherwise getMethod searches
     * public methods, inherited ones included, taking exactly one parameter of paramType; only
     * ClassNotFoundException and NoSuchMethodException are turned into false.
     */
    public static boolean hasMethod(String className, String methodName, Class paramType) {
        try {
            Class clazz = Class.forName(className);
            if (TextUtils.isEmpty(methodName)) {
                return true;
            }

            Method method = clazz.getMethod(methodName, new Class[]{paramType});
            return method != null;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * trim removes leading and trailing characters up to U+0020, so " \t" is blank here while
     * isEmptyString treats it as non-empty.
     */
    public static boolean isBlank(String input) {
        return input == null || input.trim().length() == 0;
    }

    public static boolean isEmptyString(String input) {
        return input == null || input.length() == 0;
    }

    /**
     * Two nulls are equal; a single null is never equal to a non-null string.
     */
    public static boolean equalsNullSafe(String a, String b) {
        return (a == null && b == null) || (a != null && a.equals(b));
    }

    public static boolean isRtl(View view) {
        WeakHashMap<View, ViewCompatInfo> viewStates = ViewHelper.viewStates;
        // 1 is View.LAYOUT_DIRECTION_RTL, the resolved direction of the view.
        return view.getLayoutDirection() == 1;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isLargeScreen(Context context) {
        // Read from a boolean resource, so the answer follows the resource qualifiers of the
        // current configuration.
        return context.getResources().getBoolean(com.helpshift.R.bool.is_screen_large);
    }

    /**
     * Joins each element's toString with "&" and no encoding; for example ["a=1", "b=2"] gives
     * "a=1&b=2", and an empty list gives "".
     */
    public static String joinParams(ArrayList params) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;

        for (Object param : params) {
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }

            sb.append(param);
        }

        return sb.toString();
    }

    /**
     * Empty input returns "" instead of a digest, and a null input throws on isEmpty. For
     * non-empty input the result is 32 lowercase hex characters; an exception while hashing
     * returns "".
     */
    public static String md5(String input) {
        if (input.isEmpty()) {
            return "";
        } else {
            byte[] hashBytes;
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                hashBytes = digest.digest(input.getBytes("UTF-8"));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }

            StringBuilder hexString = new StringBuilder(hashBytes.length * 2);

            for (byte b : hashBytes) {
                // Masking turns the signed byte into 0 to 255, and values below 16 get a leading
                // zero; for example byte 0x0A becomes "0a" rather than "a".
                int value = (b & 255);
                if (value < 16) {
                    hexString.append("0");
                }

                hexString.append(Integer.toHexString(value));
            }

            return hexString.toString();
        }
    }

    /**
     * Maps only the six listed codes; any other value, including negatives, returns defaultMode
     * unchanged.
     */
    public static PorterDuff.Mode toPorterDuffMode(int mode, PorterDuff.Mode defaultMode) {
        switch (mode) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }

    /**
     * Inserts a filler animator at index zero of the caller's own list before handing it to the
     * set, so the list is mutated. The span is the largest start delay plus duration; for example
     * delay 100 with duration 200 and a second animator of 250 give 300. An empty list yields a
     * single zero-length filler.
     */
    public static void playAnimatorsTogether(AnimatorSet animatorSet, ArrayList animators) {
        long totalDuration = 0L;
        int count = animators.size();

        for (int index = 0; index < count; ++index) {
            Animator animator = (Animator) animators.get(index);
            totalDuration = Math.max(totalDuration, animator.getStartDelay() + animator.getDuration());
        }

        // An empty animator spanning the longest child keeps the set running for the full duration
        Animator dummyAnimator = ValueAnimator.ofInt(new int[]{0, 0});
        dummyAnimator.setDuration(totalDuration);
        animators.add(0, dummyAnimator);
        animatorSet.playTogether(animators);
    }

    /**
     * A null list becomes a single-color list of 0, fully transparent; a non-null list is returned
     * as given.
     */
    public static ColorStateList sanitizeColorStateList(ColorStateList colorStateList) {
        if (colorStateList != null) {
            if (Build.VERSION.SDK_INT <= 27 && Color.alpha(colorStateList.getDefaultColor()) == 0) {
                Color.alpha(colorStateList.getColorForState(ENABLED_PRESSED_STATE, 0));
            }

            return colorStateList;
        } else {
            return ColorStateList.valueOf(0);
        }
    }

    public static void tintDrawable(Context context, Drawable drawable) {
        com.helpshift.util.b_2.tintWithThemeColor(context, drawable, com.helpshift.R.attr.colorAccent);
    }

    /**
     * Backgrounds of any other type, or none, are left untouched.
     */
    public static void setCornerRadius(View view, float cornerRadius) {
        Drawable background = view.getBackground();
        if (background instanceof ShapeBackgroundDrawable) {
            ((ShapeBackgroundDrawable) background).setCornerRadius(cornerRadius);
        }
    }

    /**
     * Same type guard as setCornerRadius, then recomputes the ancestor elevation sum through
     * applyElevation.
     */
    public static void updateShadow(View view) {
        Drawable background = view.getBackground();
        if (background instanceof ShapeBackgroundDrawable) {
            applyElevation(view, (ShapeBackgroundDrawable) background);
        }
    }

    /**
     * True only when state_enabled is present together with at least one of focused, pressed or
     * hovered; for example {enabled, hovered} gives true and {pressed} alone gives false.
     */
    public static boolean isEnabledAndFocused(int[] stateSet) {
        boolean enabled = false;
        boolean pressedOrFocused = false;
        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_focused ||
                    state == android.R.attr.state_pressed ||
                    state == android.R.attr.state_hovered) {
                pressedOrFocused = true;
            }
        }
        return enabled && pressedOrFocused;
    }

    /**
     * Column names here must match those read back in readLogs.
     */
    public static ContentValues toContentValues(LogMessage logMessage){
        ContentValues values = new ContentValues();
        values.put("TIMESTAMP", logMessage.timestamp);
        values.put("MESSAGE", logMessage.message);
        values.put("LEVEL", logMessage.level);
        values.put("EXTRAS", logMessage.extras);
        values.put("STACKTRACE", logMessage.stackTrace);
        values.put("SDK_VERSION", logMessage.sdkVersion);
        return values;
    }


    /**
     * Writes the given string into the message author's avatarUrl, mutating the passed message,
     * then saves it through the provider's file store.
     */
    public static void setDomain(ComponentProvider provider, String domain, MessageRecord message) {
        message.author.avatarUrl = domain;
        ((DownloadComponent) provider).getFileStore().saveMessage(message);
    }

    /**
     * Treats a missing page or page size as -1. The same reference, including both null, is a
     * match; with one side null the other matches only when it has neither extra, so a null
     * against PAGE 0 is false.
     */
    public static boolean isSamePage(Bundle options1, Bundle options2) {
        boolean samePage = true;
        if (options1 == options2) {
            return true;
        }
        if (options1 == null) {
            if (options2.getInt("android.media.browse.extra.PAGE", -1) != -1 || options2.getInt("android.media.browse.extra.PAGE_SIZE", -1) != -1) {
                samePage = false;
            }
            return samePage;
        }
        if (options2 == null) {
            if (options1.getInt("android.media.browse.extra.PAGE", -1) != -1 || options1.getInt("android.media.browse.extra.PAGE_SIZE", -1) != -1) {
                samePage = false;
            }
            return samePage;
        }
        return options1.getInt("android.media.browse.extra.PAGE", -1) == options2.getInt("android.media.browse.extra.PAGE", -1)
                && options1.getInt("android.media.browse.extra.PAGE_SIZE", -1) == options2.getInt("android.media.browse.extra.PAGE_SIZE", -1);
    }

    /**
     * Counts user-perceived characters by boundaries from BreakIterator, so "e" followed by a
     * combining accent counts as 1. Null returns -1 and the empty string returns 0.
     */
    public static int countCharacters(String input) {
        if (input == null) {
            return -1;
        } else if (input.length() == 0) {
            return 0;
        } else {
            BreakIterator iterator = BreakIterator.getCharacterInstance();
            iterator.setText(input);
            int count = 0;

            while(iterator.next() != -1) {
                ++count;
            }

            return count;
        }
    }

    /**
     * Searches only the first size elements, which must be ascending. A miss returns the bitwise
     * complement of the insertion point; for example [2, 5, 9] with value 6 ends with low 2 and
     * returns -3.
     */
    public static int binarySearchInt(int size, int value, int[] array) {
        int low = 0;
        int high = size - 1;

        while (low <= high) {
            // The unsigned shift keeps the midpoint correct even if low + high overflows int.
            int mid = (low + high) >>> 1;
            int midValue = array[mid];
            if (midValue < value) {
                low = mid + 1;
            } else if (midValue > value) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return ~low;
    }

    /**
     * Returns null for a blank path or a path with nothing on disk; otherwise a File for it.
     */
    public static File toExistingFile(String path) {
        File file = null;
        if (isBlank(path) == false) {
            file = new File(path);
            if (file.exists() == false) {
                file = null;
            }
        }
        return file;
    }

    /**
     * Same contract as binarySearchInt, but the array comes first in the argument order.
     */
    public static int binarySearchLong(long[] array, int size, long value) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            long midValue = array[mid];
            if (midValue < value) {
                low = mid + 1;
            } else if (midValue > value) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return ~low;
    }

    /**
     * Anonymous classes have an empty simple name, so the part of the full name after the last dot
     * is used instead; for example a class named "a.b.Foo$1" gives "Foo$1". The brace is left open
     * for the caller to append more and close it.
     */
    public static void appendClassAndHash(LifecycleOwner obj, StringBuilder sb) {
        if (obj == null) {
            sb.append("null");
        } else {
            String simpleName = obj.getClass().getSimpleName();
            if (simpleName.length() <= 0) {
                simpleName = obj.getClass().getName();
                int lastDotIndex = simpleName.lastIndexOf('.');
                if (lastDotIndex > 0) {
                    simpleName = simpleName.substring(lastDotIndex + 1);
                }
            }
            sb.append(simpleName);
            sb.append('{');
            sb.append(Integer.toHexString(System.identityHashCode(obj)));
        }
    }

    /**
     * The lower bound is tested first, so when min exceeds max a small value returns min; for
     * example clamp(5, 10, 3) gives 10.
     */
    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Drops entries whose key or value is null. Keys and values are cast to String, so other types
     * throw ClassCastException.
     */
    public static HashMap nonNullStringMap(Map source) {
        HashMap result = new HashMap();
        Set<String> keySet = source.keySet();
        for (String key : keySet) {
            if (key != null) {
                String value = (String) source.get(key);
                if (value != null) {
                    result.put(key, value);
                }
            }
        }
        return result;
    }

    /**
     * Null is ignored and any Exception from close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns defaultValue when the attribute is absent from the parser's tag, whatever the typed
     * array holds.
     */
    public static int getIntAttr(TypedArray array, XmlPullParser parser, String attrName, int index, int defaultValue) {
        boolean present = hasAndroidAttribute(parser, attrName);
        return !present ? defaultValue : array.getInt(index, defaultValue);
    }

    public static float getFloatAttr(TypedArray array, XmlPullParser parser, String attrName, int index, float defaultValue) {
        boolean present = hasAndroidAttribute(parser, attrName);
        return !present ? defaultValue : array.getFloat(index, defaultValue);
    }

    /**
     * False for a blank path, a missing file or a failed delete.
     */
    public static boolean deleteFile(String path) {
        File file = toExistingFile(path);
        return (file != null) ? file.delete() : false;
    }

    /**
     * False when the path is blank or the file is missing, otherwise the File's own read check.
     */
    public static boolean canReadFile(String path) {
        File file = toExistingFile(path);
        return (file != null) ? file.canRead() : false;
    }

    /**
     * Scales by display density and returns an unrounded float; 16 at density 2.0 gives 32.0.
     */
    public static float dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics());
    }
    /**
     * Reads every row from the first on; a null or empty cursor gives an empty list. The cursor is
     * not closed here, so the caller still owns it.
     */
    public static ArrayList<LogMessage> readLogs(Cursor cursor) {
        ArrayList<LogMessage> logs = new ArrayList();
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                String timestamp = cursor.getString(cursor.getColumnIndex("TIMESTAMP"));
                String message = cursor.getString(cursor.getColumnIndex("MESSAGE"));
                String level = cursor.getString(cursor.getColumnIndex("LEVEL"));
                String stackTrace = cursor.getString(cursor.getColumnIndex("STACKTRACE"));
                String extras = cursor.getString(cursor.getColumnIndex("EXTRAS"));
                String sdkVersion = cursor.getString(cursor.getColumnIndex("SDK_VERSION"));
                // The constructor order, with level before message, differs from the column read
                // order.
                logs.add(new LogMessage(timestamp, level, message, stackTrace, extras, sdkVersion));
                cursor.moveToNext();
            }
        }
       return logs;
    }
    /**
     * Returns -1 when the attribute does not resolve to a color; -1 is also opaque white, so the
     * two cases look alike to callers.
     */
    public static int getThemeColor(Context context, int attrId) {
        TypedArray attrs = context.getTheme().obtainStyledAttributes(new int[]{attrId});
        int color = attrs.getColor(0, -1);
        attrs.recycle();
        return color;
    }

    /**
     * Doubles the resolved color's alpha, capped at 255; alpha 96 becomes 192 and 200 becomes 255.
     * A null list gives color 0, which stays fully transparent.
     */
    public static int getColorForStateWithAlpha(ColorStateList colorStateList, int[] state) {
        int color;
        if (colorStateList != null) {
            color = colorStateList.getColorForState(state, colorStateList.getDefaultColor());
        } else {
            color = 0;
        }

        return ColorHelper.withAlpha(color, Math.min(Color.alpha(color) * 2, 255));
    }

    /**
     * Prefers the content frame under the root; failing that the root itself, if it is a ViewGroup
     * other than the view; otherwise null.
     */
    public static ViewGroup findRootContent(View view) {
        if (view == null) {
            return null;
        }
        View rootView = view.getRootView();
        ViewGroup contentGroup = (ViewGroup) rootView.findViewById(android.R.id.content);
        if (contentGroup != null) {
            return contentGroup;
        }
        return (rootView != view && (rootView instanceof ViewGroup)) ? (ViewGroup) rootView : null;
    }

    /**
     * Null when findRootContent finds no usable group.
     */
    public static ViewOverlayWrapper getOverlayForView(View view) {
        ViewGroup root = findRootContent(view);
        if (root != null) {
            return new ViewOverlayWrapper(root, 1);
        }
        return null;
    }


    /**
     * Below 1024 gives bytes, below 1024 squared gives kilobytes, anything larger megabytes. Bytes
     * and kilobytes are rounded to whole numbers and megabytes keep one decimal; Locale.US forces
     * a dot. For example 1536 gives "2 KB" and 5242880 gives "5.0 MB".
     */
    public static String formatFileSize(double size) {
        String unit = "";
        if (size < 1024.0D) {
            unit = " B";
        } else if (size < 1024.0D * 1024.0D) {
            size /= 1024.0D;
            unit = " KB";
        } else {
            size /= 1024.0D * 1024.0D;
            unit = " MB";
        }

        if (unit.equals(" MB")) {
            return new StringBuilder().append(String.format(Locale.US, "%.1f", size)).append(unit).toString();
        } else {
            return new StringBuilder().append(String.format(Locale.US, "%.0f", size)).append(unit).toString();
        }
    }

    /**
     * Keeps ASCII letters in order, then appends every digit after "="; for example "v2.10-beta"
     * gives "vbeta=210". A null input throws.
     */
    public static String letterPrefixKey(String input) {
        StringBuffer letters = new StringBuffer();

        char character;
        for (int index = 0; index < input.length(); ++index) {
            character = input.charAt(index);
            if ((character <= 'z' && character >= 'a') || (character <= 'Z' && character >= 'A')) {
                letters.append(character);
            }
        }
        String numbers = input.replaceAll("\\D+", "");
        return letters.toString() + "=" + numbers;
    }

    /**
     * StateSet.NOTHING matches any state, so the selected entry must come first to be reached.
     * Selected views get the pressed-and-selected color and all others the pressed color, each
     * with doubled alpha.
     */
    public static ColorStateList buildCheckableColors(ColorStateList colorStateList) {
        int[][] states = new int[2][];
        int[] colors = new int[2];
        states[0] = SELECTED_STATE;
        colors[0] = getColorForStateWithAlpha(colorStateList, PRESSED_SELECTED_STATE);
        states[1] = StateSet.NOTHING;
        colors[1] = getColorForStateWithAlpha(colorStateList, PRESSED_STATE);
        return new ColorStateList(states, colors);
    }

    @Override
    public boolean shouldRetry(int statusCode) {
        // Any status not in the shared non-retryable set is retried; the int is boxed to Integer
        // for the lookup.
        return !NetworkStatus.nonRetryableStatusCodes.contains(statusCode);
    }
}
