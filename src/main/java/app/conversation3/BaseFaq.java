/*
 * Abstract message base that adds title and body strings to BaseMessage; every constructor and
 * updateFrom run the superclass step first and then set these fields.
 */
package app.conversation3;

public abstract class BaseFaq extends BaseMessage {
    public String title;
    public String body;

    public BaseFaq(String id, String type, long ts, SingleQuestionFragment parent, String body, String title, String details, String attachments, int viewType, boolean blocked, boolean locked, int status) {
        super(id, type, ts, parent, viewType, attachments, body, title, blocked, locked, status);
        // title takes the details argument, while the body and title arguments go only to the
        // superclass.
        this.title = details;
    }

    public BaseFaq(BaseFaq dest) {
        super(dest);
        this.title = dest.title;
        this.body = dest.body;
    }

    @Override
    public final void updateFrom(MessageRecord dest) {
        super.updateFrom(dest);
        if (dest instanceof BaseFaq) {
            BaseFaq d = (BaseFaq) dest;
            this.title = d.title;
        }
    }
}
