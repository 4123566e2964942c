/*
 * Holder of a title, an enabled flag, an ArrayList payload and a Boolean extra, where payload and
 * extra are widened to Object fields.
 */
package app.conversation.model2;

import java.util.ArrayList;

public final class ResultData {
    public final boolean enabled;
    public final Object extra;
    public final Object payload;
    public final String title;

    public ResultData(String title, ArrayList payload, boolean enabled, Boolean extra) {
        this.title = title;
        this.payload = payload;
        this.enabled = enabled;
        this.extra = extra;
    }
}
