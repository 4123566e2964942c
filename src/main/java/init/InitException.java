package init;

/** Install was called before the SDK was initialised. */
public final class InitException extends RuntimeException {
    public InitException(String message) {
        super(message);
    }
}
