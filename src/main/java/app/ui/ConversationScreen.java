package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.helpshift.R;

/** The chat screen's place for a bottom sheet (the smart intents): the layout and the container in it. */
public final class ConversationScreen {
    public final LinearLayout bottomSheetLayout;
    public final ViewGroup bottomSheetViewContainer;

    public ConversationScreen(View view) {
        bottomSheetLayout = view.findViewById(R.id.hs__bottom_sheet_layout);
        bottomSheetViewContainer = view.findViewById(R.id.hs__bottom_sheet_view_container);
    }
}
