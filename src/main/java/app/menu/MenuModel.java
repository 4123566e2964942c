package app.menu;

/** A menu of a window panel; a submenu knows the menu it opens from. */
public interface MenuModel extends android.view.Menu {
    MenuModel getRootMenu();
}
