/*
 * Lifecycle hooks that receive a Context when initializing and when releasing.
 */
package app.startup;

import android.content.Context;

public interface StartupCallbacks {
  
  void onInit(Context context);

  void onRelease(Context context);
  
}
