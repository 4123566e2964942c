/*
 * Builds an intent for the support activity, copies the options into it as extras and starts it
 * from the given activity.
 */
package app.helpshift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.helpshift.support.activities.ParentActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Opens the support screen on one FAQ section (on the FAQ list when none is given), with the game's options. */
public final class FaqSectionLauncher implements Runnable {
    public final Activity activity;
    public final String sectionPublishId;
    public final HashMap<String, Object> options;

    public FaqSectionLauncher(Activity activity, String sectionPublishId, HashMap options) {
        this.activity = activity;
        this.sectionPublishId = sectionPublishId;
        this.options = options;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(activity, ParentActivity.class);
        Bundle extras = new Bundle();
        // Only Serializable values are copied; any other option is dropped without notice.
        for (Map.Entry<String, Object> option : options.entrySet()) {
            if (option.getValue() instanceof Serializable) {
                extras.putSerializable(option.getKey(), (Serializable) option.getValue());
            }
        }
        intent.putExtras(extras);
        // Mode 2 opens the named section and mode 0 the FAQ list; these extras are put after the
        // options, so an option with the same key is replaced.
        intent.putExtra("support_mode", sectionPublishId == null ? 0 : 2);
        intent.putExtra("sectionPublishId", sectionPublishId);
        intent.putExtra("decomp", true);
        intent.putExtra("isRoot", true);
        activity.startActivity(intent);
    }
}
