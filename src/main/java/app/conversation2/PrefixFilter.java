/*
 * Builds each token's regex for AbstractTextFilter from "^" and the quoted token.
 */
package app.conversation2;

public final class PrefixFilter extends AbstractTextFilter {
    public PrefixFilter() {
    }
    @Override
    public final String wrapPattern(String regex) {
        return androidx.appcompat.app.e_2.c("^", regex);
    }
}
