/*
 * A BaseItem that also carries a list of ResourceKey entries, a heading with its own visibility
 * flag, a footer and a kind code, and that copies itself through a().
 */
package app.model2;

import java.util.ArrayList;
import java.util.List;

public final class FaqSection extends BaseItem implements com.helpshift.util.e_2 {
  public final List<ResourceKey> items;
  public final int kind;
  public final String heading;
  public final boolean visible;
  public final String footer;
  
  public FaqSection(final String key, final boolean visible, final String fallbackLabel, final String description, String heading, boolean headingVisible, String footer, ArrayList<ResourceKey> itemKeys) {
    super(key, fallbackLabel, description, visible);
    items = itemKeys;
    // This constructor always sets kind to 1, while copies keep the original's value.
    kind = 1;
    this.heading = heading;
    // visible is the heading's flag, kept apart from the enabled flag that the visible parameter
    // sets.
    this.visible = headingVisible;
    this.footer = footer;
  }
  public FaqSection(FaqSection origItem) {
    super(origItem);
    this.items = com.helpshift.util.b_2.copyList(origItem.items);
    this.kind = origItem.kind;
    this.heading = origItem.heading;
    this.footer = origItem.footer;
    this.visible = origItem.visible;
  }
  /* ________________________ e_2 ________________________ */
  @Override
  public final Object a() { return new FaqSection(this); }
}
