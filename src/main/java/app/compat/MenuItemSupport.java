package app.compat;

import android.view.MenuItem;

/** Menu item calls that older platforms need help with. */
public final class MenuItemSupport {
    public static void setOnActionExpandListener(MenuItem item, MenuItem.OnActionExpandListener listener) {
        item.setOnActionExpandListener(listener);
    }
}
