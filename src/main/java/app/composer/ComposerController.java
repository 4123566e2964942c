package app.composer;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.helpshift.R;

/**
 * The reply box's input field and buttons as the presenter sets them: whether an attachment may
 * be added, and whether the send button works.
 */
public final class ComposerController {
    public final Context context;
    public final EditText inputField;
    public final ImageButton sendButton;
    public final ImageButton attachButton;

    public ComposerController(Context context, EditText inputField, ImageButton sendButton, ImageButton attachButton) {
        this.context = context;
        this.inputField = inputField;
        this.sendButton = sendButton;
        this.attachButton = attachButton;
    }

    /** True while the reply box's views are on the screen. */
    public final boolean isAttached() {
        return inputField.isAttachedToWindow();
    }

    public final void setAttachmentsEnabled(boolean enabled) {
        attachButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public final void disableSendButton() {
        sendButton.setEnabled(false);
        android.content.res.TypedArray attributes = context.getTheme().obtainStyledAttributes(new int[]{R.attr.hs__reply_button_disabled_alpha});
        sendButton.setImageAlpha(attributes.getInt(0, 0));
        attributes.recycle();
    }
}
