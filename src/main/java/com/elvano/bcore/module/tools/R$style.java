/*
 * Holds one compile-time theme resource id for this package.
 */
package com.elvano.bcore.module.tools;

public final class R$style {

    public static final int Theme_PlayCore_Transparent = 2131689977;

    private R$style() {
    }
}
