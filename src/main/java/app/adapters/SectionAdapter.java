/*
 * Lists FAQ sections as text rows, one per entry, each showing its section's field c and tagged
 * with its field a, with every row sharing one click listener.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.support.Section;

import java.util.List;

/** The FAQ sections by title; a row carries its section's publish id as its tag. */
public final class SectionAdapter extends RecyclerView.Adapter<TextRowHolder> {
    public final List<Section> sections;
    public final View.OnClickListener clickListener;

    /**
     * The raw list is read as sections only when a row is bound, so an element of the wrong type
     * fails then, not here.
     */
    public SectionAdapter(List sections, View.OnClickListener clickListener) {
        this.sections = sections;
        this.clickListener = clickListener;
    }

    @Override
    public final TextRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextRowHolder(parent);
    }

    @Override
    public final void onBindViewHolder(TextRowHolder holder, int position) {
        Section section = sections.get(position);
        holder.text.setText(section.c);
        holder.itemView.setTag(section.a);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public final int getItemCount() {
        return sections.size();
    }
}
