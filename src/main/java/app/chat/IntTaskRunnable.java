/*
 * Wraps one deferred action in a Runnable that holds an int and a target object. The kind code
 * picks which action fires when it runs: kind 0 passes the int to the target's B, and kind 1
 * smooth-scrolls the target's RecyclerView to that position. Any other kind starts the target
 * Intent for a result, using the int as the request code.
 */
package app.chat;

import android.content.Intent;

import androidx.appcompat.app.b_2;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.l_2;
import com.linecorp.nova.android.NovaNative;

public final class IntTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    /**
     * Argument order differs from field order: the value comes first and the kind comes last.
     */
    public IntTaskRunnable(int value, Object target, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((b_2) this.target).B(this.value);
                return;
            case 1:
                l_2 picker = (l_2) this.target;
                RecyclerView recyclerView = picker.f0;
                int i = this.value;
                // Does nothing while layout is suppressed or when no layout manager is attached.
                if (!recyclerView.isLayoutSuppressed()) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.smoothScrollToPosition(recyclerView, null, i);
                        return;
                    }
                    return;
                }
                return;
            default:
                NovaNative.m_activity.startActivityForResult((Intent) this.target, this.value);
                return;
        }
    }
}
