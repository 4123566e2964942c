package com.elvano.bcore.base;

/**
 * tools 模块回调中的 code 值：1 成功，-1 失败。
 */
public class BCoreCode {

    public static final int TOOLS_IPINFO_SUCCESS = 1;
    public static final int TOOLS_IPINFO_FAILURE = -1;
    public static final int TOOLS_ALERT_SUCCESS = 1;
    public static final int TOOLS_COPY_TO_CLIPBOARD_SUCCESS = 1;
}
