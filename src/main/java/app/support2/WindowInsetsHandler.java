/*
 * Holds two untyped fields whose meaning depends on the constructor used, and each method casts
 * them to the types it needs. Built from a ViewPager, it applies window insets to the pager and
 * each page and returns the minimum for each side, using a reused Rect. updateStatus and
 * updateResolveState instead cast primary to SettingsProvider, and updateStatus also casts
 * secondary to ChatSession. An instance built with other types throws ClassCastException there.
 */
package app.support2;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import androidx.viewpager.widget.ViewPager;

import app.conversation.manager.ChatSession;
import app.conversation.model.Conversation;
import app.conversation.model2.ConversationStatus;
import app.conversation.model2.Entry;
import app.storage.ComponentProvider;

import com.helpshift.util.l_2;

import auth.AuthInfo;

import sdkprefs.SdkPreferences;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.WeakHashMap;

import appconfig.AppConfig;
import appconfig.AppRegistry;

import settings.SettingsProvider;

import uistate.ResolutionView;
import uistate.ReviewItemView;

import w.i0_2;
import w.n_2;
import w.u_2;
import w.y_2;

public final class WindowInsetsHandler implements n_2 {
    public Object primary;
    public Object secondary;

    public WindowInsetsHandler() {
        AppRegistry appRegistry;
        synchronized (AppRegistry.class) {
            if (AppRegistry.instance == null)
                AppRegistry.instance = new AppRegistry(0);
            appRegistry = AppRegistry.instance;
        }
        AppConfig appConfig = (AppConfig) appRegistry.config;
        // The shared config is wrapped with exactly these four keys before being handed to both
        // SdkPreferences and the d_2 in secondary.
        androidx.viewpager2.widget.d_2 restrictedConfig = new androidx.viewpager2.widget.d_2(appConfig, new HashSet<String>(Arrays.asList("sdk-language", "sdk-theme", "disableHelpshiftBranding", "screenOrientation")));
        primary = new SdkPreferences(restrictedConfig);
        secondary = new androidx.appcompat.app.d_2(restrictedConfig, l_2.downloadComponent);
    }

    /**
     * Maps a conversation to a numeric state. A locked conversation gets 8 whatever its status.
     * RESOLUTION_ACCEPTED and RESOLUTION_EXPIRED give 4 when canRate is true, else 3. REJECTED
     * gives 7 and ARCHIVED gives 5. RESOLUTION_REQUESTED gives 2 when the resolution question is
     * enabled and the conversation is unflagged, else 1. RESOLUTION_REJECTED gives 4 or 3 by
     * canRate unless skipRejectedState keeps 1. CLOSED gives 3, AUTHOR_MISMATCH gives 6 and
     * anything else gives 1.
     */
    public final void updateStatus(ReviewItemView reviewItemView, Conversation conversation, boolean skipRejectedState) {
        int status = 1;

        if (conversation.locked) {
            status = 8;
        } else {
            ConversationStatus conversationStatus = conversation.status;
            if (conversationStatus == ConversationStatus.RESOLUTION_ACCEPTED || conversationStatus == ConversationStatus.RESOLUTION_EXPIRED) {
                status = !((ChatSession) this.secondary).manager.canRate(conversation) ? 3 : 4;
            } else {
                if (conversationStatus == ConversationStatus.REJECTED) {
                    status = 7;
                } else if (conversationStatus == ConversationStatus.ARCHIVED) {
                    status = 5;
                } else if (conversationStatus == ConversationStatus.RESOLUTION_REQUESTED) {
                    if (((SettingsProvider) this.primary).isResolutionQuestionEnabled() && !conversation.flagged) {
                        status = 2;
                    }
                } else {
                    ConversationStatus conversationStatus2 = conversation.status;
                    if (conversationStatus2 == ConversationStatus.RESOLUTION_REJECTED) {
                        if (!skipRejectedState) {
                            status = ((ChatSession) this.secondary).manager.canRate(conversation) ? 4 : 3;
                        }
                    } else if (conversationStatus2 == ConversationStatus.CLOSED) {
                        status = 3;
                    } else if (conversationStatus2 == ConversationStatus.AUTHOR_MISMATCH) {
                        status = 6;
                    }
                }
            }
        }

        // notifyChanged fires only when the state changes.
        if (reviewItemView.state != status) {
            reviewItemView.state = status;
            reviewItemView.notifyChanged(reviewItemView);
        }
    }

