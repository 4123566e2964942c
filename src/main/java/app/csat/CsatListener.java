package app.csat;

/**
 * Hears the satisfaction survey being answered: the rating (1 to 5) and the person's comment.
 */
public interface CsatListener {
    void onCsatSubmitted(int rating, String feedback);
}
