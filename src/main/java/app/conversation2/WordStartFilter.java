package app.conversation2;

// Matches tokens at the start of a word
public final class WordStartFilter extends AbstractTextFilter {
    public WordStartFilter() {
    }
    @Override
    public final String wrapPattern(String regex) {
        // Passes the token with "\\b", the regex word boundary.
        return androidx.appcompat.app.e_2.c("\\b", regex);
    }
}
