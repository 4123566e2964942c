/*
 * Immutable span of one token match inside a lower-cased option label, as a start offset and a
 * length.
 */
package app.conversation2;

public final class MatchRange {
    public final int start;
    public final int length;
    public MatchRange(int start, int length) {
        this.start = start;
        this.length = length;
    }
}
