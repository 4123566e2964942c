package com.helpshift.util;

/** The callback of a request that is sent again later: a(result) when it worked, b(error) when it failed. */
public interface c_2 {
    void a(Object result);

    void b(Exception error);
}
