package timer;

/**
 * A shown item waiting for its turn.
 */
public interface Request2 extends Listener {
}
