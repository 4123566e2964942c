package app.support.flow;

/**
 * Step whose start and stop hooks do nothing.
 */
public final class EmptyFlow implements FlowStep {

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void execute() {
        throw null;
    }
}
