/*
 * Fetches one FAQ entry by publish id through the repository's etag-caching chain, parses the body
 * with FaqParser, and passes the result to the listener's e. The request is built with an edfl
 * flag and then given an Accept-Language header for the requested language. A CONTENT_UNCHANGED
 * error is ignored. Every other AppException passes its code to the listener's g. Before that, a
 * NOT_MODIFIED or NOT_FOUND status clears this entry's stored etag and, in fallback mode, deletes
 * its stored suggestion for this language.
 */
package app.faq;

import android.text.TextUtils;

import app.FaqKeys;
import app.helpshift.FaqStoreCallback;
import app.core2.BaseTask;
import app.error.AppException;
import app.error.ErrorCode2;
import app.network.StatusCodes;
import app.storage.DownloadComponent;
import app.storage.FaqParser;

import java.util.HashMap;

public final class RefreshFaqTask extends BaseTask
{
    public final FaqRepository repository;
    public final String publishId;
    public final boolean useFallback;
    public final String language;
    public final com.helpshift.util.d_2 listener;

    public RefreshFaqTask(FaqRepository repository, String language, boolean useFallback, String publishId, FaqStoreCallback listener)
    {
        this.repository = repository;
        this.language = language;
        this.useFallback = useFallback;
        this.publishId = publishId;
        this.listener = listener;
    }

    @Override
    public final void execute() throws AppException
    {
        try
        {
            var headers = new HashMap<String, String>();
            // edfl is "true" when the caller asked for fallback or when the
            // defaultFallbackLanguageEnable config flag is set. For example, useFallback false
            // with the flag on still sends true.
            headers.put("edfl", String.valueOf(this.useFallback || repository.core.config.getBoolean("defaultFallbackLanguageEnable")));

            var url = "" + this.publishId + "/";
            var httpRequest = new androidx.appcompat.app.d_2(headers);
            repository.putAcceptLanguage(this.language, httpRequest);

            // The cache key equals the url, so each fetch of an entry sends back the etag its
            // previous fetch stored and refreshes it.
            var cache = repository.createCache(url);
            var httpResult = cache.intercept(httpRequest);

            var messageData = FaqParser.parseFaq(httpResult.body);
            listener.e(messageData);
        }
        catch (AppException ex)
        {
            // CONTENT_UNCHANGED ends the task without notifying the listener.
            if (ex.errorCode != ErrorCode2.CONTENT_UNCHANGED)
            {
                int code = ex.getCode();
                // For these two statuses, the stored suggestion and the stored etag for this entry
                // are discarded before the listener hears the code.
                if (code == StatusCodes.NOT_MODIFIED.intValue() || code == StatusCodes.NOT_FOUND.intValue())
                {
                    // Drop the stored suggestion for this FAQ and language
                    if (useFallback)
                    {
                        var component = ((DownloadComponent) repository.componentProvider).ensureFileStore();
                        var faqDao = app.database.ConversationDao.of(component.database);
                        // Deletion runs under the DAO's monitor and only when both publish id and
                        // language are non-empty, because they are the row's match key. A database
                        // error is logged, not rethrown, so the etag is still cleared and the
                        // listener is still notified.
                        synchronized (faqDao)
                        {
                            if (!TextUtils.isEmpty(this.publishId) && !TextUtils.isEmpty(this.language))
                            {
                                try
                                {
                                    String[] args = {this.publishId, this.language};
                                    faqDao.dbHelper.getWritableDatabase()
                                            .delete("faq_suggestions", "publish_id = ? AND language = ?", args);
                                }
                                catch (Exception e)
                                {
                                    com.helpshift.util.i_2.logError("Error in removeAdminFAQSuggestion", e);
                                }
                            }
                        }
                    }

                    // Clear the cached etag for this FAQ
                    var key = android.support.v4.media.a_2.a(FaqKeys.newBuilder(""), this.publishId, "");
                    ((DownloadComponent) repository.componentProvider).getKeyStore().storeRoute(key, "");
                }

                // Reached for every code except CONTENT_UNCHANGED errors, including the two
                // statuses handled above.
                listener.g(code);
            }
        }
    }
}
