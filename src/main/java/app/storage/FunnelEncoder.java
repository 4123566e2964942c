package app.storage;

import tracking.AnalyticsEvent;

import java.util.ArrayList;

/** The user's last steps in the SDK as a short text for a crash report: "type@seconds" joined by commas. */
public final class FunnelEncoder {
    public static String encode(ArrayList entries) {
        StringBuilder text = new StringBuilder();
        for (Object entry : entries) {
            AnalyticsEvent event = (AnalyticsEvent) entry;
            text.append(text.length() == 0 ? "" : ",").append(event.type).append('@').append(event.timestamp);
        }
        return text.toString();
    }
}
