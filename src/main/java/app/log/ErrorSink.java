package app.log;

/**
 * Gets what the live connection receives, and its failures.
 */
public interface ErrorSink {
    void receive(String text);

    void report(String error);
}
