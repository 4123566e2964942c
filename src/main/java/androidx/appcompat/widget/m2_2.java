package androidx.appcompat.widget;

import app.core2.BaseTask;
import app.sync.DispatchTask;

/** Runs the SDK's tasks: it wraps a task in the dispatch task that carries it to its thread. */
public interface m2_2 {
    DispatchTask newAdapter(BaseTask task);
}
