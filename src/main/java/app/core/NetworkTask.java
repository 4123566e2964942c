/*
 * Runs one of four jobs chosen by type, each using owner and callback in its own way. Type 0
 * fetches through the component provider and reports to a callback by the sign of the first pair
 * value. Type 1 deletes the files of attachment and action-card messages, and type 2 passes a
 * directory to the host delegate. The default fetches the FAQ sections with language headers and
 * reports either a result or an error code.
 */
package app.core;

import androidx.appcompat.app.d_2;
import androidx.appcompat.widget.k2_2;

import androidx.core.util.Pair;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import app.store.EtagCachingStore;
import delegate.HostDelegate;
import app.error.AppException;
import errors.ExceptionType;
import app.faq.FaqRepository;
import app.faq.JsonResult;
import app.conversation3.ActionCardItem;
import app.conversation3.AttachmentMessage;
import app.conversation3.MessageRecord;
import app.core2.BaseTask;
import app.ui.util.AppUtils2;

public final class NetworkTask extends BaseTask {
    public final int type;
    public final Object owner;
    /**
     * A callback object for case 0 and the default, a message list for case 1 and a directory for
     * case 2.
     */
    public final Object callback;

    @Override
    public final void execute() {
        switch (this.type) {
            case 0: {
                Pair response;
                try {
                    // A fetch failure still notifies the callback with null before the exception
                    // is rethrown.
                    response = ((ComponentProvider) owner).getFetcher().fetch();
                } catch (Throwable e) {
                    com.helpshift.util.d_2 failureCallback = (com.helpshift.util.d_2) this.callback;
                    if (failureCallback != null) {
                        failureCallback.g(null);
                    }
                    throw e;
                }
                if (this.callback != null) {
                    // A first value of 0 or more counts as success; a negative one, for example
                    // -1, sends the same pair to g.
                    if (((Integer) response.first).intValue() >= 0) {
                        ((com.helpshift.util.d_2) this.callback).e(response);
                    } else {
                        ((com.helpshift.util.d_2) this.callback).g(response);
                    }
                }
                return;
            }
            case 1:
                // Each message is handled in its own try, so one failure is logged and the loop
                // goes on.
                for (MessageRecord message : (List<MessageRecord>) callback) {
                    try {
                        if (message instanceof AttachmentMessage) {
                            AttachmentMessage attachmentMessage = (AttachmentMessage) message;
                            // The uri is cleared only when deleteFile reports success, so a file
                            // that remains keeps its reference.
                            if (AppUtils2.deleteFile(attachmentMessage.uri)) {
                                attachmentMessage.uri = null;
                            }
                            // continue skips the action-card check for attachment messages.
                            continue;
                        }
                        if (message instanceof ActionCardItem) {
                            ActionCardItem actionCardMessage = (ActionCardItem) message;
                            if (AppUtils2.deleteFile(actionCardMessage.attachment.filePath)) {
                                actionCardMessage.attachment.filePath = null;
                            }
                        }
                    } catch (Exception e) {
                        com.helpshift.util.i_2.logError("Exception while deleting redacted AttachmentMessageDM file", e);
                    }
                }
                return;
            case 2: {
                k2_2 controller = (k2_2) owner;
                File directory = ((File) callback);
                ((HostDelegate) controller.b_4).handleFile(directory);
                return;
            }
            default:
                try {
                    JSONArray sections = null;
                    // Requests /faqs/ through a caching store built by the repository.
                    EtagCachingStore cachingInterceptor = ((FaqRepository) owner).createCache("/faqs/");
                    HashMap<String, String> headers = new HashMap<>();
                    // The edfl header carries the defaultFallbackLanguageEnable setting as true or
                    // false.
                    headers.put("edfl", String.valueOf(((FaqRepository) owner).core.sdkConfig.getBoolean("defaultFallbackLanguageEnable")));
                    d_2 request = new d_2(headers);

                    HashMap<String, String> acceptableLanguageHeaderMap = new HashMap<>();
                    String language = ((FaqRepository) owner).core.localeManager.getSdkLanguage();
                    String defaultLocaleLanguage = Locale.getDefault().toString();
                    // A blank SDK language falls back to the device locale; for example en_US
                    // gives "en_US;q=1.0", formatted with Locale.ENGLISH so the header does not
                    // depend on the device locale.
                    if (AppUtils2.isBlank(language)) {
                        language = defaultLocaleLanguage;
                    }
                    acceptableLanguageHeaderMap.put("Accept-Language", String.format(Locale.ENGLISH, "%s;q=1.0", language));
                    request.c = acceptableLanguageHeaderMap;
                    ((FaqRepository) owner).putAcceptLanguage(null, request);

                    String responseData = cachingInterceptor.intercept(request).body;
                    // Status 1 comes with the parsed sections when a body arrives, and status 2
                    // with null sections when the body is null.
                    int status = 1;
                    if (responseData != null) {
                        try {
                            sections = new JSONArray(responseData);
                        } catch (JSONException e) {
                            // Bad JSON becomes a generic AppException, which the outer catch
                            // reports through g with its error code.
                            throw AppException.wrap(e, ExceptionType.GENERIC, "Exception while jsonifying string to array");
                        }
                    } else {
                        status = 2;
                    }
                    JsonResult result = new JsonResult(status, sections);
                    ((com.helpshift.util.d_2) callback).e(result);
                } catch (AppException e) {
                    ((com.helpshift.util.d_2) callback).g(e.errorCode);
                }
                return;
        }
    }

    /**
     * Takes owner and callback first and type last, while the other task classes take type first.
     */
    public NetworkTask(Object owner, Object callback, int type) {
        this.type = type;
        this.owner = owner;
        this.callback = callback;
    }
}