    @Override
    public final i0_2 r(View view, i0_2 windowInsetsCompat) {
        WeakHashMap<View, y_2> weakHashMap = u_2.a;

        WindowInsets windowInsets = windowInsetsCompat.f();
        // When f() is null, the pager's own handling is skipped.
        if (windowInsets != null) {
            WindowInsets windowInsets2 = view.onApplyWindowInsets(windowInsets);
            if (!windowInsets2.equals(windowInsets)) {
                windowInsetsCompat = new i0_2(windowInsets2);
            }
        }

        // When windowInsetsCompat.a.h() is true, the insets are returned as they are, without
        // visiting the pages.
        if (windowInsetsCompat.a.h()) {
            return windowInsetsCompat;
        }

        // The reused Rect is overwritten on every call and starts from the pager's values, so the
        // pages can only lower each side.
        Rect rect = (Rect) this.primary;
        rect.left = windowInsetsCompat.b();
        rect.top = windowInsetsCompat.d();
        rect.right = windowInsetsCompat.c();
        rect.bottom = windowInsetsCompat.a();
        int childCount = ((ViewPager) this.secondary).getChildCount();
        // Take the smallest insets reported across all pages
        for (int i = 0; i < childCount; i++) {
            ViewPager viewPager = (ViewPager) this.secondary;
            View childView = viewPager.getChildAt(i);
            // Every page receives the same pager-level insets, not the previous page's output.
            i0_2 adjustedInsets = windowInsetsCompat;
            WindowInsets windowInsets3 = windowInsetsCompat.f();

            if (windowInsets3 != null) {
                WindowInsets windowInsets4 = childView.dispatchApplyWindowInsets(windowInsets3);
                if (!windowInsets4.equals(windowInsets3)) {
                    adjustedInsets = new i0_2(windowInsets4);
                }
            }

            rect.left = Math.min(adjustedInsets.b(), rect.left);
            rect.top = Math.min(adjustedInsets.d(), rect.top);
            rect.right = Math.min(adjustedInsets.c(), rect.right);
            rect.bottom = Math.min(adjustedInsets.a(), rect.bottom);
        }

        // Example: the pager gives left, top, right and bottom of 0, 100, 0 and 50. Page one
        // returns 0, 0, 0, 50 and page two returns 0, 100, 0, 50, so e gets 0, 0, 0, 50.
        return windowInsetsCompat.e(rect.left, rect.top, rect.right, rect.bottom);
    }

    public WindowInsetsHandler(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public WindowInsetsHandler(ViewPager viewPager) {
        this.secondary = viewPager;
        this.primary = new Rect();
    }

    public WindowInsetsHandler(AuthInfo authInfo, ComponentProvider provider) {
        this.secondary = authInfo;
        this.primary = provider;
    }

    /**
     * Deletes the file at entry.text only when entry and text are non-null and flag is true. The
     * delete result is ignored.
     */
    public static void deleteAttachmentFile(Entry entry) {
        if (entry != null) {
            String text = entry.text;
            if (text != null && entry.flag) {
                new File(text).delete();
            }
        }
    }

    public final void updateResolveState(ResolutionView resolutionView, Conversation conversation) {
        // This is exactly the case in which updateStatus yields 2.
        resolutionView.setVisible(((!conversation.locked && !conversation.flagged && conversation.status == ConversationStatus.RESOLUTION_REQUESTED) && ((SettingsProvider) this.primary).isResolutionQuestionEnabled()));
    }
}
