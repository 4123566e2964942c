package com.google.android.material.datepicker;

/**
 * Numbered kinds from 1 to n: c(n) lists them, b() gives a kind's index, a() compares two.
 */
public final class k_2 {
    public static int[] c(int count) {
        int[] kinds = new int[count];
        for (int i = 0; i < count; i++) {
            kinds[i] = i + 1;
        }
        return kinds;
    }

    public static int b(int kind) {
        return kind - 1;
    }

    public static boolean a(int kind, int other) {
        return kind == other;
    }
}
