/*
 * Stand-in for the database error of the outside framework that the SDK was built against (a
 * repackaged xUtils 2).
 */
package com.elvano.android.framework.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
