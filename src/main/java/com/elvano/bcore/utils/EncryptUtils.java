/*
 * Delegates hashing and Base64 to the analysis package's helpers, so both packages produce
 * identical output for the same input.
 */
package com.elvano.bcore.utils;

import com.elvano.analysis.internal.Tools;
import com.elvano.analysis.yzid.MD5Utils;

/**
 * bcore 的加密工具：交给 analysis 中已有的实现
 */
public class EncryptUtils {

    /**
     * 32 位小写 MD5，出错时返回空串
     */
    public static String MD5(String str) {
        return MD5Utils.md5Decode32(str);
    }

    public static String deBase64fromString(String str) {
        // Both Base64 methods return exactly what the analysis Tools helpers return.
        return Tools.deBase64fromString(str);
    }

    public static String toBase64fromString(String str) {
        return Tools.toBase64fromString(str);
    }
}
