/*
 * A process-wide StartupCallbacks implementation held in INSTANCE. Neither hook does work on the
 * caller's thread. Each hook posts to AppExecutors.mainExecutor: a j_2 on init and a ContextAction
 * on release, both given this manager and the context.
 */
package app.startup;

import android.content.Context;

import androidx.appcompat.app.z_2;
import androidx.appcompat.widget.j_2;

import executors.AppExecutors;
import tasks.ContextAction;

import java.util.ArrayList;

public final class StartupManager implements StartupCallbacks {

  public final static Object LOCK = new Object();
  
  public static StartupManager INSTANCE = new StartupManager();
  
  public ArrayList items = new ArrayList<>();
  
  public z_2 callback;
  
  
  @Override
  public final void onInit(final Context context) {
    AppExecutors.mainExecutor.execute(new j_2(this, context, 3));
  }
  
  
  @Override
  public final void onRelease(final Context context) {
    AppExecutors.mainExecutor.execute(new ContextAction(this, context, 1));
  }
  
}
