/*
 * Returns the object that preferences.D gives for the FAQ mark event key when it is a HashMap.
 * Anything else, including null, yields a new empty map that is not saved.
 */
package app.storage;

import androidx.appcompat.app.r_2;

import java.util.HashMap;

public final class FaqMarkStore {
    public r_2 preferences;

    public FaqMarkStore(r_2 preferences) {
        this.preferences = preferences;
    }

    public final synchronized HashMap getFaqMarkEvents() {
        Object object = this.preferences.D("key_faq_mark_event");
        return object instanceof HashMap ? (HashMap) object : new HashMap();
    }
}
