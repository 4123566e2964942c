/*
 * Builds each token's regex for AbstractTextFilter from the non-boundary assertion \B and the
 * quoted token.
 */
package app.conversation2;

public final class WordInnerFilter extends AbstractTextFilter {
    public WordInnerFilter() {
    }
    @Override
    public final String wrapPattern(String regex) {
        return androidx.appcompat.app.e_2.c("\\B", regex);
    }
}
