/*
 * Shows flow steps as text rows: each row is inflated from the shared list row layout and gets the
 * one click listener, and on binding it shows its step's label and stores its position as the tag,
 * so the listener can find the step by that index in items.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.support.flow.FlowStep;

import com.helpshift.R;

import java.util.List;

/** The dynamic form's rows: one per flow step, its label, tagged with its position for the click listener. */
public final class FlowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<FlowStep> items;
    public final View.OnClickListener listener;

    public FlowListAdapter(List<FlowStep> items, View.OnClickListener listener, int kind) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__list_row, parent, false);
        row.setOnClickListener(listener);
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position).getLabel());
        // The tag is the bound position, so it is updated whenever a recycled row is rebound to
        // another step.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
