package app.helpshift;

import android.content.Context;
import android.content.SharedPreferences;

/** The FAQ screens' own preferences, such as when an error report was last sent. */
public final class SupportPreferences {
    public final SharedPreferences preferences;

    public SupportPreferences(Context context) {
        this.preferences = context.getSharedPreferences("HSSupportPreferences", Context.MODE_PRIVATE);
    }
}
