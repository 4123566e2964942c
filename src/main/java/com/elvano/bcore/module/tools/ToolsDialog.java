/*
 * Builds an alert with a title, a message and a vertical column of buttons, then reports which
 * button was tapped or that the alert was cancelled. Call the setters before show(), because
 * show() creates the dialog from the builder at that moment, and later builder changes don't reach
 * it.
 */
package com.elvano.bcore.module.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * alert 对话框：标题、内容和一列按钮
 */
public class ToolsDialog {

    private final Activity mActivity;
    private final AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;

    public ToolsDialog(Activity activity) {
        mActivity = activity;
        mBuilder = new AlertDialog.Builder(activity);
    }

    public void setTitle(String title) {
        mBuilder.setTitle(title);
    }

    public void setContent(String content) {
        mBuilder.setMessage(content);
    }

    public void setButtonEvent(final ButtonEvent event, String[] buttons) {
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < buttons.length; i++) {
            // Each button captures its own index, e.g. buttons {"Yes","No"} report position 1 when
            // No is tapped.
            final int position = i;
            Button button = new Button(mActivity);
            button.setText(buttons[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mDialog is set in show(), so a tap can only arrive after show(); dismiss
                    // does not fire the cancel listener, so a tap is reported once.
                    mDialog.dismiss();
                    event.callBack(true, position);
                }
            });
            layout.addView(button);
        }
        mBuilder.setView(layout);
        mBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                event.callBack(false);
            }
        });
    }

    public void show() {
        mDialog = mBuilder.create();
        mDialog.show();
    }
}
