/*
 * Holds a request's number, three flags, a Choice, a config key and two maps, each assigned once
 * in the constructor.
 */
package app.helpshift;

import java.util.Map;

public final class RequestOptions {
  public final Integer number;
  public final boolean firstOption;
  public final boolean secondOption;
  public final boolean thirdOption;
  public final Choice choice;
  public final config.ConfigKey configKey;
  public final Map<String, String[]> arrayValues;
  public final Map<String, Object> values;

  /**
   * The raw Map parameters go into typed fields unchecked, so callers must pass String to String[]
   * and String to Object maps.
   */
  public RequestOptions(Integer number, boolean firstOption, boolean secondOption, boolean thirdOption, Choice choice,
      config.ConfigKey configKey, Map arrayValues, Map values) {
    this.number = number;
    this.firstOption = firstOption;
    this.secondOption = secondOption;
    this.thirdOption = thirdOption;
    this.choice = choice;
    this.configKey = configKey;
    this.arrayValues = arrayValues;
    this.values = values;
  }
}
