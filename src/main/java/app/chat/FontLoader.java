package app.chat;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

/** Loads a font resource and hands the typeface, or the reason it failed, to the callback. */
public final class FontLoader {
    public static void loadFont(Context context, int id, TypedValue value, int style, androidx.appcompat.app.b_2 callback, boolean fromLayout) {
        ResourcesCompat.getFont(context, id, new ResourcesCompat.FontCallback() {
            @Override
            public void onFontRetrieved(android.graphics.Typeface typeface) {
                callback.C(typeface);
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
                callback.B(reason);
            }
        }, null);
    }
}
