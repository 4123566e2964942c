/*
 * Shows a modal message dialog with either a confirm button or confirm and cancel buttons, keeping
 * one shared dialog and layout in static fields. Each call stores the caller's listeners, then
 * either refreshes the existing layout or builds a new layout and dialog when the context differs.
 * The layout always calls the fixed wrapper listeners, which dismiss and then forward to the
 * listener stored at click time.
 */
package com.elvano.bcore.view;

import android.content.Context;
import android.view.View;

import com.elvano.bcore.view.layout.ButtonLayout;

public class ButtonDialog extends SimpleDialog {
	public static void show(Context context, String title, String tip, onDefineListener defineListener) {
		mDefineListener = defineListener;
		// Reuse requires the very same Context instance, so a different context always gets a
		// fresh layout and dialog.
		if (mDialog != null && mLayout != null && mContext == context) {
			// 1: confirm button only
			mLayout.updateContent(title, tip, 1);
		} else {
			// The layout gets the wrappers rather than the caller's listener, so a later show on
			// the same context only has to replace the static field.
			mLayout = new ButtonLayout(context, title, tip, mineDefineListener);
			mDialog = new ButtonDialog(context, mLayout);
			mContext = context;
		}
		mDialog.show();
	}

	public static void show(Context context, String title, String tip,
			onDefineListener defineListener, onCancelListener cancelListener) {
		mDefineListener = defineListener;
		mCancelListener = cancelListener;
		if (mDialog != null && mLayout != null && mContext == context) {
			// 2: confirm and cancel buttons
			mLayout.updateContent(title, tip, 2);
		} else {
			mLayout = new ButtonLayout(context, title, tip, mineDefineListener,
					mineCancelListener);
			mDialog = new ButtonDialog(context, mLayout);
			mContext = context;
		}
		mDialog.show();
	}

	private static ButtonLayout mLayout;
	private static Context mContext;
	static ButtonDialog mDialog;
	static onDefineListener mDefineListener;
	static onCancelListener mCancelListener;

	private static onDefineListener mineDefineListener = new onDefineListener() {
		@Override
		public void onClick() {
			if (mDialog != null) {
				mDialog.dismiss();
			}
			if (mDefineListener != null) {
				mDefineListener.onClick();
			}
		}
	};

	private static onCancelListener mineCancelListener = new onCancelListener() {
		@Override
		public void onClick() {
			if (mDialog != null) {
				mDialog.dismiss();
			}
			if (mCancelListener != null) {
				mCancelListener.onClick();
			}
		}
	};

	private ButtonDialog(Context context, View v) {
		super(context, v);
	}

	public static interface onDefineListener {
		public void onClick();
	}

	public static interface onCancelListener {
		public void onClick();
	}
}
