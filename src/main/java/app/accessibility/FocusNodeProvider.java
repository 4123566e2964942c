/*
 * Adds focus lookup to DelegateNodeProvider. The focus type goes to the delegate's w, and the
 * resulting holder is unwrapped, with null when none comes back.
 */
package app.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

import androidx.appcompat.app.r_2;

public final class FocusNodeProvider extends DelegateNodeProvider {

	public FocusNodeProvider(r_2 delegate) {
		super(delegate);
	}

	@Override
	public final AccessibilityNodeInfo findFocus(int focus) {
		NodeInfoHolder node = delegate.w(focus);
		return node == null ? null : node.info;
	}
	
}
