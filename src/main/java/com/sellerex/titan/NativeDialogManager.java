package com.sellerex.titan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import java.util.Vector;

/**
 * Only one native dialog is visible at a time. Further requests wait in pendingDialogs and are
 * shown in request order.
 */
public class NativeDialogManager extends DialogFragment {

    // The last id handed out for a native dialog. It is incremented for each
    // new native dialog.
    public static int dialogCounter = 1000;

    /**
     * The dialog that is open currently, or null if no dialog is open.
     */
    public static NativeDialogManager currentDialog = null;

    /**
     * Dialogs requested via ShowDialog() while another dialog was visible. They
     * wait here until the current dialog is dismissed and are then shown one
     * after the other.
     */
    public static final Vector<PendingDialog> pendingDialogs = new Vector<PendingDialog>();

    /**
     * Shows a native dialog, or queues it if another dialog is currently
     * visible. A queued dialog is shown once the current one is dismissed.
     *
     * @param title The title for the dialog box.
     * @param message The message for the dialog box.
     * @param button The first button for the dialog box.
     * @param button2 The second button for the dialog box.
     * @param button3 The third button for the dialog box.
     * @return The id of the new dialog.
     */
    public static int ShowDialog(final String title, final String message, final String button, final String button2, final String button3) {
        // Pre-increment, so the first id is 1001. Every call takes a new id, whether the dialog is
        // shown now or queued.
        final int dialogId = ++dialogCounter;
        if(currentDialog == null) {
            final GameApp app = GameApp.getInstance();
            app.runOnUiThread(new ShowNativeDialogTask(title, message, button, button2, button3, dialogId, app));
        } else {
            // A queued dialog keeps the id already returned to the caller, so the later dismissal
            // reports that same id.
            final PendingDialog dialog = new PendingDialog();
            dialog.title = title;
            dialog.message = message;
            dialog.button = button;
            dialog.button2 = button2;
            dialog.button3 = button3;
            dialog.requestCode = dialogId;
            pendingDialogs.add(dialog);
        }

        return dialogId;
    }

    /**
     * Dismiss all dialogs manually.
     */
    public static void nativeDialogDismissAll() {
        // The queue is cleared first and dismissed is set before dismiss(). The onDismiss that
        // follows then neither shows a queued dialog nor reports to native code.
        pendingDialogs.clear();
        NativeDialogManager dialog = currentDialog;
        currentDialog = null;
        if(dialog != null) {
            dialog.dismissed = true;
            try {
                dialog.dismiss();
            } catch (Exception e) {
                GameApp.debuggerException(e);
            }
        }
        GameApp.getInstance().getView();
    }

    /**
     * The id of this dialog. It is passed back to the native code when the
     * dialog is dismissed.
     */
    public int dialogId = -1;

    /**
     * {@code true} once the dismissal of this dialog has been handled.
     */
    public boolean dismissed = false;

    public final void notifyDialogDismissed(final int id, final int result) {
        // Each dialog reports its dismissal at most once. After nativeDialogDismissAll or
        // startupDismiss, onDismiss returns here without notifying.
        if(dismissed != false) {
            return;
        }
        dismissed = true;

        currentDialog = null;

        final Context app = GameApp.getInstance();

        if(pendingDialogs.isEmpty() != true) {
            // There are more requests to add a dialog.
            // Show the next dialog.
            PendingDialog dialog = pendingDialogs.remove(0);
            final GameApp instance = GameApp.getInstance();
            instance.runOnUiThread(new ShowNativeDialogTask(dialog.title, dialog.message, dialog.button, dialog.button2, dialog.button3, dialog.requestCode, instance));
        } else {
            // Send a reconnect signal for the wifi.
            WifiManager wifi = (WifiManager)app.getSystemService(Context.WIFI_SERVICE);
            if(wifi != null) {
                try {
                    wifi.reconnect();
                } catch (Exception e) {
                }
            }
        }

        // Native code is told only after the next queued dialog has been scheduled.
        GameApp.dialogDismissed(id, result);
    }

    /**
     * Opens the system share chooser for a plain text.
     *
     * @param text A text to post.
     * @param title A title for the system dialog.
     */
    public static void ShowPostDialog(final String text, final String title) {
        final Context app = GameApp.getInstance();
        try {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            app.startActivity(Intent.createChooser(shareIntent, title));
        } catch (ActivityNotFoundException err) {
            GameApp.debuggerException(err);
        }
    }

    /**
     * Same as {@link #ShowPostDialog}, but also sets a subject.
     *
     * @param subject A subject for the post.
     * @param title A title for the system dialog.
     * @param text A text to post.
     */
    public static void ShowPostURLDialog(final String subject, final String title, final String text) {
        final Context app = GameApp.getInstance();
        try {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            app.startActivity(Intent.createChooser(shareIntent, title));
        } catch (ActivityNotFoundException err) {
            GameApp.debuggerException(err);
        }
    }

    public static boolean isDialogVisible() {
        return currentDialog != null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final GameApp app = GameApp.getInstance();
        // Without a running GameApp no dialog is created.
        if(app == null) {
            return null;
        }
        final DialogInterface.OnClickListener listener = new DialogButtonListener(this);
        final String title = getArguments().getString("title");
        final String button = getArguments().getString("button");
        final String button2 = getArguments().getString("button2");
        final String button3 = getArguments().getString("button3");
        final String message = getArguments().getString("message");

        this.dialogId = getArguments().getInt("id");

        // The neutral button is always added. button2 and button3 must be non-null, and an empty
        // string leaves out that button.
        AlertDialog.Builder builder = new AlertDialog.Builder(app, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle(title).setMessage(message).setNeutralButton(button, listener);
        if(button2.isEmpty() == false) {
            builder.setPositiveButton(button2, listener);
        }

        if(button3.isEmpty() == false) {
            builder.setNegativeButton(button3, listener);
        }

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        GameApp.getInstance().setSystemUiVisibility();
        // Notify the native code that the
        // dialog has been dismissed with the result value.
        notifyDialogDismissed(dialogId, 0);
    }

    public void startupDismiss() {
        // Set before dismiss() so the resulting onDismiss does not notify native code or advance
        // the queue.
        dismissed = true;
        try {
            dismiss();
        } catch (Exception e) {
            GameApp.debuggerException(e);
        }
    }
}
