package supercellid;

/**
 * A friend's online presence.
 * The native side builds it through JNI and reads it back; Java code only passes it on.
 */
public class Presence {
}
