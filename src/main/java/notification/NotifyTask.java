package notification;

import androidx.appcompat.widget.k2_2;

import callback.StringCallback;

/**
 * Tells the app's string callback (b_4 of the holder) about an event of the chat, by its number.
 */
public final class NotifyTask implements Runnable {
    public final int event;
    public final k2_2 holder;

    public NotifyTask(int event, k2_2 holder) {
        this.event = event;
        this.holder = holder;
    }

    @Override
    public void run() {
        StringCallback callback = (StringCallback) holder.b_4;
        if (callback != null) {
            callback.accept(String.valueOf(event));
        }
    }
}
