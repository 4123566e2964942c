package supercellid;

/**
 * A friend of the player's.
 * The native side builds it through JNI and reads it back; Java code only passes it on.
 */
public class Friend {
}
