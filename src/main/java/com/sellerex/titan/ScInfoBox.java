/*
 * Shows a vertical title-and-message box over the current activity's content. The constructor only
 * stores the texts and the listener. show builds the views on the UI thread and keeps them in
 * layout, and dismiss hands this object to DismissTask on the UI thread.
 */
package com.sellerex.titan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ScInfoBox {

    /**
     * One id shared by every box, generated on the first construction; -1 means none yet.
     */
    public static int viewId = -1;

    public String title;
    public String message;
    public View.OnClickListener buttonListener;
    public LinearLayout layout;

    public ScInfoBox(String title, String message, View.OnClickListener buttonListener) {
        if(viewId == -1) {
            viewId = View.generateViewId();
        }
        this.layout = null;
        this.title = title;
        this.message = message;
        this.buttonListener = buttonListener;
    }

    public static ScInfoBox make(String title, int length, String message, View.OnClickListener buttonListener) {
        return new ScInfoBox(title, message, buttonListener);
    }

    public void dismiss() {
        GameApp.getInstance().runOnUiThread(new DismissTask(0, this));
    }

    public void show() {
        final Activity app = GameApp.getInstance();
        app.runOnUiThread(() -> {
            // Build the box with title and message and put it over the activity's content
            layout = new LinearLayout(app);
            layout.setId(viewId);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView titleView = new TextView(app);
            titleView.setText(title);
            layout.addView(titleView);
            TextView messageView = new TextView(app);
            messageView.setText(message);
            layout.addView(messageView);
            // The listener is set on the whole box, so a tap anywhere on it fires it.
            layout.setOnClickListener(buttonListener);
            app.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        });
    }
}
