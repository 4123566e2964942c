/*
 * Package-wide static strings; each starts null and keeps its last assigned value while the class
 * stays loaded.
 */
package com.elvano.analysis.internal;

/**
 * 进程内缓存的设备信息
 */
class Constants {
    static String shumeiId;
    static String elvanoId;
    static String androidVerion;
    static String uniquePsuedoID;
    static String cpuAbi;
    static String mFingerprintId;
    static String macAddress;
    static String packageName;
    static String yzADId;
}
