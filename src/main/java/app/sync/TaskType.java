/*
 * Kinds of sync work; SyncDispatcher treats ordinals 1, 2 and 4 as needing auth.
 */
package app.sync;

public enum TaskType {
	MIGRATION,
	SYNC_USER,
	PUSH_TOKEN,
	CLEAR_USER,
	CONVERSATION,
	FAQ,
	ANALYTICS,
	CONFIG
}
