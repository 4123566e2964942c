/*
 * Caches the views of a user-sent file row and also acts as the click listener for its retry
 * control. A click asks the renderer's MessagesAdapter to retry the message at this holder's
 * current adapter position. The constructor styles three drawables once per inflated row: the
 * download foreground, the spinner and the attachment icon.
 */
package app.chat.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

import app.chatui.MessagesAdapter;
import app.ui.util.AppUtils2;

/**
 * Holds a file message sent by the user
 */
public final class UserAttachmentViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener  {

    /**
     * Kept so that onClick can reach the renderer's controller at click time rather than at
     * construction.
     */
    public final AttachmentMessageRenderer presenter;
    public final View messageLayout;
    public final View attachmentContainer;
    public final TextView fileNameText;
    public final TextView fileSizeText;
    public final View downloadButton;
    public final ProgressBar progressBar;
    public final ImageView iconView;
    public final TextView dateText;
    public final ImageView retryButton;

    public UserAttachmentViewHolder(AttachmentMessageRenderer presenter, final View itemView) {
        super(itemView);
        this.presenter = presenter;

        messageLayout = itemView.findViewById(R.id.user_attachment_message_layout);
        attachmentContainer = itemView.findViewById(R.id.user_attachment_container);
        fileNameText = itemView.findViewById(R.id.attachment_file_name);
        fileSizeText = itemView.findViewById(R.id.attachment_file_size);
        downloadButton = itemView.findViewById(R.id.download_button);
        progressBar = itemView.findViewById(R.id.progress);
        iconView = itemView.findViewById(R.id.attachment_icon);
        dateText = itemView.findViewById(R.id.date);
        retryButton = itemView.findViewById(R.id.user_message_retry_button);

        // The download foreground view is only styled here and is not kept as a field.
        ImageView imageView = itemView.findViewById(R.id.hs_download_foreground_view);
        com.helpshift.util.b_2.tintWithThemeColor(presenter.context, imageView.getDrawable(), R.attr.hs__chatBubbleMediaBackgroundColor);

        AppUtils2.tintDrawable(presenter.context, progressBar.getIndeterminateDrawable());
        AppUtils2.tintDrawable(presenter.context, iconView.getDrawable());
    }

    @Override
    public final void onClick(View v) {
        // The controller is read on each click. When it is null, the click does nothing.
        final MessagesAdapter controller = presenter.controller;
        if (controller != null) {
            // The position is read at click time, so it follows row moves. RecyclerView returns
            // NO_POSITION (-1) when the holder has no current position, and that value is passed
            // to retryMessage as is.
            controller.retryMessage(getAdapterPosition());
        }
    }
}
