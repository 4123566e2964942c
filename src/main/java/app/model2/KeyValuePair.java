/*
 * An immutable label and value pair that copies itself through a() and compares equal when both
 * strings match.
 */
package app.model2;

public final class KeyValuePair implements com.helpshift.util.e_2 {
  public final String label;
  public final String value;
  
  public KeyValuePair(String label, String value) {
    this.label = label;
    this.value = value;
  }
  public KeyValuePair(KeyValuePair orig) {
    this.label = orig.label;
    this.value = orig.value;
  }
  /* ________________________ e_2 ________________________ */
  @Override
  public final Object a() { return new KeyValuePair(this); }
  /* ________________________ Object ________________________ */
  @Override
  public final boolean equals(Object o) {
    if(!(o instanceof KeyValuePair)) {
      return false;
    }
    final KeyValuePair other = (KeyValuePair)o;
    // A null label or value on the argument throws NullPointerException, while a null on this
    // object just gives false.
    return other.label.equals(this.label) && other.value.equals(this.value);
  }
}
