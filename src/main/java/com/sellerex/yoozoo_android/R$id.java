/*
 * Integer resource identifiers for views, listed alphabetically with distinct values in ascending
 * order. Each field is a compile-time constant, so code that references one holds a copy of its
 * value and must be rebuilt if the value changes. The private constructor keeps the class from
 * being instantiated.
 */
package com.sellerex.yoozoo_android;

public final class R$id {
    /**
     * These four ids take consecutive values, as do the four after them.
     */
    public static final int back = 2131230823;
    public static final int back_tiny = 2131230824;
    public static final int battery_level = 2131230825;
    public static final int battery_time_layout = 2131230826;
    public static final int bottom_bar = 2131230830;
    public static final int bottom_progress = 2131230831;
    public static final int bottom_seek_progress = 2131230832;
    public static final int brightness_progressbar = 2131230833;
    /**
     * The six btn_ ids run consecutively without a gap.
     */
    public static final int btn_backpress = 2131230839;
    public static final int btn_check = 2131230840;
    public static final int btn_dir = 2131230841;
    public static final int btn_ok = 2131230842;
    public static final int btn_pic_ok = 2131230843;
    public static final int btn_pic_rechoose = 2131230844;
    public static final int container = 2131230871;
    public static final int cover = 2131230878;
    public static final int current = 2131230891;
    public static final int divider = 2131230908;
    public static final int duration_image_tip = 2131230914;
    public static final int duration_progressbar = 2131230915;
    /**
     * The five error_ ids take consecutive values.
     */
    public static final int error_close = 2131230922;
    public static final int error_img = 2131230923;
    public static final int error_refresh = 2131230924;
    public static final int error_text = 2131230925;
    public static final int error_view = 2131230926;
    public static final int footer_panel = 2131230943;
    public static final int fullscreen = 2131230946;
    /**
     * The eight h5sdk_webAc_ ids occupy consecutive values.
     */
    public static final int h5sdk_webAc_Notch = 2131230952;
    public static final int h5sdk_webAc_backBt = 2131230953;
    public static final int h5sdk_webAc_closeBt = 2131230954;
    public static final int h5sdk_webAc_forwardBt = 2131230955;
    public static final int h5sdk_webAc_lLay_control = 2131230956;
    public static final int h5sdk_webAc_rLay = 2131230957;
    public static final int h5sdk_webAc_refreshBt = 2131230958;
    public static final int h5sdk_webAc_wv = 2131230959;
    public static final int image_back_to_game = 2131231044;
    public static final int imagesgridview = 2131231045;
    public static final int indicator = 2131231047;
    /**
     * iv_pic through jc_video are five consecutive values.
     */
    public static final int iv_pic = 2131231055;
    public static final int iv_show = 2131231056;
    public static final int iv_thumb = 2131231057;
    public static final int iv_thumb_check = 2131231058;
    public static final int jc_video = 2131231059;
    public static final int layout_bottom = 2131231062;
    public static final int layout_top = 2131231063;
    public static final int loading = 2131231071;
    public static final int name = 2131231109;
    public static final int photo_preview_dock = 2131231137;
    public static final int previewviewpager = 2131231140;
    public static final int progressLayout = 2131231142;
    public static final int progressView = 2131231143;
    /**
     * quality and its three variants are consecutive.
     */
    public static final int quality = 2131231149;
    public static final int quality_high = 2131231150;
    public static final int quality_normal = 2131231151;
    public static final int quality_super = 2131231152;
    public static final int retry_text = 2131231167;
    public static final int size = 2131231220;
    public static final int start = 2131231239;
    public static final int start_layout = 2131231240;
    public static final int surface_container = 2131231248;
    public static final int thumb = 2131231279;
    public static final int thumb_check_panel = 2131231280;
    public static final int title = 2131231282;
    public static final int top_bar = 2131231287;
    public static final int total = 2131231288;
    /**
     * The five tv_ ids take consecutive values.
     */
    public static final int tv_brightness = 2131231295;
    public static final int tv_current = 2131231296;
    public static final int tv_duration = 2131231297;
    public static final int tv_title_count = 2131231298;
    public static final int tv_volume = 2131231299;
    public static final int video_current_time = 2131231321;
    public static final int video_quality_wrapper_area = 2131231322;
    public static final int volume_image_tip = 2131231330;
    public static final int volume_progressbar = 2131231331;
    public static final int webview_progress_bar = 2131231333;

    private R$id() {
    }
}
