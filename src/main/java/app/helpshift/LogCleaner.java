/*
 * Callback with two outcomes: e deletes every stored log message, and g records the last error
 * report time as just over one day before now.
 */
package app.helpshift;

import android.content.SharedPreferences;

import logger.Logger;
import app.log.LogStore;
import app.time.TimeUtil;

public final class LogCleaner implements com.helpshift.util.d_2 {
  public final SupportStore store;
  
  public LogCleaner(SupportStore store) {
    this.store = store;
  }
  
  @Override
  public final void e(Object o) {
    Logger logManager = com.helpshift.util.i_2.logger;
    // Does nothing when no logger exists; a failed delete is ignored and leaves the table as it
    // was.
    if (logManager != null) {
      LogStore logStore = logManager.logStore;
      synchronized (LogStore.LOCK) {
        try {
          logStore.helper.getWritableDatabase().execSQL("DELETE FROM LOG_MESSAGES");
        } catch (Exception exception) {}
      } 
    } 
  }
  
  @Override
  public final void g(Object o) {
    long now = TimeUtil.currentTime(com.helpshift.util.l_2.downloadComponent);
    SupportPreferences supportPreferences = this.store.supportPreferences;
    // One day is 86,400,000 ms and one more millisecond is subtracted, so now = 100,000,000 stores
    // 13,599,999, strictly over a day ago.
    Long time = now - 86400000L - 1L;
    SharedPreferences.Editor editor = supportPreferences.preferences.edit();
    editor.putLong("lastErrorReportedTime", time);
    editor.apply();
  }
}
