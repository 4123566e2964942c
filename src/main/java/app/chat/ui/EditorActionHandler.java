package app.chat.ui;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import sheet.SmartIntentSheet;
import app.smartintentui.QuaraToViewListener;

/**
 * Mode 0 serves the reply box and other modes serve the smart intent view. Every branch returns
 * false, so the action is never reported as consumed.
 */
final public class EditorActionHandler implements TextView.OnEditorActionListener {
    public final int mode;
    public final Object target;

    public EditorActionHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (mode) {
            case 0:
                // Send is routed through the send button's click so that it follows exactly the
                // same path as a tap.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    ((ReplyBoxView)target).sendButton.performClick();
                }
                return false;
            default:
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    ((ChatSessionImpl)((SmartIntentSheet)target).listener).onQuaraToSend();
                    return false;
                }
                // The search runs with the field's current text, and the helper call on the input
                // runs only when the input exists.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SmartIntentSheet tq = (SmartIntentSheet)target;
                    QuaraToViewListener listener = tq.listener;
                    Editable text = tq.editText.getText();
                    ((ChatSessionImpl)listener).onQuaraToSearch(text);
                    EditText input = tq.editText;
                    if (input != null) {
                        com.helpshift.util.b_2.hideKeyboard(tq.context, input);
                    }
                }
                return false;
        }
    }
}
