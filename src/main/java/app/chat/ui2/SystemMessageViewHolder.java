/*
 * Holds the single text view of a system message row, looked up once when the holder is created.
 */
package app.chat.ui2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

public final class SystemMessageViewHolder extends RecyclerView.ViewHolder {
  public final TextView systemMessage;

  public SystemMessageViewHolder(View view) {
    super(view);
    systemMessage = (TextView) view.findViewById(R.id.system_message);
  }
}
