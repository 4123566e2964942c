/*
 * Holds the container of the agent-typing row, found once when the holder is created; it must be a
 * LinearLayout.
 */
package app.chat.ui2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

public final class AgentTypingViewHolder extends RecyclerView.ViewHolder {
  public LinearLayout typingContainer;

  public AgentTypingViewHolder(View view) {
    super(view);
    typingContainer = (LinearLayout) view.findViewById(R.id.agent_typing_container);
  }
}
