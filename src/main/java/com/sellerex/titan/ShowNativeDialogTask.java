/*
 * Builds a NativeDialogManager fragment from a title, a message, three button labels and a request
 * code, and shows it through the activity's fragment manager. The values travel as fragment
 * arguments under fixed keys, with the request code stored under "id". A dialog that is shown
 * successfully is kept in the static currentDialog field.
 */
package com.sellerex.titan;

import android.app.FragmentManager;
import android.os.Bundle;

public final class ShowNativeDialogTask implements Runnable
{
    public final String title;
    public final String message;
    public final String button;
    public final String button2;
    public final String button3;
    public final int requestCode;
    public final GameApp activity;

    public ShowNativeDialogTask(final String title, final String message, final String button, final String button2, final String button3, final int requestCode, final GameApp activity)
    {
        this.title = title;
        this.message = message;
        this.button = button;
        this.button2 = button2;
        this.button3 = button3;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        final NativeDialogManager dialog = new NativeDialogManager();
        // Style 0 is DialogFragment.STYLE_NORMAL, here combined with the device default dialog
        // theme.
        dialog.setStyle(0, android.R.style.Theme_DeviceDefault_Dialog);

        Bundle bundle = new Bundle();
        bundle.putString("title", this.title);
        bundle.putString("message", this.message);
        bundle.putString("button", this.button);
        bundle.putString("button2", this.button2);
        bundle.putString("button3", this.button3);
        bundle.putInt("id", this.requestCode);
        // The arguments must be set before show, because the platform rejects setArguments on a
        // fragment that is already added.
        dialog.setArguments(bundle);

        final FragmentManager ft = this.activity.getFragmentManager();
        try
        {
            // If show throws, for example after the activity has saved its state, currentDialog
            // keeps its old value and the error goes to GameApp.debuggerException.
            dialog.show(ft, "NativeDialog");
            NativeDialogManager.currentDialog = dialog;
        }
        catch (final Exception ex)
        {
            GameApp.debuggerException(ex);
        }
    }
}
