package androidx.recyclerview.widget;

import java.util.ArrayList;

/**
 * The list's item animator: rows being faded in (o), the batches waiting to start (l) and how
 * long a fade takes (c, in ms).
 */
public class m_2 extends DefaultItemAnimator {
    public final ArrayList<RecyclerView.ViewHolder> o = new ArrayList<>();
    public final ArrayList<ArrayList<RecyclerView.ViewHolder>> l = new ArrayList<>();
    public long c = getAddDuration();
}
