/*
 * Handler that, on any message, loads the section with the stored id from the DAO and posts it as
 * the obj of a new message to the result handler; the incoming message's contents are not read.
 */
package app.helpshift;

import android.os.Handler;
import android.os.Message;

import com.helpshift.support.Section;

import app.view.SectionResultHandler;

public final class SectionLoader extends Handler {
  public final SupportStore store;
  
  public final String sectionId;
  
  public final Handler resultHandler;
  
  public SectionLoader(SupportStore store, String sectionId, SectionResultHandler resultHandler) {
    this.store = store;
    this.sectionId = sectionId;
    this.resultHandler = resultHandler;
  }
  
  @Override
  public final void handleMessage(Message message) {
    super.handleMessage(message);
    Section section = this.store.sectionDao.getSection(this.sectionId);
    Message result = this.resultHandler.obtainMessage();
    result.obj = section;
    this.resultHandler.sendMessage(result);
  }
}
