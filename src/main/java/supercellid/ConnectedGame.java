package supercellid;

/**
 * Another game connected to the player's account.
 * The native side builds it through JNI and reads it back; Java code only passes it on.
 */
public class ConnectedGame {
}
