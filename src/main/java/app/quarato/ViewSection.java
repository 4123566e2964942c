/*
 * The base for titled sections with a visibility flag, both fixed at construction.
 */
package app.quarato;

public abstract class ViewSection {
    public final String title;
    public final boolean visible;

    public ViewSection(String title, boolean visible) {
        this.title = title;
        this.visible = visible;
    }
}
