package androidx.appcompat.app;

import android.view.Window;

import app.menu.MenuModel;

/**
 * A window that shows panels with menus: its panels (I), whether it is set up (C) and destroyed
 * (N); it reports a closed panel (B), closes one (D) and gives its window callback (K).
 */
public abstract class e0_2 {
    public d0_2[] I;
    public boolean C;
    public boolean N;

    public abstract void B(int featureId, d0_2 panel, MenuModel menu);

    public abstract void D(d0_2 panel, boolean doCallback);

    public abstract Window.Callback K();
}
