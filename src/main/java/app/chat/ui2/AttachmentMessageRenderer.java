/*
 * Binds one row for a file the person sent. The message's uploadState picks which controls show
 * (download, progress, icon or retry), what the size line and the date line say, and the date
 * line's colour. Holders come from the generic user-attachment layout and are built with this
 * renderer, and each bind gives the attachment area a fresh MessageClickListener for that message.
 */
package app.chat.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

import app.conversation3.UploadMessage;
import app.ui.util.AppUtils2;

/**
 * Renders a file the person sent. uploadState: 1 sent but the local copy is gone (tap to download
 * it again), 2 downloading, 3 sending, 4 failed (retry), 6 sent (tap to open).
 */
public final class AttachmentMessageRenderer extends MessageRenderer<UserAttachmentViewHolder, UploadMessage> {

    public AttachmentMessageRenderer(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(RecyclerView parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_user_attachment_generic, parent, false);
        // The holder receives this renderer along with its view.
        return new UserAttachmentViewHolder(this, view);
    }

    @Override
    public final void bindViewHolder(UserAttachmentViewHolder holder, UploadMessage message) {
        int state = message.uploadState;
        holder.fileNameText.setText(message.fileName);
        // Only while downloading or sending (2 or 3) does the size line show progress text; in
        // every other state it shows the total.
        holder.fileSizeText.setText(state == 2 || state == 3 ? message.getProgressText() : message.getTotalText());
        setVisible(holder.downloadButton, state == 1);
        setVisible(holder.progressBar, state == 2 || state == 3);
        setVisible(holder.iconView, state == 6);
        setVisible(holder.retryButton, state == 4);
        // The retry listener is set in state 4 and cleared in all others, because a recycled
        // holder would otherwise keep the listener from an earlier bind.
        holder.retryButton.setOnClickListener(state == 4 ? holder : null);
        String dateText;
        if (state == 3) {
            dateText = context.getString(R.string.hs__sending_msg);
        } else if (state == 4) {
            dateText = context.getString(R.string.hs__sending_fail_msg);
        } else {
            dateText = message.getDateText();
        }
        holder.dateText.setText(dateText);
        holder.dateText.setTextColor(AppUtils2.getThemeColor(context, state == 4 ? R.attr.hs__errorTextColor : android.R.attr.textColorSecondary));
        // The date line shows when message.flags.first is set, and always while sending or failed,
        // so the status text from above is never hidden.
        setVisible(holder.dateText, message.flags.first || state == 3 || state == 4);
        holder.attachmentContainer.setOnClickListener(new MessageClickListener(this, message));
        holder.messageLayout.setContentDescription(context.getString(R.string.hs__user_sent_message_voice_over, message.getAccessibleDateText()));
    }
}
