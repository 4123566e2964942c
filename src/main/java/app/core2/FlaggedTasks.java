/*
 * Four shared FlaggedTask instances built once at class load: an enabled and a disabled task with
 * a null scope, and an enabled and a disabled task bound to TaskScope.DEFAULT.
 */
package app.core2;

import app.core.TaskScope;

public final class FlaggedTasks {
    public static final FlaggedTask defaultOff = new FlaggedTask(null, false);
    public static final FlaggedTask defaultOn = new FlaggedTask(null, true);
    public static final FlaggedTask sharedOff;
    public static final FlaggedTask sharedOn;

    static {
        TaskScope scope = TaskScope.DEFAULT;
        sharedOff = new FlaggedTask(scope, false);
        sharedOn = new FlaggedTask(scope, true);
    }
}
