package app.conversation3;

/**
 * What the person answered to the satisfaction survey: the rating (1 to 5) and a comment.
 */
public final class CsatResponse {
    public final int rating;
    public final String feedback;

    public CsatResponse(int rating, String feedback) {
        this.rating = rating;
        this.feedback = feedback;
    }
}
