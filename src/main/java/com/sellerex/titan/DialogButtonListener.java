/*
 * Forwards a dialog button click to the NativeDialogManager it was built with, passing the
 * manager's dialogId with a numeric button code.
 */
package com.sellerex.titan;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final NativeDialogManager manager;

    public DialogButtonListener(NativeDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Positive button maps to 1, negative to 2, anything else to 0.
        int i = 1;
        if (which != DialogInterface.BUTTON_POSITIVE) {
            i = which == DialogInterface.BUTTON_NEGATIVE ? 2 : 0;
        }
        NativeDialogManager dialogManager = this.manager;
        // dialogId is read from the manager when the click happens, not when the listener was
        // built.
        dialogManager.notifyDialogDismissed(dialogManager.dialogId, i);
    }
}
