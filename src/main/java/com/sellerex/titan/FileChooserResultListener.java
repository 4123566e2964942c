/*
 * Hands the result of a file-picker activity to the web view's pending file-chooser callback. When
 * the result has request code 41019, the listener clears the callback and removes itself from
 * GameApp's result listeners, so one instance handles one result.
 */
package com.sellerex.titan;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebChromeClient;

public final class FileChooserResultListener implements GameApp.OnActivityResultListener
{
    public final TitanWebView webView;

    public FileChooserResultListener(final TitanWebView webView)
    {
        this.webView = webView;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results with other request codes are ignored, and the listener stays registered for the
        // next result.
        if (requestCode != 41019)
        {
            return;
        }

        if (this.webView.fileChooserCallback != null)
        {
            // A cancel sends null to the callback. A result code other than cancel or OK sends
            // nothing, but the callback is still cleared below.
            if (resultCode == Activity.RESULT_CANCELED)
            {
                this.webView.fileChooserCallback.onReceiveValue(null);
            }
            else if (resultCode == Activity.RESULT_OK)
            {
                this.webView.fileChooserCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            }

            // Clearing the reference stops a later result from reaching the same callback a second
            // time.
            this.webView.fileChooserCallback = null;
        }
        GameApp.getInstance().removeActivityResultListener(this);
    }
}
