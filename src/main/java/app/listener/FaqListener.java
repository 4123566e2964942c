package app.listener;

import app.controller.FaqController;

/** A screen that runs the FAQ flow through a controller. */
public interface FaqListener {
    FaqController getController();
}
