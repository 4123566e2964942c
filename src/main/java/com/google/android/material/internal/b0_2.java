package com.google.android.material.internal;

import android.view.View;
import android.view.WindowInsets;

import app.backoff.BackoffState;
import app.backoff.RetryPolicy;

import com.helpshift.util.l_2;

/**
 * A store or policy bound to what it works on (a, b). Built on an insets callback (a) and a view's
 * padding (b) it hands the view's window insets to the callback. Built on a BackoffState it is the retry
 * policy of the sync dispatcher: g(status) gives the delay before the next try, or -100 when the
 * failure is not worth retrying (the platform's retry policy refuses it, or the attempts are used up).
 */
public final class b0_2 implements View.OnApplyWindowInsetsListener {
    public Object a;
    public Object b;

    public b0_2(Object a, Object b) {
        this.a = a;
        this.b = b;
    }

    public b0_2(BackoffState state) {
        this.a = state;
    }

    /** The wait before retrying after a failure with this status (0 when offline). */
    public final long g(int status) {
        BackoffState state = (BackoffState) this.a;
        RetryPolicy policy = l_2.core != null ? l_2.core.platform.retryPolicy : RetryPolicy.lock;
        if (!policy.shouldRetry(status) || state.attempts >= state.maxAttempts) {
            return -100L;
        }
        long delay = state.currentDelayMillis;
        long jitter = (long) (delay * state.jitterFactor);
        long wait = delay - jitter + (jitter == 0 ? 0 : (long) (state.random.nextDouble() * 2 * jitter));
        state.currentDelayMillis = Math.min((long) (delay * state.multiplier), state.maxDelayMillis);
        state.attempts++;
        return wait;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        return ((d0_2) this.a).a(view, insets, new e0_2((e0_2) this.b));
    }

    /** As the shared cache (a: the conversations database, b: the preferences): whether a user's older history can still be fetched. */
    public final void h(long userLocalId, boolean hasOlder) {
        ((localdb.ConversationDatabase) this.a).writeHistorySyncEnabled(userLocalId, hasOlder);
    }

    /** As the notification store (b: the preferences): what is kept of the pushes of a conversation, or null. */
    public final app.notification.PushNotificationData e(String conversationKey) {
        String stored = ((androidx.appcompat.app.r_2) this.b).E("push_notification_data");
        try {
            org.json.JSONObject entry = new org.json.JSONObject(stored == null || stored.isEmpty() ? "{}" : stored).optJSONObject(conversationKey);
            return entry == null ? null : new app.notification.PushNotificationData(entry.getInt("notification_count"), entry.getString("notification_title"));
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /** As the draft store (a: the conversations database): a builder of the user's stored draft. */
    public final app.model3.MessageDraft c(long userLocalId) {
        app.model3.ConfigEntry draft = ((localdb.ConversationDatabase) this.a).readConfigEntry(userLocalId);
        return draft == null ? new app.model3.MessageDraft(userLocalId) : new app.model3.MessageDraft(draft);
    }

    /** As the draft store: the user's description draft with its source and time, or null. */
    public final app.conversation.model2.TimedEvent d(long userLocalId) {
        app.model3.ConfigEntry draft = ((localdb.ConversationDatabase) this.a).readConfigEntry(userLocalId);
        return draft == null ? null : new app.conversation.model2.TimedEvent(draft.level, draft.timestamp, draft.body);
    }
}
