/*
 * Integer resource identifiers for strings; the thirteen fields hold thirteen consecutive values.
 * As compile-time constants they are copied into referencing code, which must be rebuilt if a
 * value changes, and the private constructor prevents instances.
 */
package com.sellerex.yoozoo_android;

public final class R$string {
    public static final int h5sdk_error_load_error = 2131623983;
    public static final int h5sdk_error_network = 2131623984;
    public static final int h5sdk_error_refresh = 2131623985;
    public static final int h5sdk_picker_all_images = 2131623986;
    public static final int h5sdk_picker_complete = 2131623987;
    public static final int h5sdk_picker_piece = 2131623988;
    public static final int h5sdk_picker_select_complete = 2131623989;
    public static final int h5sdk_picker_you_have_a_select_limit = 2131623990;
    public static final int h5sdk_player_no_url = 2131623991;
    public static final int h5sdk_player_replay = 2131623992;
    public static final int h5sdk_player_tips_not_wifi = 2131623993;
    public static final int h5sdk_player_tips_not_wifi_cancel = 2131623994;
    public static final int h5sdk_player_tips_not_wifi_confirm = 2131623995;

    private R$string() {
    }
}
