package androidx.appcompat.widget;

/**
 * A five-slot holder. As the new-conversation form's start request (CacheTask kind 2): f the chat
 * session, a the description, b_4 the name, c the e-mail, d the attachment.
 */
public final class z_2 {
    public Object f;
    public Object a;
    public Object b_4;
    public Object c;
    public Object d;

    public z_2(Object f, Object a, Object b_4, Object c, Object d) {
        this.f = f;
        this.a = a;
        this.b_4 = b_4;
        this.c = c;
        this.d = d;
    }
}
