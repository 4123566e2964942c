/*
 * Two link kinds, each holding its lowercase string form in value.
 */
package app.conversation.model;

public enum LinkType {
    CALL("call"),
    LINK("link");

    public String value;

    LinkType(String value) {
        this.value = value;
    }
}
