/*
 * Integer resource identifiers for three dimension resources; the private constructor prevents
 * instances.
 */
package com.sellerex.yoozoo_android;

public final class R$dimen {
    public static final int h5sdk_picker_image_cover_size = 2131099799;
    public static final int h5sdk_player_jc_start_button_w_h_fullscreen = 2131099800;
    public static final int h5sdk_player_jc_start_button_w_h_normal = 2131099801;

    private R$dimen() {
    }
}
