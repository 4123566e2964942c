/*
 * Caches the views of an agent row that asks for a screenshot, including its request text and
 * attach button, and tints the bubble once at construction.
 */
package app.chat.ui2;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.views.CircleImageView;

public final class ScreenshotRequestViewHolder extends RecyclerView.ViewHolder {
  public final View requestLayout;
  public final TextView requestText;
  public final Button attachButton;
  public final LinearLayout messageContainer;
  public final TextView dateText;
  public final CircleImageView avatar;

  /**
   * The parent adapter is used only for its context during tinting and is not stored.
   */
  public ScreenshotRequestViewHolder(MessageAdapter parent, View view) {
    super(view);

    requestLayout = view.findViewById(R.id.agent_screenshot_request_message_layout);
    requestText = (TextView) view.findViewById(R.id.admin_attachment_request_text);
    attachButton = (Button) view.findViewById(R.id.admin_attach_screenshot_button);
    messageContainer = (LinearLayout) view.findViewById(R.id.admin_message);
    dateText = (TextView) view.findViewById(R.id.admin_date_text);
    avatar = (CircleImageView) view.findViewById(R.id.avatar_image_view);

    // Tints the container's background drawable with the theme's agent bubble colour through the
    // parent's context, once per holder rather than on every bind.
    com.helpshift.util.b_2.tintWithThemeColor(
            parent.context,
            messageContainer.getBackground(),
            R.attr.hs__chatBubbleAdminBackgroundColor
    );
  }
}
