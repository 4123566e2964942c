package app.chat.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

import app.format.DateFormatHelper;

/**
 * Writes the date picked in the date picker into the reply field, in the pattern that the bot's
 * date check reads back.
 */
public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final ReplyBoxView replyBox;

    public DateSetListener(ReplyBoxView replyBox) {
        this.replyBox = replyBox;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        String date = DateFormatHelper.forPattern("EEEE, MMMM dd, yyyy",
                com.helpshift.util.l_2.core.platform.localeProvider.getLocale()).format(calendar.getTime());
        replyBox.replyInput.setText(date);
        replyBox.replyInput.setSelection(date.length());
    }
}
