/*
 * Integer resource identifiers for four styles, as compile-time constants copied into referencing
 * code; the class cannot be instantiated.
 */
package com.sellerex.yoozoo_android;

public final class R$style {
    public static final int Theme_PlayCore_Transparent = 2131689977;
    public static final int h5sdk_player_jc_popup_toast_anim = 2131690209;
    public static final int h5sdk_player_jc_style_dialog_progress = 2131690210;
    public static final int popupwindow_anim_style = 2131690213;

    private R$style() {
    }
}
