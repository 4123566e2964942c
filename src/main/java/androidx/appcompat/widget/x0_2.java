package androidx.appcompat.widget;

import app.helpshift.SupportStore;
import app.helpshift.UriListener;

/** A task of the given kind on its target: 11 indexes the FAQs for search, 12 installs the game's session listener, 14 shows an option picker sheet. */
public final class x0_2 implements Runnable {
    public final int kind;
    public final Object target;

    public x0_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 11:
                ((SupportStore) target).buildSearchIndex();
                return;
            case 12:
                com.helpshift.util.l_2.core.delegate = (UriListener) target;
                return;
            case 14:
                ((bottomsheet.PickerSheet) target).show();
                return;
            default:
                throw new IllegalArgumentException("Unknown task kind " + kind);
        }
    }
}
