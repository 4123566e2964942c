package app.flow;

import android.content.Context;

/**
 * Makes sure the support SDK knows the application's context before it handles something the
 * system hands it, such as a push.
 */
public final class FlowArguments {
    public static void init(Context context) {
        synchronized (com.helpshift.util.l_2.installLock) {
            if (com.helpshift.util.l_2.appContext == null) {
                com.helpshift.util.l_2.appContext = context;
            }
        }
    }
}
