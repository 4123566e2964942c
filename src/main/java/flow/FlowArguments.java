package flow;

import app.core.NetworkTask;

import com.helpshift.util.l_2;

/** The SDK's settings from the server, fetched again on request. */
public final class FlowArguments {
    public static void refresh() {
        if (l_2.c != null) {
            l_2.c.platform.runSerial(new NetworkTask(l_2.c, null, 0));
        }
    }
}
