package app.chat.ui2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.j1_2;

import com.helpshift.R;

/**
 * Holds only the container of the agent typing indicator.
 */
public final class AgentTypingViewHolder extends j1_2 {
  public LinearLayout typingContainer;

  public AgentTypingViewHolder(View view) {
    super(view);
    typingContainer = (LinearLayout) view.findViewById(R.id.agent_typing_container);
  }
}
