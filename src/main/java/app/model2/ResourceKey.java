/*
 * An immutable key, level and tag triple that copies itself through a().
 */
package app.model2;

public final class ResourceKey implements com.helpshift.util.e_2 {
  public final String key;
  public final int level;
  public final String tag;
  
  public ResourceKey(String key, int level, String tag) {
    this.key = key;
    this.level = level;
    this.tag = tag;
  }
  public ResourceKey(ResourceKey orig) {
    this.key = orig.key;
    this.level = orig.level;
    this.tag = orig.tag;
  }
  /* ________________________ e_2 ________________________ */
  @Override
  public final Object a() { return new ResourceKey(this); }
  /* ________________________ Object ________________________ */
  @Override
  public final boolean equals(Object o) {
    if(!(o instanceof ResourceKey)) {
      return false;
    }
    final ResourceKey other = (ResourceKey)o;
    // level takes no part in equality, so keys that differ only in level are equal; a null key or
    // tag on the argument throws NullPointerException.
    return other.key.equals(this.key) && other.tag.equals(this.tag);
  }
}
