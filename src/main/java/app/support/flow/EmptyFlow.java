package app.support.flow;

/**
 * Step whose start and stop hooks do nothing.
 */
public final class EmptyFlow implements FlowStep {
    /** What the dynamic form's row shows. */
    public final String label;

    public EmptyFlow(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void execute() {
        // an empty step opens nothing
    }
}
