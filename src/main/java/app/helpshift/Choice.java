/*
 * Pairs a value with its options; equality compares the value and the option arrays element by
 * element.
 */
package app.helpshift;

import java.io.Serializable;
import java.util.Arrays;

public final class Choice implements Serializable {
  public String value;
  public String[] options;
  
  public Choice(String value, String[] options){
    // Starts as "undefined" and keeps the given value only when SupportConstants.values contains
    // it.
    this.value = "undefined";
    if (SupportConstants.values.contains(value))
      this.value = value; 
    this.options = options;
  }

  @Override
  public final boolean equals(Object other) {
    return ((other instanceof Choice) && this.value.equals(((Choice)other).value)
        && Arrays.equals(this.options, ((Choice)other).options));
  }
}
