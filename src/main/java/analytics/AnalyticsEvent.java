package analytics;

/**
 * The analytics event id kept for a legacy user identifier.
 */
public final class AnalyticsEvent {
    public final String identifier;
    public final String analyticsEventId;

    public AnalyticsEvent(String identifier, String analyticsEventId) {
        this.identifier = identifier;
        this.analyticsEventId = analyticsEventId;
    }
}
