/*
 * Caches the views of an agent message row with suggestions (layout, suggestion table, text,
 * bubble container, date and avatar), found once per holder so each bind reuses them.
 */
package app.chat.ui2;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.views.CircleImageView;

public final class AdminSuggestionViewHolder extends RecyclerView.ViewHolder {
  public final View suggestionLayout;
  public final TableLayout suggestionsList;
  public final TextView messageText;
  public final View messageContainer;
  public final TextView dateText;
  public final CircleImageView avatar;

  public AdminSuggestionViewHolder(View view) {
    super(view);
    suggestionLayout = view.findViewById(R.id.admin_suggestion_message_layout);
    // Cast straight to TableLayout, so the suggestionsListStub id must already be an inflated
    // table when the holder is built.
    suggestionsList = (TableLayout) view.findViewById(R.id.suggestionsListStub);
    messageText = (TextView) view.findViewById(R.id.admin_message_text);
    messageContainer = view.findViewById(R.id.admin_message_container);
    dateText = (TextView) view.findViewById(R.id.admin_date_text);
    avatar = (CircleImageView) view.findViewById(R.id.avatar_image_view);
  }
}
