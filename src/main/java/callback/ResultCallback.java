/*
 * Gets a result of type T together with an int status.
 */
package callback;

public interface ResultCallback<T> {
    void onResult(T result, int status);
}
