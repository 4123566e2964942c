/*
 * Holds the views of an image the user sent: layout, upload progress, the image, its date and a
 * retry button. As click listener it asks the adapter's controller to retry the message at this
 * row. The progress spinner is tinted once when the holder is built.
 */
package app.chat.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.support.views.HSRoundedImageView;

import app.chatui.MessagesAdapter;
import app.ui.util.AppUtils2;

public final class UserImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
  public final MessageTypeAdapter adapter;

  public final View imageLayout;
  public final ProgressBar progressBar;
  public final HSRoundedImageView attachmentImage;
  public final TextView dateText;
  public final ImageView retryButton;

  @Override
  public final void onClick(View view) {
    MessagesAdapter session = adapter.controller;
    if (session != null) {
      // Uses the position at tap time, which RecyclerView reports as NO_POSITION (-1) when the
      // item's position is not known.
      session.retryMessage(getAdapterPosition());
    }
  }

  public UserImageViewHolder(MessageTypeAdapter adapter, View view) {
    super(view);
    this.adapter = adapter;
    imageLayout = view.findViewById(R.id.user_image_message_layout);
    progressBar = (ProgressBar) view.findViewById(R.id.upload_attachment_progressbar);
    attachmentImage = (HSRoundedImageView) view.findViewById(R.id.user_attachment_imageview);
    dateText = (TextView) view.findViewById(R.id.date);
    retryButton = (ImageView) view.findViewById(R.id.user_message_retry_button);
    AppUtils2.tintDrawable(adapter.context,progressBar.getIndeterminateDrawable());
  }
}
