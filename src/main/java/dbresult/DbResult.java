package dbresult;

/**
 * The outcome of a database read or write: the data read or written and whether the query ran.
 */
public final class DbResult<T> {
    public final T data;
    public final boolean success;

    public DbResult(T data, boolean success) {
        this.data = data;
        this.success = success;
    }
}
