package scheduling;

/**
 * The scheduler a component may carry.
 */
public final class Scheduler {
}
