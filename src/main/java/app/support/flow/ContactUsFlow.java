/*
 * Flow step whose execute turns the host's argument bundle into a map, removes the two contact-us
 * keys, turns the map back into a bundle and restarts the host with it. host must be set before
 * execute runs.
 */
package app.support.flow;

import android.os.Bundle;

import app.support.arguments.FlowArguments;
import app.controller.FlowController;

import java.util.HashMap;
import java.util.Map;

/**
 * Restarts the host flow with the contact-us arguments removed.
 */
public final class ContactUsFlow implements FlowStep {

    /**
     * Must be set before execute, which reads and writes its fields.
     */
    public FlowController host;
    /** What the dynamic form's row shows. */
    public final String label;

    public ContactUsFlow(String label) {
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
        HashMap<String, Object> args = FlowArguments.toMap(host.arguments);
        removeUnused(args);
        Bundle newArgs = FlowArguments.toBundle(args);

        // Both fields are set before restart is called, so they are already in place when restart
        // runs.
        host.restartPending = true;
        host.arguments = newArgs;
        // The restart receives a new, empty map.
        host.restart(new HashMap<String, Object>());
    }

    /**
     * A key that is absent is simply skipped, since Map.remove then returns null and changes
     * nothing.
     */
    private void removeUnused(Map<String, Object> args) {
        args.remove("enableContactUs");
        args.remove("customContactUsFlows");
    }
}
