/*
 * Adapts an r_2 delegate to Android's AccessibilityNodeProvider. Node creation unwraps the
 * NodeInfoHolder the delegate returns, actions are forwarded unchanged, and text search yields
 * null. Subclasses reuse the same delegate field.
 */
package app.accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.appcompat.app.r_2;

import java.util.List;

public class DelegateNodeProvider extends AccessibilityNodeProvider {
	
	public final r_2 delegate;
	
	public DelegateNodeProvider(r_2 delegate) {
		this.delegate = delegate;
	}

	@Override
	public final AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
		NodeInfoHolder node = delegate.t(virtualViewId);
		// A missing holder maps to null instead of dereferencing it.
		return node == null ? null : node.info;
	}

	@Override
	public final List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
		return null;
	}

	@Override
	public final boolean performAction(int virtualViewId, int action, Bundle arguments) {
		return delegate.J(virtualViewId, action, arguments);
	}

}
