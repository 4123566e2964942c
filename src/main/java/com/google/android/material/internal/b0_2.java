package com.google.android.material.internal;

import app.backoff.BackoffState;
import app.backoff.RetryPolicy;

import com.helpshift.util.l_2;

/**
 * A store or policy bound to what it works on (a, b). Built on a BackoffState it is the retry
 * policy of the sync dispatcher: g(status) gives the delay before the next try, or -100 when the
 * failure is not worth retrying (the platform's retry policy refuses it, or the attempts are used up).
 */
public final class b0_2 {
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
        RetryPolicy policy = l_2.c != null ? l_2.c.platform.retryPolicy : RetryPolicy.lock;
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
}
