/*
 * A BaseTask whose isEnabled reports a flag fixed at construction; the scope goes straight to
 * BaseTask and may be null.
 */
package app.core2;

import app.core.TaskScope;

public final class FlaggedTask extends BaseTask {
    public final boolean enabled;

    public FlaggedTask(TaskScope scope, boolean enabled) {
        super(scope);
        this.enabled = enabled;
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }
}
