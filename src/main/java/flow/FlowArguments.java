package flow;

import app.core.NetworkTask;

import com.helpshift.util.l_2;

/** The SDK's settings from the server, fetched again on request. */
public final class FlowArguments {
    public static void refresh() {
        if (l_2.core != null) {
            l_2.core.platform.runSerial(new NetworkTask(l_2.core, null, 0));
        }
    }
}
