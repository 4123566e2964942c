package supercellid;

/**
 * A friend met in the game.
 * The native side builds it through JNI and reads it back; Java code only passes it on.
 */
public class IngameFriend {
}
