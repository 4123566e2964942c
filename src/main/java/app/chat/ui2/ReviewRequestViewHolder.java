/*
 * Caches the views of an agent row asking for a review: message text, review button, date, bubble
 * container and avatar. Each is found once by id when the holder is built. The holder sets no
 * listeners or tint itself; it only keeps these references for binding.
 */
package app.chat.ui2;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.views.CircleImageView;

public final class ReviewRequestViewHolder extends RecyclerView.ViewHolder {
  public final View reviewLayout;
  public final TextView messageText;
  public final Button reviewButton;
  public final TextView dateText;
  public final View messageContainer;
  public final CircleImageView avatar;

  public ReviewRequestViewHolder(View view) {
    super(view);
    reviewLayout = view.findViewById(R.id.admin_review_message_layout);
    messageText = (TextView) view.findViewById(R.id.review_request_message);
    reviewButton = (Button) view.findViewById(R.id.review_request_button);
    dateText = (TextView) view.findViewById(R.id.review_request_date);
    messageContainer = view.findViewById(R.id.review_request_message_container);
    avatar = (CircleImageView) view.findViewById(R.id.avatar_image_view);
  }
}
