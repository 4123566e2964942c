/*
 * Holds the immutable title, subtitle, summary and enabled flag shared by list items, with a copy
 * constructor and value equality over all four fields.
 */
package app.model2;

import app.ui.util.AppUtils2;

public class BaseItem {
  public final String title;
  public final boolean enabled;
  public final String subtitle;
  public final String summary;
  
  public BaseItem(String title, String subtitle, String summary, boolean enabled) {
    this.title = title;
    this.enabled = enabled;
    this.subtitle = subtitle;
    this.summary = summary;
  }
  public BaseItem(BaseItem origItem) {
    this.title = origItem.title;
    this.enabled = origItem.enabled;
    this.subtitle = origItem.subtitle;
    this.summary = origItem.summary;
  }
  @Override
  public boolean equals(Object o) {
    if(!(o instanceof BaseItem)) {
      return false;
    }
    final BaseItem other = (BaseItem)o;
    // Because only instanceof is checked, an instance of any subclass can match when these four
    // fields agree.
    return other.enabled == this.enabled && AppUtils2.equalsNullSafe(other.subtitle, this.subtitle) &&
        AppUtils2.equalsNullSafe(other.summary, this.summary) && AppUtils2.equalsNullSafe(other.title, this.title);
  }
}
