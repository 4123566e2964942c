/*
 * Caches the views of one admin image-attachment row, so the bind step for row kind 1 in
 * MessageTypeAdapter can set download state on them without repeated lookups. The constructor runs
 * once per inflated row and styles two drawables from the presenter's context.
 */
package app.chat.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.support.views.HSRoundedImageView;

import app.ui.util.AppUtils2;

/**
 * Holds an image file message sent by the admin
 */
public final class AdminImageViewHolder extends RecyclerView.ViewHolder  {

    public final View messageLayout;
    public final HSRoundedImageView imageView;
    public final View downloadButton;
    public final View progressContainer;
    public final ProgressBar progressBar;
    public final TextView fileSizeText;
    public final View imageContainer;

    public AdminImageViewHolder(MessageTypeAdapter presenter, View itemView) {
        super(itemView);

        messageLayout = itemView.findViewById(R.id.admin_image_message_layout);
        imageView = itemView.findViewById(R.id.admin_attachment_imageview);
        downloadButton = itemView.findViewById(R.id.download_button);
        progressContainer = itemView.findViewById(R.id.download_progressbar_container);
        progressBar = itemView.findViewById(R.id.download_attachment_progressbar);
        fileSizeText = itemView.findViewById(R.id.attachment_file_size);
        imageContainer = itemView.findViewById(R.id.admin_image_attachment_message_container);

        // The download foreground view is only styled here and is not kept as a field. Its
        // drawable goes to b_2.tintWithThemeColor with the media-bubble background attribute.
        ImageView foregroundView = itemView.findViewById(R.id.hs_download_foreground_view);
        com.helpshift.util.b_2.tintWithThemeColor(presenter.context, foregroundView.getDrawable(), R.attr.hs__chatBubbleMediaBackgroundColor);

        // The spinner's indeterminate drawable is styled once here. The bind step only toggles the
        // progress bar's visibility after that.
        AppUtils2.tintDrawable(presenter.context, progressBar.getIndeterminateDrawable());
    }
}
