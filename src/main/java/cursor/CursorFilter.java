/*
 * Filters a cursor-backed adapter, which must also be a d2_2 and a CursorHolder or the casts fail.
 * performFiltering queries a new cursor for the constraint and publishResults swaps it in.
 * convertResultToString renders a row through the client.
 */
package cursor;

import android.database.Cursor;
import android.view.View;
import android.widget.Filter;

import androidx.appcompat.widget.d2_2;

public final class CursorFilter extends Filter {
    @Override
    public Filter.FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        d2_2 client = (d2_2) adapter;

        String s;
        // A null constraint queries with an empty string.
        if (constraint == null) s = "";
        else {
            client.getClass();
            s = constraint.toString();
        }

        Cursor cursor;

        // The query runs only while view o and its window are both visible; otherwise the result
        // is empty.
        if (!(client.o.getVisibility() == View.VISIBLE && client.o.getWindowVisibility() == View.VISIBLE)) {
            cursor = null;
        } else {
            try {
                // Runtime exceptions from the query give an empty result instead of failing the
                // filter.
                cursor = client.h(client.p, s);
                if (cursor != null) {
                    // Ensure the cursor window is filled.
                    cursor.getCount();
                }
            } catch (RuntimeException e) {
                // Swallow any exception raised by the query layer.
                cursor = null;
            }
        }

        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }

        return results;
    }

    @Override
    public CharSequence convertResultToString(Object result) {
        CursorAdapter client = adapter;
        Cursor c = (Cursor) result;
        return ((d2_2) client).d(c);
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        CursorAdapter client = adapter;
        Cursor c = ((CursorHolder) client).observedCursor;

        Object values = results.values;
        // Nothing is swapped on an empty result or when the query returned the cursor already
        // being observed.
        if (values != null && values != c) {
            Cursor resultCursor = (Cursor) values;
            ((d2_2) client).c(resultCursor);
        }
    }

    public CursorFilter(CursorAdapter adapter) {
        this.adapter = adapter;
    }

    public CursorAdapter adapter;
}
