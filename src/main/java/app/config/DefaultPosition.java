/*
 * Shared d_2 instance, built with a null argument, exposed under three names.
 */
package app.config;

import androidx.appcompat.app.d_2;

public final class DefaultPosition {

    public static final d_2 DEFAULT = new d_2((Object) null);
    public static final d_2 executor = DEFAULT, dispatcher = DEFAULT;
}
