package androidx.appcompat.widget;

/**
 * Three values kept together (a, b_4, c), whose meaning depends on who made it.
 */
public final class k2_2 {
    public Object a;
    public Object b_4;
    public Object c;

    public k2_2(Object a, Object b_4, Object c) {
        this.a = a;
        this.b_4 = b_4;
        this.c = c;
    }

    /** A conversation sync's in-memory side: its params, the merger of shown conversations and of their messages. */
    public k2_2(app.storage.ComponentProvider components, auth.AuthInfo authInfo, app.sync.SyncParams syncParams) {
        this(syncParams, new app.conversation.memory.MemoryConversationUpdater(), new app.diff.MessageChangeSetBuilder());
    }
}
