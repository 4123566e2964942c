package com.helpshift.util;

import app.conversation2.ActionHandler;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list that remembers the screen (a) that shows its items.
 */
public final class j_2<T> extends ArrayList<T> {
    public ActionHandler a;

    public j_2() {
    }

    public j_2(Collection<? extends T> items) {
        super(items);
    }
}
