/*
 * Immutable holder of an x_2 handler together with an offset and a count.
 */
package app.chat;

import androidx.appcompat.widget.x_2;

public final class PositionInfo implements Position {

    public final x_2 handler;

    public final int offset;

    public final int count;

    public PositionInfo(x_2 handler, int offset, int count) {
        this.handler = handler;
        this.offset = offset;
        this.count = count;
    }
}
