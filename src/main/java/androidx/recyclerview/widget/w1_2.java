package androidx.recyclerview.widget;

/**
 * A child's bounds (d, e) against its parent's (b, c), checked with the flags in a: bits 0-2
 * compare the child's start with the parent's start, 4-6 with the parent's end, 8-10 and 12-14
 * the child's end likewise; in each group 1 means greater, 2 equal, 4 less.
 */
public final class w1_2 {
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;

    private static int compare(int x, int y) {
        return x > y ? 1 : x == y ? 2 : 4;
    }

    public final boolean a() {
        if ((a & 0x7) != 0 && (a & compare(d, b)) == 0) {
            return false;
        }
        if ((a & 0x70) != 0 && (a & (compare(d, c) << 4)) == 0) {
            return false;
        }
        if ((a & 0x700) != 0 && (a & (compare(e, b) << 8)) == 0) {
            return false;
        }
        return (a & 0x7000) == 0 || (a & (compare(e, c) << 12)) != 0;
    }
}
