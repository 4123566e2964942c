/*
 * Reacts to a Material bottom sheet's slide and state callbacks for one of two hosts, chosen by
 * mode. Mode 0 treats the target as a ReplyBoxView and switches it between its expanded and
 * collapsed handling. Any other mode treats the target as a SmartIntentSheet: it swaps that
 * sheet's headers, dims its background and informs the controller behind its host. The target is
 * cast on every callback, so it must match the mode or a ClassCastException follows.
 */
package app.chat.ui;

import android.view.View;
import android.widget.ImageView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.conversation2.QuaraToController;
import app.graphics.ColorHelper;
import app.quarato.ItemList;
import app.quarato.LabelGroup;
import app.quarato.ViewSection;
import app.quarato.TimedGroup;
import sheet.SmartIntentSheet;

final public class BottomSheetStateListener extends BottomSheetBehavior.BottomSheetCallback {
    public final int mode;
    public final Object target;

    public BottomSheetStateListener(int mode, Object o) {
        this.mode = mode;
        this.target = o;
    }

    @Override
    public final void onSlide(View view, float f2) {
        // The slide offset reaches 1 when the sheet is fully expanded.
        switch (mode) {
            case 0: {
                // State 2 is BottomSheetBehavior's settling state, so only a settling sheet picks
                // a side, and it does so by offset: settling at 0.7 calls onSheetExpanded and
                // settling at 0.3 calls onSheetCollapsed. While a finger is dragging the sheet,
                // neither runs.
                if (f2 > 0.5 && ((ReplyBoxView)target).bottomSheetBehavior.getState() == 2) {
                    ReplyBoxView.onSheetExpanded((ReplyBoxView)target);
                } else if (((ReplyBoxView)target).bottomSheetBehavior.getState() == 2) {
                    ReplyBoxView.onSheetCollapsed((ReplyBoxView)target);
                }
                return;
            }
            default: {
                SmartIntentSheet sq = (SmartIntentSheet)target;
                // The collapsed header text disappears once the sheet is just over a tenth open.
                if ((double)f2 > 0.1) {
                    sq.collapsedHeaderText.setVisibility(View.INVISIBLE);
                }
                if ((double)f2 > 0.3) {
                    if (sq.currentState instanceof TimedGroup) {
                        if (!com.helpshift.util.b_2.hasVisibility(sq.collapsedHeader, View.GONE) || !com.helpshift.util.b_2.hasVisibility(sq.expandedHeader, View.VISIBLE)) {
                            com.helpshift.util.i_2.hide(sq.collapsedHeader);
                            com.helpshift.util.i_2.show(sq.expandedHeader);
                            ImageView arrow = sq.expandButton;
                            View expandedView = sq.expandedHeader;
                            // The expand arrow turns -90 degrees in right-to-left layouts and 90
                            // degrees otherwise, so it points the mirrored way. A null expanded
                            // header counts as left-to-right.
                            com.helpshift.util.i_2.rotate(expandedView != null
                                    && expandedView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                                    ? -90.0F : 90.0F, arrow);
                        }
                    } else sq.showExpandedState();
                } else sq.showCollapsedState();
                // The scrim colour is recomputed from the offset on every slide, whichever header
                // branch ran above.
                sq.backgroundDimView.setBackgroundColor(ColorHelper.getScrimColor(f2));
            }
        }
    }

    @Override
    public final void onStateChanged(View view, int i) {
        switch (mode) {
            case 0: {
                // Only the settled states matter here: 4 is collapsed and 3 is expanded. Dragging,
                // settling and hidden are ignored.
                if (4 == i) {
                    ReplyBoxView.onSheetCollapsed((ReplyBoxView)target);
                } else if (3 == i) {
                    ReplyBoxView.onSheetExpanded((ReplyBoxView)target);
                }
                return;
            }
            default: {
                SmartIntentSheet sq = (SmartIntentSheet)target;
                switch (i) {
                    default:
                        return;
                    case 4: {
                        QuaraToController controller = ((ChatSessionImpl)sq.host).presenter.quaraToController;
                        com.helpshift.util.i_2.logDebug("Smart intent bottom sheet state changed to collapsed mode", null,
                                null);
                        // On collapse, every LabelGroup is dropped from the pending stack. The
                        // screen then left on top is shown again only when it is an ItemList; any
                        // other top leaves the view as it is.
                        controller.pendingIntents.removeInstancesOf(LabelGroup.class);
                        ViewSection screen = (ViewSection)controller.pendingIntents.peek();
                        if (screen instanceof ItemList) {
                            controller.conversationView.showQuaraToState(screen);
                        }
                        return;
                    }
                    case 3: {
                        ((ChatSessionImpl)sq.host).presenter.quaraToController.onBottomSheetExpanded();
                    }
                }
            }
        }
    }
}
