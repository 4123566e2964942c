/*
 * Lists FAQ results as text rows, one per entry of faqs, plus an extra row at position faqs.size()
 * when an action listener is set and faqs is not empty; the count, the binding and the item ids
 * all test that same position.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.support.Faq;

import java.util.List;

/**
 * FAQs by title, a row carrying its FAQ as its tag. With an action listener the list ends with a
 * row that shows the top results.
 */
public final class SearchListAdapter extends RecyclerView.Adapter<TextRowHolder> {
    public final String query;
    public final List<Faq> faqs;
    public final View.OnClickListener resultClickListener;
    public final View.OnClickListener actionClickListener;

    public SearchListAdapter(String query, List<Faq> faqs, View.OnClickListener resultClickListener, View.OnClickListener actionClickListener) {
        this.query = query;
        this.faqs = faqs;
        this.resultClickListener = resultClickListener;
        this.actionClickListener = actionClickListener;
    }

    @Override
    public final TextRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextRowHolder(parent);
    }

    @Override
    public final void onBindViewHolder(TextRowHolder holder, int position) {
        // Rows are recycled, so each bind resets the text, tag and listener; the extra row's tag
        // is null rather than an FAQ.
        if (position == faqs.size()) {
            holder.text.setText(R.string.hs__show_top_results);
            holder.itemView.setTag(null);
            holder.itemView.setOnClickListener(actionClickListener);
            return;
        }
        Faq faq = faqs.get(position);
        holder.text.setText(faq.a);
        holder.itemView.setTag(faq);
        holder.itemView.setOnClickListener(resultClickListener);
    }

    @Override
    public final long getItemId(int position) {
        return position == faqs.size() ? -2 : faqs.get(position).b.hashCode();
    }

    @Override
    public final int getItemCount() {
        // With 3 FAQs and a listener the count is 4, and position 3 is the extra row with id -2;
        // with no FAQs the count is 0, so the link never shows alone.
        return faqs.size() + (actionClickListener != null && !faqs.isEmpty() ? 1 : 0);
    }
}
