/*
 * Holds one FAQ as received, with each field set once in the constructor; tags and categoryTags
 * keep the lists passed in.
 */
package app.faq;

import java.util.List;

/** An FAQ as the server sends it. */
public final class FaqData {
    public final String id;
    public final String publishId;
    public final String language;
    public final String sectionId;
    public final String title;
    public final String body;
    public final boolean rtl;
    public final List<String> tags;
    public final List<String> categoryTags;

    /**
     * No argument is checked, so any field, including the tag lists, may be null.
     */
    public FaqData(String id, String publishId, String language, String sectionId, String title, String body, boolean rtl, List<String> tags, List<String> categoryTags) {
        this.id = id;
        this.publishId = publishId;
        this.language = language;
        this.sectionId = sectionId;
        this.title = title;
        this.body = body;
        this.rtl = rtl;
        this.tags = tags;
        this.categoryTags = categoryTags;
    }
}
