/*
 * Caches the views of a plain agent text row, found once by id when the holder is built so binds
 * skip lookups; a missing id leaves that field null and a wrong widget type throws
 * ClassCastException here.
 */
package app.chat.ui2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.views.CircleImageView;

public final class AdminTextMessageViewHolder extends RecyclerView.ViewHolder {
  public final View messageLayout;
  public final TextView messageText;
  public final TextView dateText;
  public final View messageContainer;
  public final CircleImageView avatar;

  public AdminTextMessageViewHolder(View view) {
    super(view);
    messageLayout = view.findViewById(R.id.admin_text_message_layout);
    messageText = (TextView) view.findViewById(R.id.admin_message_text);
    dateText = (TextView) view.findViewById(R.id.admin_date_text);
    messageContainer = view.findViewById(R.id.admin_message_container);
    avatar = (CircleImageView) view.findViewById(R.id.avatar_image_view);
  }
}
