package app.upload;

/**
 * Hears how a message's attachment transfer goes.
 */
public interface UploadListener extends download.ResponseListener {
}
