/*
 * Flow step that clears the host's flow title by writing a null "flow_title" into the host's
 * arguments, then has the host update its title to null with the action bar shown.
 */
package app.support.flow;

import android.os.BaseBundle;

import app.controller.FlowController;

/**
 * Clears the flow title.
 */
public final class TitleFlow implements FlowStep {

    /**
     * Must be set before execute runs.
     */
    public FlowController host;
    /** What the dynamic form's row shows. */
    public final String label;

    public TitleFlow(String label) {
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
        BaseBundle flowArguments = host.arguments;
        // When the host has no arguments, the bundle write is skipped, but updateTitle still runs.
        if (flowArguments != null) {
            flowArguments.putString("flow_title", null);
        }

        boolean showActionBar = true;
        host.updateTitle(null, showActionBar);
    }
}
