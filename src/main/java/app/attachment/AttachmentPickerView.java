/*
 * Turns a list of attachment type codes into labels for a list adapter. On a tap it closes
 * whichever popup or sheet is open and passes the type at the tapped position to the listener.
 * createAdapter must run first, because it stores the types that the tapped position indexes, and
 * until then that list is empty.
 */
package app.attachment;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.helpshift.R;

import java.util.ArrayList;
import java.util.List;

import app.picker.AttachmentTypeListener;

/**
 * The list of attachment types (1 image, 2 video, 3 any file) that the reply box offers, in a
 * popup or a bottom sheet; the chosen type goes to the listener.
 */
public final class AttachmentPickerView implements AdapterView.OnItemClickListener {
    public final Context context;
    public AttachmentTypeListener listener;
    public ListPopupWindow popupWindow;
    public BottomSheetDialog bottomSheetDialog;
    public List<Integer> types = new ArrayList<>();

    public AttachmentPickerView(Context context) {
        this.context = context;
    }

    public final ArrayAdapter<String> createAdapter(List<Integer> types) {
        this.types = types;
        ArrayList<String> labels = new ArrayList<>();
        for (int type : types) {
            // Any code other than 1 or 2 gets the file label.
            labels.add(context.getString(type == 1 ? R.string.hs__attachment_image : type == 2 ? R.string.hs__attachment_video : R.string.hs__attachment_file));
        }
        return new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Either window may be null, depending on which one showed the list, so each is checked
        // before it is dismissed.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
        if (listener != null) {
            listener.onAttachmentTypeSelected(types.get(position));
        }
    }
}
