/*
 * Handles three kinds of taps on the reply box, chosen by mode. Mode 0 opens a date picker seeded
 * from the typed text. Mode 1 works out which attachment kinds the app config allows, then either
 * picks the only one directly or offers them in a popup or a bottom sheet. Any other mode opens
 * the inline text field inside the reply box's bottom sheet and locks the sheet against dragging.
 * Each branch reads and writes fields of the owning ReplyBoxView, and mode 1 also reaches the
 * ChatSessionImpl behind its callbacks.
 */
package app.chat.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.helpshift.R;

import app.attachment.AttachmentPickerView;
import app.conversation2.ConversationPresenter;
import app.format.DateFormatHelper;
import app.picker.AttachmentTypeListener;
import app.ui.util.AppUtils2;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

final public class ComposerClickListener implements View.OnClickListener {
    public final ReplyBoxView owner;
    public final int mode;

    public ComposerClickListener(ReplyBoxView owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                ReplyBoxView replyBox = owner;
                DateSetListener dateSetListener = new DateSetListener(replyBox);
                Calendar calendar = Calendar.getInstance();
                try {
                    String input = replyBox.replyInput.getText().toString();
                    // Blank input skips parsing. Otherwise the text must match the full weekday,
                    // month name, day and year pattern in the current locale for the picker to
                    // start on that date.
                    if (!AppUtils2.isBlank(input)) {
                        calendar.setTime(DateFormatHelper.forPattern("EEEE, MMMM dd, yyyy",
                                com.helpshift.util.l_2.core.platform.localeProvider.getLocale()).parse(input));
                    }
                } catch (ParseException e) {
                    // an unparsable date leaves the picker on the current day
                }
                // Calendar.MONTH is zero-based, as DatePickerDialog expects, so the month passes
                // through unchanged.
                new DatePickerDialog(replyBox.rootView.getContext(), dateSetListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                return;
            }
            case 1: {
                ReplyBoxCallbacks callbacks = owner.callbacks;
                // Without callbacks the tap does nothing. When callbacks are set, they must be a
                // ChatSessionImpl.
                if (callbacks != null) {
                    ChatSessionImpl session = (ChatSessionImpl) callbacks;
                    // Any earlier pending attachment is cleared, and the user is marked engaged,
                    // before the picker appears.
                    session.pendingAttachment = null;
                    session.presenter.conversationState.setUserEngaged(true);
                    ReplyBoxView replyBox = session.replyBox;
                    ConversationPresenter presenter = session.presenter;
                    // 1: image, 2: video, 3: any other file
                    HashSet<Integer> types = new HashSet<>();
                    List<String> mimeTypes = presenter.appConfig.getSupportedMimeTypes();
                    // A null list or a wildcard entry allows all three kinds. Otherwise each MIME
                    // type is bucketed by prefix, so image/png gives 1, video/mp4 gives 2 and
                    // application/pdf gives 3, and the scan stops once all three have been found.
                    if (mimeTypes != null && !mimeTypes.contains("*/*")) {
                        Iterator<String> iterator = mimeTypes.iterator();
                        while (iterator.hasNext()) {
                            String mimeType = iterator.next();
                            if (mimeType.startsWith("image/")) {
                                types.add(1);
                            } else if (mimeType.startsWith("video/")) {
                                types.add(2);
                            } else {
                                types.add(3);
                            }
                            if (types.size() == 3) {
                                break;
                            }
                        }
                    } else {
                        types.add(1);
                        types.add(2);
                        types.add(3);
                    }
                    ArrayList<Integer> options = new ArrayList<>(types);
                    AttachmentPickerView picker = new AttachmentPickerView(replyBox.context);
                    // The picker is stored on the reply box and given a listener bound to it
                    // before any choice can be made.
                    replyBox.attachmentPicker = picker;
                    picker.listener = new AttachmentTypeListener(replyBox);
                    ImageButton anchor = replyBox.attachButton;
                    // With exactly one allowed kind, for example only image types, no list is
                    // shown and the listener receives that kind at once.
                    if (options.size() == 1) {
                        AttachmentTypeListener listener = picker.listener;
                        if (listener != null) {
                            listener.onAttachmentTypeSelected(options.get(0));
                        }
                    } else if (AppUtils2.isLargeScreen(picker.context)) {
                        picker.popupWindow = new ListPopupWindow(picker.context);
                        picker.popupWindow.setAnchorView(anchor);
                        picker.popupWindow.setHorizontalOffset(20);
                        picker.popupWindow.setVerticalOffset(10);
                        picker.popupWindow.setAdapter(picker.createAdapter(options));
                        picker.popupWindow.setWidth((int) picker.context.getResources()
                                .getDimension(R.dimen.hs__file_option_picker_pop_up_width));
                        picker.popupWindow.setOnItemClickListener(picker);
                        picker.popupWindow.show();
                    } else {
                        View sheetView = LayoutInflater.from(picker.context)
                                .inflate(R.layout.hs__attachment_picker_bottom_sheet, null);
                        ListView pickerList = (ListView) sheetView.findViewById(R.id.picker_list);
                        pickerList.setAdapter(picker.createAdapter(options));
                        pickerList.setOnItemClickListener(picker);
                        // Other screens get a bottom sheet dialog. After show, its
                        // design_bottom_sheet frame is forced to state 3, expanded, so the whole
                        // list is visible rather than only a peek.
                        picker.bottomSheetDialog = new BottomSheetDialog(picker.context);
                        picker.bottomSheetDialog.setContentView(sheetView);
                        FrameLayout bottomSheet = (FrameLayout) picker.bottomSheetDialog
                                .findViewById(R.id.design_bottom_sheet);
                        picker.bottomSheetDialog.show();
                        if (bottomSheet != null) {
                            BottomSheetBehavior.from(bottomSheet).setState(3);
                        }
                    }
                }
                return;
            }
            default: {
                owner.replyEditText.setVisibility(View.VISIBLE);
                owner.titleText.setVisibility(View.GONE);
                owner.hideIcon.setVisibility(View.GONE);
                // Focus is requested before the keyboard is asked for, since showSoftInput acts on
                // a focused view.
                owner.replyEditText.requestFocus();
                // Disabling drag keeps a swipe from collapsing the sheet while the field is being
                // typed in.
                BottomSheetBehavior.from(owner.bottomSheetViews.container).setDraggable(false);
                owner.showIcon.setVisibility(View.GONE);
                owner.secondaryHideIcon.setVisibility(View.VISIBLE);
                ReplyBoxView replyBox = owner;
                Context context = replyBox.context;
                EditText searchInput = replyBox.replyEditText;
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
                BottomSheetBehavior.from(owner.bottomSheetViews.container).setDraggable(false);
                return;
            }
        }
    }
}
