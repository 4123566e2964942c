/*
 * Handler that SyncDispatcher runs for each dispatched type registered to it.
 */
package app.sync;

public interface TaskCallback {
	void onEvent(TaskType eventType);
}
