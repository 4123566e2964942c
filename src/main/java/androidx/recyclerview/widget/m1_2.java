package androidx.recyclerview.widget;

import android.app.Application;

import app.support.TypefaceUtils;
import app.support.flow.FlowStep;

import com.helpshift.util.l_2;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The support flavour of the SDK, which the game initialises (CoreInternal.a). It applies the
 * install config, and holds the custom steps of the open FAQ flow (a).
 */
public final class m1_2 {
    public static List<FlowStep> a;

    /** Keeps the install config in the SDK's settings; its font becomes the SDK's typeface. */
    public static void d(Application application, Map config) {
        for (Object entry : config.entrySet()) {
            Map.Entry<String, Object> item = (Map.Entry<String, Object>) entry;
            if (item.getValue() == null || item.getValue() instanceof Serializable) {
                l_2.core.config.store.L(item.getKey(), (Serializable) item.getValue());
            }
        }
        Object font = config.get("font");
        if (font instanceof String) {
            TypefaceUtils.fontAssetPath = (String) font;
        }
    }
}
