/*
 * Closes the reply box's search input when the keyboard's search action fires. It returns true to
 * consume that action, and false to leave any other action to default handling.
 */
package app.chat.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final public class DoneActionListener implements TextView.OnEditorActionListener {
    public final ReplyBoxView owner;

    public DoneActionListener(ReplyBoxView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            owner.closeSearchInput();
            return true;
        } else {
            return false;
        }
    }
}
