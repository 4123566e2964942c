/*
 * Wraps one inflated list row whose root view is itself the TextView, so the row and its text are
 * the same view.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

/** One clickable line of text in an FAQ list. */
final class TextRowHolder extends RecyclerView.ViewHolder {
    final TextView text;

    TextRowHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__list_row, parent, false));
        text = (TextView) itemView;
    }
}
