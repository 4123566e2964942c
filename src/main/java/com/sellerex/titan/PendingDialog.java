package com.sellerex.titan;

/**
 * A native dialog that was requested while another one was open. It waits in
 * NativeDialogManager.pendingDialogs with the id that ShowDialog already returned.
 */
public class PendingDialog {
    public String title;
    public String message;
    public String button;
    public String button2;
    public String button3;
    public int requestCode;
}
