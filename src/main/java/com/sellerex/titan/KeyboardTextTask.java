/*
 * Runs one of three jobs chosen by type. Type 0 sends support user data to the SDK. Type 1 puts
 * text into the on-screen keyboard's edit field, or holds it until the field exists. Any other
 * type sets objPtr of a SupercellId to 0. The class of value must match the type; a mismatch
 * throws ClassCastException, which only case 0 catches.
 */
package com.sellerex.titan;

import android.text.Editable;

import app.helpshift.ActionTask;
import app.helpshift.RequestOptions;
import app.config.DefaultPosition;
import dispatch.DispatchRunnable;
import mapping.UserDataMapper;

import java.util.HashMap;

public final class KeyboardTextTask implements Runnable
{
    public final Object value;
    public final int type;

    public KeyboardTextTask(final int type, final Object value)
    {
        this.type = type;
        this.value = value;
    }

    @Override
    public final void run()
    {
        switch (this.type)
        {
            case 0:
                try
                {
                    // The flag is set before the conversion and the install check, so it stays
                    // true even if conversion throws or nothing is queued.
                    HelpshiftTitan.userDataSet = true;

                    final GameApp instance = GameApp.getInstance();
                    final RequestOptions hsUserData = (RequestOptions) this.value;
                    // The RequestOptions become a map, which ActionTask and DispatchRunnable carry
                    // to the executor along with the activity and the codes 0 and 3.
                    final HashMap<String, Object> setUserReply = UserDataMapper.toMap(hsUserData);

                    if (com.helpshift.util.l_2.isInstallCalled())
                    {
                        final androidx.appcompat.app.d_2 executor = DefaultPosition.executor;
                        final ActionTask actionTask = new ActionTask(0, instance, setUserReply);
                        executor.e(new DispatchRunnable(executor, actionTask, 3));
                    }
                }
                catch (final Exception ex) {}
                break;

            case 1:
                // When there is no dialog or no edit field, the text is kept in pendingText so it
                // is not lost.
                final KeyboardDialog d = KeyboardDialog.instance;
                if (d != null)
                {
                    final KeyboardEditText editText = d.editText;
                    if (editText != null)
                    {
                        final String text = (String) value;
                        // ignoreChanges is true only while the whole current content is swapped
                        // for the new text.
                        editText.ignoreChanges = true;
                        final Editable editableText = editText.getEditableText();
                        // Replacing the range 0 to length overwrites everything. For example,
                        // "abc" replaced with "hello" leaves exactly "hello".
                        editableText.replace(0, editableText.length(), text);
                        editText.ignoreChanges = false;
                        // The return skips pendingText, so the text is either delivered straight
                        // to the field or stored, never both.
                        return;
                    }
                }
                KeyboardDialog.pendingText = (String) this.value;
                break;

            default:
                ((SupercellId)this.value).objPtr = 0L;
                break;
        }
    }
}
