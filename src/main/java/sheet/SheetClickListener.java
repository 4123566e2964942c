/*
 * Handles clicks on the smart intent sheet's buttons, choosing the action by the kind fixed at
 * construction. It works on the QuaraToController's pendingIntents stack and on the sheet's bottom
 * sheet behaviour.
 */
package sheet;

import android.view.View;

import app.conversation2.QuaraToController;
import app.quarato.ItemGroup;
import app.quarato.ViewSection;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The smart intent sheet's buttons: 1 back (the state under the top shows again), 2 open the
 * sheet, 3 send the typed text, 4 clear the search, 5 close the sheet down to the intents.
 */
public final class SheetClickListener implements View.OnClickListener {
    public final SmartIntentSheet sheet;
    public final int kind;

    public SheetClickListener(SmartIntentSheet sheet, int kind) {
        this.sheet = sheet;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        QuaraToController controller = sheet.controller();
        switch (kind) {
            case 1: {
                // The current state is popped first. peek then yields the state beneath it, which
                // is shown only when the stack still holds one.
                controller.pendingIntents.pop();
                ViewSection top = (ViewSection) controller.pendingIntents.peek();
                if (top != null) {
                    controller.conversationView.showQuaraToState(top);
                }
                return;
            }
            case 2:
                sheet.getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                return;
            case 3:
                sheet.listener.onQuaraToSend();
                return;
            case 4:
                sheet.editText.setText("");
                return;
            default: {
                // Any kind other than 1 to 4 lands here. States are popped until an ItemGroup is
                // on top or the stack is empty. For example, a LabelGroup over a TimedGroup over
                // an ItemGroup takes two pops, and the ItemGroup is shown before the sheet
                // collapses.
                while (controller.pendingIntents.peek() != null && !(controller.pendingIntents.peek() instanceof ItemGroup)) {
                    controller.pendingIntents.pop();
                }
                ViewSection top = (ViewSection) controller.pendingIntents.peek();
                if (top != null) {
                    controller.conversationView.showQuaraToState(top);
                }
                sheet.getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }
}
