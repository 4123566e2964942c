package androidx.appcompat.app;

import app.menu.MenuModel;

/** A window panel: its feature id (a) and its menu (h). */
public final class d0_2 {
    public final int a;
    public MenuModel h;

    public d0_2(int featureId) {
        this.a = featureId;
    }
}
