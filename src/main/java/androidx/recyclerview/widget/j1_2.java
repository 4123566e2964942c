package androidx.recyclerview.widget;

import android.view.View;

/**
 * A row's view holder: a is its view, c() its position in the adapter, o() whether it may be
 * recycled.
 */
public class j1_2 extends RecyclerView.ViewHolder {
    public final View a;

    public j1_2(View view) {
        super(view);
        this.a = view;
    }

    public final int c() {
        return getAdapterPosition();
    }

    public final void o(boolean recyclable) {
        setIsRecyclable(recyclable);
    }
}
