/*
 * Receives a transfer's progress together with the url being fetched.
 */
package transfer;

public interface ProgressCallback {
    void notifyProgress(int progress, String url);
}
