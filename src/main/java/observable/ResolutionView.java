package observable;

import java.util.Observable;

/**
 * A control's state the chat screen observes: whether it shows and its on/off value.
 */
public final class ResolutionView extends Observable {
    public boolean visible;
    public boolean value;

    public final void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            setChanged();
            notifyObservers(this);
        }
    }

    public final void setValue(boolean value) {
        if (this.value != value) {
            this.value = value;
            setChanged();
            notifyObservers(this);
        }
    }
}
