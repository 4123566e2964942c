/*
 * Adds a priority, a category and a mutable details reference to a BaseItem, copies itself through
 * a(), and compares equal over every field except details.
 */
package app.model2;

import app.ui.util.AppUtils2;

public final class ContentItem extends BaseItem implements com.helpshift.util.e_2 {
  public final int priority;
  public final String category;
  public auth.AuthInfo details;
  
  public ContentItem(String key, boolean visible, String fallbackLabel, String description, String category, int priority) {
    // The parameters map onto BaseItem as key to title, fallbackLabel to subtitle, description to
    // summary and visible to enabled.
    super(key, fallbackLabel, description, visible);
    this.category = category;
    this.priority = priority;
  }
  public ContentItem(ContentItem orig) {
    super(orig);
    this.category = orig.category;
    this.priority = orig.priority;
    // details is shared by reference, not copied.
    this.details = orig.details;
  }
  @Override
  public final Object a() { return new ContentItem(this); }
  @Override
  public final boolean equals(Object o) {
    if(!(o instanceof ContentItem)) {
      return false;
    }
    final ContentItem other = (ContentItem)o;
    return other.priority == priority && AppUtils2.equalsNullSafe(other.category, category) && super.equals(o);
  }
}
