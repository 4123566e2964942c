/*
 * Identifies a message author by label, host and port, plus a token and picture URL; a() returns a
 * full copy through the copy constructor.
 */
package app.conversation3;

import com.helpshift.util.e_2;

public final class SessionKey implements e_2 {
    public String label;
    public final String host;
    public String token;
    public final int port;
    /** The author's picture. */
    public String avatarUrl;

    public SessionKey(String v1, String v2, int v3) {
        this.label = v1;
        this.host = v2;
        this.port = v3;
    }

    public SessionKey(final SessionKey v) {
        label = v.label;
        host = v.host;
        port = v.port;
        token = v.token;
        avatarUrl = v.avatarUrl;
    }

    @Override
    public final Object a() {
        return new SessionKey(this);
    }

    @Override
    public final boolean equals(Object obj) {
        final SessionKey other = (SessionKey) obj;
        // Equality uses label, host and port only; two keys that differ just in token or avatarUrl
        // are equal.
        return other != null && other.label.equals(this.label) && other.host.equals(this.host) && other.port == this.port;
    }
}
