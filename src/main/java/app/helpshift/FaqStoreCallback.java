/*
 * Handles an FAQ fetch result through two callbacks. e receives FaqData, finds its section's name,
 * posts a built Faq to faqHandler, then inserts or updates that Faq in faq_suggestions when
 * isSuggestion is set and in faqs otherwise. g receives an integer status; for not-found or gone
 * it deletes the stored FAQ by publishId unless isSuggestion is set and evicts the cached path
 * built from publishId. In every case g then posts the status to statusHandler.
 */
package app.helpshift;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.helpshift.support.Faq;
import com.helpshift.support.Section;

import java.util.ArrayList;
import java.util.HashMap;

import app.core.Registry;
import app.db.FaqDao;
import app.faq.FaqData;
import app.network.NetworkStatus;
import app.ui.FaqLoadHandler;
import app.ui.SearchResultHandler;
import app.util.FaqKeys;

public final class FaqStoreCallback implements com.helpshift.util.d_2 {
  public final SupportStore store;
  
  public final Handler faqHandler;
  
  public final boolean isSuggestion;
  
  public final Handler statusHandler;
  
  public final String publishId;
  
  public FaqStoreCallback(SupportStore store, FaqLoadHandler faqHandler, boolean isSuggestion, SearchResultHandler statusHandler, String publishId) {
    this.store = store;
    this.faqHandler = faqHandler;
    this.isSuggestion = isSuggestion;
    this.statusHandler = statusHandler;
    this.publishId = publishId;
  }
  
  @Override
  public final void e(Object o) {
    FaqData faqData = (FaqData) o;
    Message message = this.faqHandler.obtainMessage();
    String sectionId = faqData.sectionId;
    // Stays empty when the section query throws, so the name lookup below leaves sectionName as an
    // empty string.
    ArrayList list = new ArrayList<>();
    try {
      list = this.store.sectionDao.getAllSections();
    } catch (SQLException sQLException) {
      com.helpshift.util.i_2.logError("Database exception in getting sections data ", sQLException);
    } 
    String sectionName = "";
    // The loop never breaks, so if several sections match sectionId the last one's name wins; no
    // match keeps the empty name.
    for (int i = 0; i < list.size(); i++) {
      Section section = (Section) list.get(i);
      if (section.a.equals(sectionId))
        sectionName = section.c; 
    } 
    Faq faq = new Faq(faqData, sectionName);
    message.obj = faq;
    // The Faq is posted before anything is stored, so the handler receives it even if the database
    // write below fails.
    this.faqHandler.sendMessage(message);
    if (this.isSuggestion) {
      app.storage.ConversationDao conversationDao = com.helpshift.util.l_2.downloadComponent.d();
      app.database.ConversationDao conversationDao2 = app.database.ConversationDao.of(conversationDao.database);
      // Holding the DAO's lock keeps the existence check and the following insert or update
      // together against other code synchronized on the same object.
      synchronized (conversationDao2) {
        ContentValues contentValues = app.database.ConversationDao.fromJson(faq);
        // The two arguments fill the publish_id and language placeholders of the selection, in
        // that order.
        String[] arrayOfString = new String[2];
        arrayOfString[0] = faq.b;
        arrayOfString[1] = faq.c;
        try {
          SQLiteDatabase sQLiteDatabase = conversationDao2.database.getWritableDatabase();
          // A row is inserted only when none matches; otherwise the matching row is overwritten by
          // the update below.
          if (!app.database.ConversationDao.exists(sQLiteDatabase, "faq_suggestions", "publish_id = ? AND language = ?", arrayOfString)) {
            sQLiteDatabase.insert("faq_suggestions", null, contentValues);
            return;
          } 
          sQLiteDatabase.update("faq_suggestions", contentValues, "publish_id = ? AND language = ?", arrayOfString);
        } catch (Exception exception) {
          com.helpshift.util.i_2.logError("Error in insertOrUpdateAdminFAQSuggestion", exception);
        } 
      } 
    } else {
      FaqDao faqDao = this.store.faqDao;
      synchronized (faqDao) {
        ContentValues contentValues = FaqDao.toContentValues(faq);
        String[] arrayOfString = new String[1];
        arrayOfString[0] = faq.l;
        try {
          SQLiteDatabase sQLiteDatabase = faqDao.dbHelper.getWritableDatabase();
          // Inserts when this check returns false, otherwise updates the faqs row with the
          // matching question_id.
          if (!com.helpshift.util.q_2.b(sQLiteDatabase, "faqs", "question_id=?", arrayOfString)) {
            sQLiteDatabase.insert("faqs", null, contentValues);
            return;
          } 
          sQLiteDatabase.update("faqs", contentValues, "question_id=?", arrayOfString);
        } catch (Exception exception) {
          com.helpshift.util.i_2.logError("Error in addFaq", exception);
        } 
      } 
    } 
  }
  
  @Override
  public final void g(Object o) {
    Integer status = (Integer) o;
    Message message = this.statusHandler.obtainMessage();
    // Only not-found and gone drop local data and the cached entry; any other status is just
    // forwarded.
    if (NetworkStatus.NOT_FOUND.equals(status) || NetworkStatus.GONE.equals(status)) {
      if (!this.isSuggestion) {
        FaqDao faqDao = this.store.faqDao;
        String str = this.publishId;
        synchronized (faqDao) {
          // A null or empty publishId skips the delete.
          if (!TextUtils.isEmpty(str))
            try {
              String[] arrayOfString = new String[1];
              arrayOfString[0] = str;
              faqDao.dbHelper.getWritableDatabase().delete("faqs", "publish_id=?", arrayOfString);
            } catch (Exception exception) {
              com.helpshift.util.i_2.logError("Error in removeFaq", exception);
            }  
        } 
      } 
      ((androidx.appcompat.app.d_2) Registry.instance.cache).a(FaqKeys.buildPath("/faqs/").append(this.publishId).append("/").toString());
    } 
    // Every outcome, including those that removed data, reaches the handler as a map with the
    // status under "status".
    HashMap<String, Object> hashMap = new HashMap<String, Object>();
    hashMap.put("status", status);
    message.obj = hashMap;
    this.statusHandler.sendMessage(message);
  }
}
