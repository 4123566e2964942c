/*
 * A BaseItem with a list of KeyValuePair entries and a position, copied through a() with the list
 * passed to copyList.
 */
package app.model2;

import java.util.ArrayList;
import java.util.List;

public final class SectionWithItems extends BaseItem implements com.helpshift.util.e_2 {
  public final List<KeyValuePair> entries;
  public final int position;
  
  public SectionWithItems(String key, boolean visible, String fallbackLabel, String description, ArrayList<KeyValuePair> items, int pos) {
    super(key, fallbackLabel, description, visible);
    // The caller's list is stored as given, not copied.
    entries = items;
    position = pos;
  }
  public SectionWithItems(SectionWithItems orig) {
    super(orig);
    this.entries = com.helpshift.util.b_2.copyList(orig.entries);
    this.position = orig.position;
  }
  @Override
  public final Object a() { return new SectionWithItems(this); }
}
