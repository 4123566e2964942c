package download;

/**
 * Takes download requests.
 */
public interface ResponseSink {
}
