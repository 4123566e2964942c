package app.presenter;

import android.view.View;
import android.widget.Toast;

import com.helpshift.R;

import app.error.AttachmentErrorCode;

/** Tells the person that an attachment could not be opened. */
public final class ErrorPresenter {
    public static void show(AttachmentErrorCode error, View view) {
        int message = error == AttachmentErrorCode.FILE_NOT_FOUND ? R.string.hs__file_not_found_msg : R.string.hs__could_not_open_attachment_msg;
        Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
    }
}
