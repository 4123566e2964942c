/*
 * Serializable pair of a name string and a value string, both final and set once by the
 * constructor.
 */
package pairs;

import java.io.Serializable;

public final class StringPair implements Serializable {
    public final String name;
    public final String value;

    public StringPair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
