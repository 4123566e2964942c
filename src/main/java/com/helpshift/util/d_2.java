package com.helpshift.util;

/** A result callback: e gets the value on success, g gets the failure. */
public interface d_2<T, E> {
    void e(T result);

    void g(E error);
}
