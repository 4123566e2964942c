package com.helpshift.util;

/** Callbacks of a message view: a() when it is cleared, b(text) with the text it sends, such as a clicked link. */
public interface h_2 {
    void a();

    void b(String text);
}
