/*
 * Shows each view item as a plain text row built in code, not inflated from a layout, and passes
 * each tap, with the item and its position, to the sheet's onItemClicked.
 */
package adapter;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.quarato.ThirdViewItem;
import app.quarato.ViewItem;

import java.util.List;

import sheet.SmartIntentSheet;

/**
 * The rows of the smart intent sheet, one a view item: an intent (view type 1), a leaf (2) or a
 * search result (3, with its intent under it). A tap goes to the sheet.
 */
public final class SmartIntentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<ViewItem> items;
    public final SmartIntentSheet sheet;

    public SmartIntentAdapter(List items, SmartIntentSheet sheet, int kind) {
        this.items = items;
        this.sheet = sheet;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        // Sixteen density-independent pixels converted with the screen's density, so 32 px at
        // density 2; the same value pads all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, parent.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewItem item = items.get(position);
        TextView row = (TextView) holder.itemView;
        // A ThirdViewItem shows its label on a second line under its text; any other item shows
        // its text alone.
        row.setText(item instanceof ThirdViewItem ? item.text + "\n" + ((ThirdViewItem) item).label : item.text);
        // The position is read when the row is tapped, not when it is bound, so it follows the row
        // if items before it moved since binding.
        row.setOnClickListener(v -> sheet.onItemClicked(item, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
