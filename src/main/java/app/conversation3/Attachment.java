/*
 * Holds an immutable triple of key, value and type strings; a() and the copy constructor both
 * return a new instance that shares the same three string references.
 */
package app.conversation3;

public final class Attachment implements com.helpshift.util.e_2 {

    public final String key;
    public final String value;
    public final String type;

    @Override
    public final Object a() {
        return new Attachment(this);
    }

    public Attachment(String key, String value, String type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    public Attachment(Attachment src) {
        this.key = src.key;
        this.value = src.value;
        this.type = src.type;
    }
}
