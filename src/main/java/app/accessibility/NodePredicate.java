/*
 * A single-method test applied to a View, true when it matches.
 */
package app.accessibility;

import android.view.View;

public interface NodePredicate {
	boolean matches(View view);
}
