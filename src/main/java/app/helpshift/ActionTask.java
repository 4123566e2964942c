package app.helpshift;

import com.helpshift.util.l_2;

import java.io.Serializable;
import java.util.HashMap;

/** Kind 0: keeps the game's user data (argument, a map) as the custom metadata sent with conversations. */
public final class ActionTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ActionTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                l_2.core.config.store.L("key_custom_meta_storage", (Serializable) new HashMap<>((HashMap) argument));
                return;
            default:
                throw new IllegalArgumentException("Unknown task kind " + kind);
        }
    }
}
