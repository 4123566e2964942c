/*
 * Adds nothing to Executor; implementations accept Runnables through execute alone.
 */
package com.elvano.analysis.yzid.executor;

import java.util.concurrent.Executor;

public interface ThreadExecutor extends Executor {
}
