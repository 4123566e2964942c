// Stand-in for the Xiaomi game SDK (sign-in and billing service): hears the end of miUniPay.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
