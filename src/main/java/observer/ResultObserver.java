package observer;

/**
 * Gets the result a task hands on.
 */
public interface ResultObserver {
    void onResult(Object result);
}
