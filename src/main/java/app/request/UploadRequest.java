package app.request;

/**
 * Who the refused request was for: the user's identifier and email, the token and the suffix of
 * the failure's key.
 */
public final class UploadRequest {
    public final String firstPart;
    public final String secondPart;
    public String extra;
    public String suffix;

    public UploadRequest(String firstPart, String secondPart) {
        this.firstPart = firstPart;
        this.secondPart = secondPart;
    }
}
