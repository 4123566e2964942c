/*
 * Sends helpful or unhelpful votes for FAQ entries and builds the request chains used to send them
 * and to fetch FAQ content. The constructor gets the FaqMarkStore shared on the DownloadComponent,
 * creating it under the component's lock if needed, and registers with the task manager for FAQ
 * tasks. On an FAQ event, onEvent replays each vote queued in the mark store through submitMark.
 * It removes a vote from the store once it is sent or once it fails with a non-retriable error.
 * Other errors propagate and leave that vote and all later ones queued. RefreshFaqTask and
 * MarkHelpfulTask call putAcceptLanguage, createCache and submitMark.
 */
package app.faq;

import app.error.AppException;
import app.error.ErrorCode2;
import app.handler.MemoryConversationUpdater;
import app.network.FetchRequest;
import app.network.RequestHandler;
import app.network.RequestWrapper;
import app.network.SubmitRequest;
import app.storage.ComponentProvider;
import app.storage.DownloadComponent;
import app.storage.FaqMarkStore;
import app.store.EtagCachingStore;
import app.sync.TaskCallback;
import app.sync.TaskType;
import app.ui.util.AppUtils2;
import auth.AuthInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public final class FaqRepository implements TaskCallback
{
    public final AuthInfo core;
    public final ComponentProvider componentProvider;
    public final FaqMarkStore markStore;

    public FaqRepository(AuthInfo core, ComponentProvider componentProvider)
    {
        this.core = core;
        this.componentProvider = componentProvider;
        // The provider must be a DownloadComponent, or the cast throws ClassCastException. Locking
        // on the component means the FaqMarkStore is created at most once, so repositories built
        // from the same component share one store.
        var component = (DownloadComponent) componentProvider;
        FaqMarkStore faqMarkStore;
        synchronized (component)
        {
            if (component.faqMarkStore == null)
            {
                component.faqMarkStore = new FaqMarkStore(component.preferences);
            }
            faqMarkStore = component.faqMarkStore;
        }
        this.markStore = faqMarkStore;
        // Registration comes after markStore is assigned, so the callback is exposed only once the
        // store it reads has been set.
        core.taskManager.register(TaskType.FAQ, this);
    }

    /**
     * Only FAQ events replay queued votes; any other task type returns at once.
     */
    @Override
    public final void onEvent(final TaskType taskType)
    {
        final var type = taskType;
        if (type != TaskType.FAQ)
        {
            return;
        }

        // A null map means no votes are queued.
        var faqMarkEvents = this.markStore.getFaqMarkEvents();
        if (faqMarkEvents != null)
        {
            var publishIdList = (Set<String>) faqMarkEvents.keySet();
            for (var publishIdItr = publishIdList.iterator(); publishIdItr.hasNext(); )
            {
                var publishId = publishIdItr.next();
                var helpful = (Boolean) faqMarkEvents.get(publishId);
                try
                {
                    // On success the vote is removed from the map re-read from the store, and the
                    // map is passed back to preferences under key_faq_mark_event, so the next
                    // event does not resend it.
                    this.submitMark(publishId, helpful);
                    var store = this.markStore;
                    var storedEvents = store.getFaqMarkEvents();
                    if (storedEvents.containsKey(publishId))
                    {
                        storedEvents.remove(publishId);
                        store.preferences.L("key_faq_mark_event", storedEvents);
                    }
                }
                catch (AppException e)
                {
                    // A retriable error is rethrown, which ends the loop and leaves this vote and
                    // all later ones queued. A NON_RETRIABLE error cannot succeed on retry, so the
                    // vote is dropped exactly like a sent one.
                    if (e.errorCode != ErrorCode2.NON_RETRIABLE)
                    {
                        throw e;
                    }
                    else
                    {
                        var store = this.markStore;
                        var storedEvents = store.getFaqMarkEvents();
                        if (storedEvents.containsKey(publishId))
                        {
                            storedEvents.remove(publishId);
                            store.preferences.L("key_faq_mark_event", storedEvents);
                        }
                    }
                }
            }
        }

        return;
    }

    /**
     * Assigns a new map holding only Accept-Language to the request's c field, replacing whatever
     * it held. A blank languageCode falls back to the locale provider's language, then to the
     * default Locale's string form, e.g. en_US, when the provider also returns blank.
     */
    public final void putAcceptLanguage(String languageCode, androidx.appcompat.app.d_2 httpRequest)
    {
        var headers = new HashMap<String, String>();

        if (AppUtils2.isBlank(languageCode))
        {
            languageCode = this.core.localeProvider.getLanguage();
            languageCode = !AppUtils2.isBlank(languageCode)
                    ? languageCode : Locale.getDefault().toString();
        }

        headers.put("Accept-Language", String.format(Locale.ENGLISH, "", languageCode));
        httpRequest.c = headers;
    }

    /**
     * Wraps a FetchRequest in RequestHandler decorators, innermost first, and puts an
     * EtagCachingStore outermost. Calling intercept on the result therefore adds the etag stored
     * under cacheKey as If-None-Match and records a fresh ETag from 2xx responses. Reordering the
     * wrappers changes which layer sees the request first.
     */
    public final EtagCachingStore createCache(String cacheKey)
    {
        RequestHandler request = new FetchRequest(cacheKey, this.core, this.componentProvider, 0);
        request = new RequestWrapper(request, 0);
        request = new MemoryConversationUpdater(request, this.componentProvider, 3);
        request = new app.internal.CompatDelegate(14, request);
        request = new RequestWrapper(request, 1);
        return new app.store.EtagCachingStore(request, this.componentProvider, cacheKey);
    }

    /**
     * Builds the same chain as createCache but without the CompatDelegate layer and without an
     * etag cache, and intercepts a request carrying an empty header map. With helpful true the url
     * gets /helpful/ appended; with false it is the id alone. Failures surface as AppException,
     * which callers check for NON_RETRIABLE.
     */
    public final void submitMark(String publishId, boolean helpful)
    {
        var url = "" + publishId + (helpful ? "/helpful/" : "");
        var request = (RequestHandler) new SubmitRequest(this.core, this.componentProvider, url);
        request = new RequestWrapper(request, 0);
        request = new MemoryConversationUpdater(request, this.componentProvider, 3);
        request = new RequestWrapper(request, 1);

        var headers = new HashMap<String, String>();
        request.intercept(new androidx.appcompat.app.d_2(headers));
    }
}
