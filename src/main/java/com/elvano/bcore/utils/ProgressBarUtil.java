/*
 * Shows and hides a full-screen dimmed overlay with a centered spinner on an Activity's content
 * view. Both methods post their work to the UI thread and share one static overlay, built once and
 * reused unless a show comes from another Activity.
 */
package com.elvano.bcore.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class ProgressBarUtil {

	/**
	 * Shared overlay; it stays set after hiding so the next show reuses it.
	 */
	static RelativeLayout relativeLayout ;
	public static void showProgressBar(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// An overlay created for another Activity is detached and dropped so a new one is
				// built with this Activity's context.
				if (relativeLayout != null && relativeLayout.getContext() != activity) {
					if (relativeLayout.getParent() != null) {
						((ViewGroup)relativeLayout.getParent()).removeView(relativeLayout);
					}
					relativeLayout = null;
				}
				if (relativeLayout == null) {
					relativeLayout = new RelativeLayout(activity);
					// Being clickable makes the overlay take touches meant for views beneath it.
					relativeLayout.setClickable(true);
					relativeLayout.setBackgroundColor(Color.parseColor("#CC000000"));
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
					relativeLayout.setLayoutParams(params);
					
					ProgressBar bar = new ProgressBar(activity);
					RelativeLayout.LayoutParams aparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					aparams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
					bar.setLayoutParams(aparams);
					relativeLayout.addView(bar);
				}
				// Skipping an attached overlay keeps repeated show calls from adding it twice.
				if (relativeLayout.getParent() == null) {					
					ViewGroup viewGroup = (ViewGroup)activity.findViewById(android.R.id.content);
					viewGroup.addView(relativeLayout);
				}
			}
		});
		
	}
	
	public static void hideProgressBar(final Activity activity) {
		
		// Nothing is removed when the overlay was never shown or is already removed.
		{
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (relativeLayout != null && relativeLayout.getParent() != null) {
						ViewGroup viewGroup = (ViewGroup)activity.findViewById(android.R.id.content);
						viewGroup.removeView(relativeLayout);
					}
				}
			});
			
		}
	}

}
