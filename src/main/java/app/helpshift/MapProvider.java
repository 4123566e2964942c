/*
 * Deprecated contract for types that expose their contents as a HashMap.
 */
package app.helpshift;

import java.util.HashMap;

@Deprecated
public interface MapProvider {
  HashMap toMap();
}
