/*
 * Content observer that requeries the holder's observed cursor on each change while the holder is
 * observing.
 */
package cursor;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

public final class CursorObserver extends ContentObserver {
    public CursorObserver(CursorHolder state) {
        // Handler() binds to the constructing thread's Looper, so change callbacks run on that
        // thread.
        super(new Handler());
        this.state = state;
    }

    @Override
    public final boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public final void onChange(boolean selfChange) {
        CursorHolder state = this.state;

        if (state.observing) {
            Cursor observed = state.observedCursor;
            // Null or closed cursors are skipped, and requery's boolean result is stored in
            // state.cursor.
            if (observed != null && !observed.isClosed()) {
                state.cursor = state.observedCursor.requery();
            }
        }
    }

    public final CursorHolder state;
}
