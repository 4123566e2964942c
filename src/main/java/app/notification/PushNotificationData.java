package app.notification;

/**
 * What is kept of a conversation's pushes: how many came and the title to show.
 */
public final class PushNotificationData {
    public final int count;
    public final String title;

    public PushNotificationData(int count, String title) {
        this.count = count;
        this.title = title;
    }
}
