package app.support.flow;

/** One step of a custom contact-us flow, run when the user picks it. */
public interface FlowStep {
    void onStart();

    void onStop();

    void execute();

    /** What the dynamic form's row shows. */
    String getLabel();
}
