package supercellid;

/**
 * A pending change of the account's e-mail address.
 * The native side builds it through JNI and reads it back; Java code only passes it on.
 */
public class PendingEmailChange {
}
