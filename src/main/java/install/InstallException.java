package install;

/** Install was given an api key, domain or app id that is not valid. */
public final class InstallException extends RuntimeException {
    public InstallException(String message) {
        super(message);
    }
}
