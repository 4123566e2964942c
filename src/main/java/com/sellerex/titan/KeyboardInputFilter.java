package com.sellerex.titan;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps the printable ASCII characters and line breaks of an edit, for fields that take no
 * extended input.
 */
public final class KeyboardInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder(end - start);
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c == '\n' || (c >= ' ' && c <= '~')) {
                kept.append(c);
            }
        }
        // null keeps the edit as it is.
        return kept.length() == end - start ? null : kept;
    }
}
