/*
 * A callback pair that reports a progress count as a long, or an exception on failure.
 */
package app.conversation.manager;

public interface HistoryListener {
  void onProgress(long count);
  void onError(Exception e);
}
