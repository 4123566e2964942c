/*
 * Shows a dialog-like card directly in a window. A scroll container holds a rounded white column
 * with a title, a body (plain text or any caller view) and a BottomLayout with cancel and confirm
 * buttons. A static show builds an instance, stores the caller's listeners in its fields and adds
 * it to the WindowManager with centered, wrap-content parameters. Type 1 wires both buttons, while
 * type 2 hides cancel and keeps only confirm. Text sizes and padding all scale with
 * OtherUtils.getLayoutWidth.
 */
package com.mellerel.demo.platform.sdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellerel.demo.platform.sdk.layout.BottomLayout;

public class DialogUtil extends ScrollView {

    private TextView mTitleLayout;
    private View mTipText;
    private BottomLayout mBottom;

    /**
     * mLayoutWidth has to be read before createLinearLayout, because every child size is computed
     * from it.
     */
    @SuppressWarnings("deprecation")
    private DialogUtil(Context context, String title, String tip,int type) {
        super(context);
        mLayoutWidth=OtherUtils.getLayoutWidth(context);
        View layout = createLinearLayout(context, title, tip, type);
        addView(layout);
    }

    @SuppressWarnings("deprecation")
    private DialogUtil(Context context, String title, View tip,int type) {
        super(context);
        mLayoutWidth=OtherUtils.getLayoutWidth(context);
        View layout = createLinearLayout(context, title, tip, type);
        addView(layout);
    }

    /**
     * The click handlers read mDefineListener and mCancelListener only when a click happens, so
     * show can assign them after the constructor returns. Children are added top to bottom: title,
     * body, button bar.
     */
    private  View createLinearLayout(Context context, String title, View tip,int type) {
        LinearLayout tipLayout = createParentLayout(context);
        mTitleLayout = createTitleView(context, title);
        mTipText = tip;
        mBottom = new BottomLayout(context);
        mBottom.setRightText("confirm");
        mBottom.setLeftText("cancel");
        // Type 2 hides the cancel button and attaches no handler to it, leaving confirm to fill
        // the row.
        if (type == 2) {
            mBottom.setVisible(false, true);
        }
        // Only type 1 gets a cancel handler. Any type other than 1 or 2 would show cancel with no
        // handler attached.
        if (type==1) {
            mBottom.setLeftButtonListener(new OnClickListener() {              
                @Override
                public void onClick(View v) {
                    mWindow.removeView(DialogUtil.this);
                    mCancelListener.clickCancel();
                }
            });
        }
        mBottom.setRightButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {                
                mWindow.removeView(DialogUtil.this);
                mDefineListener.clickConfirm();
                
            }
        });

        tipLayout.addView(mTitleLayout);
        tipLayout.addView(mTipText);
        tipLayout.addView(mBottom);
        return tipLayout;
    }

    /**
     * ScrollView is a FrameLayout, so the child takes FrameLayout.LayoutParams, and gravity CENTER
     * centers it. The minimum width keeps the card at least the full layout width even for short
     * text, e.g. 900 px on a 1080x1920 screen. The white background has corners rounded by
     * 8*width/600.
     */
    private  LinearLayout createParentLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundDrawable(OtherUtils.getDrawable(context, Color.WHITE));
        layout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new 
                FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout.setMinimumWidth(mLayoutWidth);
        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);
        return layout;
    }
    /**
     * Wraps the plain-text tip in a TextView so both constructors share the View-based builder.
     */
    private View createLinearLayout(Context context, String title, String tip,int type) {
        return createLinearLayout(context, title, createTextView(context, tip),type);
    }
    /**
     * Text size and bottom padding are both 30*width/600, which is 45 px at width 900. The padding
     * separates the body from the button bar.
     */
    private TextView createTextView(Context context, String tip) {
        FrameLayout.LayoutParams layoutParams = new 
                FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView textview = new TextView(context);
        textview.setGravity(Gravity.CENTER);
        textview.setTextColor(Color.GRAY);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*mLayoutWidth/600);
        textview.setLayoutParams(layoutParams);
        textview.setPadding(0, 0, 0, 30*mLayoutWidth/600);
        textview.setText(tip);
        return textview;
    }
    /**
     * Text size is 40*width/600, with top and bottom padding of 15*width/600. Integer division
     * truncates, so width 900 gives 60 px text and 22 px padding.
     */
    private TextView createTitleView(Context context, String title) {
        FrameLayout.LayoutParams layoutParams = new 
                FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.GRAY);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40*mLayoutWidth/600);
        titleView.setLayoutParams(layoutParams);
        titleView.setPadding(0, 15*mLayoutWidth/600, 0, 15*mLayoutWidth/600);
        return titleView;
    }

    /**
     * WRAP_CONTENT lets the window size itself to the card. TRANSLUCENT gives the window an alpha
     * channel, so the pixels outside the rounded corners can stay transparent.
     */
    private WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.format = PixelFormat.TRANSLUCENT;
        wmParams.gravity = Gravity.CENTER;
        return wmParams;
    }

    /**
     * Callback for the right (confirm) button, invoked on every click of it.
     */
    public interface onDefineListener {
        void clickConfirm();
    }
    /**
     * Callback for the left (cancel) button, wired only for type 1 dialogs.
     */
    public interface onCancelListener {
        void clickCancel();
    }
    private int mLayoutWidth;
    onDefineListener mDefineListener;
    onCancelListener mCancelListener;
    /**
     * Static, so each show call overwrites it with the WindowManager of the latest context.
     */
    static WindowManager mWindow;


    /**
     * Confirm-only dialog: type 2 hides the cancel button, so no cancel listener is taken.
     */
    public static void show(Context context, String title, String tip, onDefineListener defineListener) {
        mWindow = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DialogUtil layout = new DialogUtil(context, title, tip,2);      
        layout.mDefineListener = defineListener;
        mWindow.addView(layout, layout.getParams());
    }

    /**
     * Two-button dialog whose body is the caller's view, added as-is under the title.
     */
    public static void show(Context context, String title, View tip, onDefineListener defineListener, onCancelListener cancelListener) {
        mWindow = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DialogUtil layout = new DialogUtil(context, title, tip,1);
        layout.mDefineListener = defineListener;
        layout.mCancelListener = cancelListener;
        mWindow.addView(layout, layout.getParams());
    }
    /**
     * Two-button dialog with a plain-text body.
     */
    public static void show(Context context, String title, String tip, onDefineListener defineListener, onCancelListener cancelListener) {
        mWindow = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DialogUtil layout = new DialogUtil(context, title, tip,1);
        layout.mDefineListener = defineListener;
        layout.mCancelListener = cancelListener;
        mWindow.addView(layout, layout.getParams());
    }

}
