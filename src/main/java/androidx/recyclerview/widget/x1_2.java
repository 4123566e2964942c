package androidx.recyclerview.widget;

import android.view.View;

/**
 * What a bounds check asks of a list: its start (j) and end (d), its child at an index (i) and a
 * child's start (e) and end (l).
 */
public interface x1_2 {
    int j();

    int d();

    View i(int index);

    int e(View child);

    int l(View child);
}
