package app.settings;

import androidx.appcompat.app.r_2;

import java.util.Arrays;
import java.util.List;

/** The SDK's settings: the install config and the server's config values (store), and the app's flags (c). */
public final class SettingsProvider {
    public final r_2 store;
    public final r_2 c;
    /** The same values, as the conversation tasks read them. */
    public final r_2 values;

    public SettingsProvider(r_2 store) {
        this.store = store;
        this.c = store;
        this.values = store;
    }

    public final boolean getBoolean(String key) {
        return store.getBoolean(key, Boolean.FALSE);
    }

    /** The text set under the key, or null. */
    public final String getString(String key) {
        return store.getString(key);
    }

    /** Whether the person stays anonymous (full privacy): the forms then ask for no name or e-mail. */
    public final boolean isAnonymous() {
        return getBoolean("fullPrivacy");
    }

    /** Whether the chat shows the authors' pictures ("showAuthorAvatar"). */
    public final boolean isSupported() {
        return getBoolean("showAuthorAvatar");
    }

    /** The file types the person may attach ("allowedMimeTypes", comma separated); any when unset. */
    public final List<String> getSupportedMimeTypes() {
        String types = store.getString("allowedMimeTypes", "*/*");
        return Arrays.asList(types.split("\\s*,\\s*"));
    }

    /** Whether the chat asks the person if the agent's answer solved it: no setting turns the question off, so it does. */
    public final boolean isResolutionQuestionEnabled() {
        return true;
    }

    /** The fewest characters the first message of a conversation must have. */
    public final int getMinDescriptionLength() {
        return store.getInt("minimumConversationDescriptionLength", 1);
    }
}
