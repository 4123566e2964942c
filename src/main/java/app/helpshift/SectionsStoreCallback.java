/*
 * Handles a sections fetch through two callbacks. e maps the result code to a message what value,
 * replaces the stored sections and their FAQs with the received JSON array in one transaction,
 * reads back the sections for the Choice, starts a daemon indexing thread and posts to
 * successHandler. g posts the error to failureHandler with what 5 for unchanged content and 4
 * otherwise. Each does nothing when its handler is null.
 */
package app.helpshift;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.widget.x0_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.FaqDao;
import app.db.SectionDao;
import app.error.ErrorCode;
import app.error.ErrorCode2;
import app.faq.JsonResult;

public final class SectionsStoreCallback implements com.helpshift.util.d_2 {
  public final SupportStore store;
  
  public final Handler successHandler;
  
  public final Choice choice;
  
  public final Handler failureHandler;
  
  public SectionsStoreCallback(SupportStore store, Handler successHandler, Choice choice, Handler failureHandler) {
    this.store = store;
    this.successHandler = successHandler;
    this.choice = choice;
    this.failureHandler = failureHandler;
  }
  
  @Override
  public final void e(Object o) {
    JsonResult result = (JsonResult) o;
    Handler handler = this.successHandler;
    if (handler != null) {
      Message message = handler.obtainMessage();
      int code = result.code;
      // Code 1 maps to what 3 and code 2 to what 2; any other code leaves what at the obtained
      // message's default of 0.
      if (1 == code) {
        message.what = 3;
      } else if (2 == code) {
        message.what = 2;
      } 
      Object json = result.json;
      // A null json skips storing and indexing, so the message goes out with only what set and obj
      // null.
      if (json != null) {
        JSONArray sections = (JSONArray) json;
        int i = 0;
        com.helpshift.util.i_2.logDebug("Updating " + sections.length() + " FAQ sections in DB", null, null);
        // Existing rows are cleared inside the insert transaction, so a rollback keeps them.
        SectionDao dao = this.store.sectionDao;
        synchronized (dao) {
          SQLiteDatabase writableDatabase = dao.dbHelper.getWritableDatabase();
          try {
            writableDatabase.beginTransaction();
            dao.dbHelper.clear(writableDatabase);
            // A JSONException at any element ends the loop before setTransactionSuccessful, so
            // endTransaction rolls back every insert of this run.
            for (; i < sections.length(); i++) {
              JSONObject section = sections.getJSONObject(i);
              writableDatabase.insert("sections", null, SectionDao.toContentValues(section));
              JSONArray faqs = section.optJSONArray("faqs");
              // Each section's FAQs are stored under that section's publish_id; a section without
              // a faqs array adds no FAQ rows.
              if (faqs != null)
                FaqDao.storeFaqs(writableDatabase, section.getString("publish_id"), faqs); 
            } 
            writableDatabase.setTransactionSuccessful();
          } catch (JSONException jSONException) {
            com.helpshift.util.i_2.logError("Error in storeSections", jSONException);
          } finally {
            try {
              // The inTransaction check keeps endTransaction from running when beginTransaction
              // failed, and errors here are logged rather than thrown.
              if (writableDatabase != null && writableDatabase.inTransaction())
                writableDatabase.endTransaction(); 
            } catch (Exception exception) {
              com.helpshift.util.i_2.logError("Error in storeSections inside finally block", exception);
            } 
          } 
        }
        // The read runs after the lock is released, so it returns whatever the database holds
        // whether or not the write committed.
        message.obj = this.store.sectionDao.getSections(this.choice);
        Thread thread = new Thread(new x0_2(11, this.store), "HS-search-index");
        // As a daemon, the indexing thread does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
      } 
      this.successHandler.sendMessage(message);
      Object defaultValue = SupportStore.DEFAULT;
    } 
  }
  
  @Override
  public final void g(Object o) {
    ErrorCode error = (ErrorCode) o;
    Handler handler = this.failureHandler;
    if (handler != null) {
      Message message = handler.obtainMessage();
      message.obj = error;
      int what;
      // Compared by reference, so only the CONTENT_UNCHANGED constant itself yields what 5.
      if (error == ErrorCode2.CONTENT_UNCHANGED) {
        what = 5;
      } else {
        what = 4;
      } 
      message.what = what;
      this.failureHandler.sendMessage(message);
    } 
  }
}
