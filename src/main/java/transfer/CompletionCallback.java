/*
 * Receives a finished transfer's outcome, url, data, HTTP code and MIME type.
 */
package transfer;

public interface CompletionCallback {
    void onResult(boolean success, String url, Object data, int httpResponseCode, String mimeType);
}
