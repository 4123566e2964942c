/*
 * Shows a modal list of text items whose click dismisses the dialog and reports the item's index
 * and text to the caller's listener, keeping the dialog in a static field.
 */
package com.elvano.bcore.view;

import android.content.Context;
import android.view.View;

import com.elvano.bcore.view.layout.ListLayout;

import java.util.List;

public class ListDialog extends SimpleDialog {
	public static void show(Context context, String title,
			List<String> textLists, onItemsListener itemListener) {
		mItemListener = itemListener;
		// The layout is rebuilt on every call because the items change; only the dialog is reused,
		// taking the new layout through setView while the context is unchanged.
		mLayout = new ListLayout(context, title, textLists, mineItemListener);
		if (mDialog == null || mContext != context) {
			mDialog = new ListDialog(context, mLayout);
			mContext = context;
		} else {
			mDialog.setView(mLayout);
		}
		mDialog.show();
	}

	static onItemsListener mItemListener;
	static ListDialog mDialog;

	private static ListLayout mLayout;
	private static Context mContext;

	/**
	 * Reads mItemListener at click time, so it reaches the listener from the latest show call.
	 */
	private static onItemsListener mineItemListener = new onItemsListener() {
		@Override
		public void onClick(int which, String text) {
			if (mDialog != null) {
				mDialog.dismiss();
			}
			if (mItemListener != null) {
				mItemListener.onClick(which, text);
			}
		}
	};

	public static interface onItemsListener {
		public void onClick(int which, String text);
	}

	private ListDialog(Context context, View v) {
		super(context, v);
	}
}
