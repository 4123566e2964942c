package holder;

/** Two objects held together for a screen: the new-conversation form's settings and chat session. */
public final class Tuple {
    public final Object primary;
    public final Object secondary;

    public Tuple(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
