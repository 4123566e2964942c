/*
 * Packs one deferred action into a Runnable that holds a target, a payload and a kind code. The
 * actions cover UI, support chat, location and the keyboard. When run, the kind selects a single
 * branch, which casts target and payload to the types it expects and acts on them, so a mismatched
 * pair throws ClassCastException. Kind 4 is the longest branch: it turns a push Intent into a
 * stored unread count and, when allowed, a notification. Kind 7 refreshes the best known location
 * and then subscribes the payload listener to further updates.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.os.BaseBundle;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.b_2;
import androidx.appcompat.app.r_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.m1_2;
import androidx.recyclerview.widget.m_2;

import app.callback.CallbackHolder;
import app.config.DefaultPosition;
import app.conversation.manager.ChatSession;
import app.conversation.model.Conversation;
import localdb.ConversationDatabase;
import dispatch.DispatchRunnable;
import app.flow.FlowArguments;
import app.function.ValueCallback;
import app.helpshift.ActionTask;
import app.helpshift.FaqSectionLauncher;
import app.helpshift.RequestOptions;
import app.notification.PushNotificationData;
import app.options.OptionsMapper;
import app.storage.ConversationDao;
import app.storage.DownloadComponent;
import app.sync.DispatchTask;
import app.ui.util.AppUtils2;

import com.google.android.material.internal.b0_2;
import com.google.android.material.textfield.i_2;
import com.helpshift.CoreInternal;
import com.helpshift.util.l_2;
import com.sellerex.titan.GameApp;
import com.sellerex.titan.HelpshiftTitan;
import com.sellerex.titan.KeyboardDialog;
import com.sellerex.titan.LocationService;
import com.sellerex.titan.SupercellId;
import com.sellerex.titan.VirtualKeyboardHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class MultiTaskRunnable implements Runnable {
    /**
     * Any value outside 0 to 8 falls to the default branch, which treats the payload as keyboard
     * text.
     */
    public final int kind;
    public final Object payload;
    public final Object target;

    /**
     * Arguments arrive target first, while the four-argument overload below takes them the other
     * way round.
     */
    public MultiTaskRunnable(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    // Takes the payload first; the last argument only selects this overload.
    public MultiTaskRunnable(Object payload, Object target, int kind, int marker) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        Conversation conversation = null;
        switch (this.kind) {
            case 0:
                ((b_2) this.target).C((Typeface) this.payload);
                return;
            case 1:
                ((ValueCallback) ((CallbackHolder) this.target).callback).onValue(this.payload);
                return;
            case 2:
                // Each holder in the payload batch is added to the animator's o list, and its view
                // is faded to full alpha over the animator's c duration with a g_2 listener that
                // gets the view, animator and holder.
                Iterator it = ((ArrayList) this.payload).iterator();
                while (it.hasNext()) {
                    RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) it.next();
                    m_2 itemAnimator = (m_2) this.target;
                    itemAnimator.getClass();
                    View itemView = holder.itemView;
                    ViewPropertyAnimator animator = itemView.animate();
                    itemAnimator.o.add(holder);
                    animator.alpha(1.0f).setDuration(itemAnimator.c).setListener(new androidx.recyclerview.widget.g_2(itemView, animator, itemAnimator, holder)).start();
                }
                ((ArrayList) this.payload).clear();
                ((m_2) this.target).l.remove((ArrayList) this.payload);
                return;
            case 3:
                // The same popup-showing flag is passed to g and stored in field i of the target's
                // a.
                boolean isPopupShowing = ((AutoCompleteTextView) this.payload).isPopupShowing();
                ((i_2) this.target).a.g(isPopupShowing);
                ((i_2) this.target).a.i = isPopupShowing;
                return;
            case 4:
                com.helpshift.util.i_2.logDebug("Handling push", null, null);
                m1_2 core = CoreInternal.a;
                Context context = (Context) this.payload;
                Intent intent = (Intent) this.target;
                core.getClass();
                FlowArguments.init(context.getApplicationContext());
                // The id key depends on issue_type: "issue" reads issue_id and "preissue" reads
                // preissue_id. A null Intent, missing extras or any other type yields a null id,
                // and the push is dropped after a warning.
                String issueType = (intent == null || intent.getExtras() == null) ? null : intent.getExtras().getString("issue_type");
                String issueId;
                if (intent == null || intent.getExtras() == null) {
                    issueId = null;
                } else if ("issue".equals(issueType)) {
                    issueId = intent.getExtras().getString("issue_id");
                } else if ("preissue".equals(issueType)) {
                    issueId = intent.getExtras().getString("preissue_id");
                } else {
                    issueId = null;
                }
                if (issueId == null) {
                    com.helpshift.util.i_2.logWarn("Unknown issuetype/issueId in push payload", null, null);
                    return;
                }
                BaseBundle extras = intent.getExtras();
                String appName = (extras == null || !extras.containsKey("app_name")) ? null : extras.getString("app_name");
                ChatSession session = l_2.core.getChatSession();
                session.getClass();
                // Issue ids are matched as server ids directly. Preissue ids are looked up by
                // pre_conv_server_id while holding the DAO lock and then the database lock, in
                // that order.
                if ("issue".equals(issueType)) {
                    conversation = session.conversationDao.getConversationByServerId(issueId);
                } else if ("preissue".equals(issueType)) {
                    ConversationDao dao = session.conversationDao;
                    synchronized (dao) {
                        ConversationDatabase database = dao.database;
                        synchronized (database) {
                            conversation = database.readConversation("pre_conv_server_id = ?", new String[]{issueId});
                        }
                    }
                } else {
                    com.helpshift.util.i_2.logWarn("Cannot handle push for unknown issue type. " + issueType, null, null);
                }
                if (conversation != null) {
                    // An empty or absent app_name falls back to the app name from the device info.
                    if (AppUtils2.isEmptyString(appName)) {
                        appName = ((DownloadComponent) session.component).deviceInfo.getAppName();
                    }
                    // Count and title come from the record stored under the conversation's author.
                    // With a stored count of 2, the new count is 3 and the stored title is kept;
                    // with no record, the count is 1 and the title is the app name.
                    PushNotificationData notificationData = session.notificationStore.e(conversation.author);
                    int i = 1;
                    String title = appName;
                    if (notificationData != null) {
                        i = 1 + notificationData.count;
                        title = notificationData.title;
                    }
                    b0_2 store = session.notificationStore;
                    String conversationKey = conversation.author;
                    // The whole stored map is read, this author's entry is replaced, and the
                    // result is rewritten under push_notification_data. A JSONException skips the
                    // write and leaves the stored data as it was.
                    String storedData = ((r_2) store.b).E("push_notification_data");
                    if (AppUtils2.isEmptyString(storedData)) {
                        storedData = "{}";
                    }
                    try {
                        JSONObject allData = new JSONObject(storedData);
                        JSONObject entry = new JSONObject();
                        entry.put("notification_count", i);
                        entry.put("notification_title", title);
                        allData.put(conversationKey, entry);
                        ((r_2) store.b).L("push_notification_data", allData.toString());
                    } catch (JSONException unused) {
                    }
                    // A notification is raised only when the count is positive and shouldNotify
                    // accepts the conversation, and it is built with the app name, not the stored
                    // title.
                    if (i > 0 && session.shouldNotify(conversation)) {
                        session.showNotification(conversation.lastUpdated, conversation.author, i, appName, false);
                    }
                    // A registered count listener is reached through a DispatchTask posted to the
                    // session dispatcher, not called directly.
                    AtomicReference<com.helpshift.util.d_2<Integer, Integer>> listenerRef = session.countListener;
                    if (listenerRef != null) {
                        com.helpshift.util.d_2<Integer, Integer> listener = listenerRef.get();
                        if (listener != null) {
                            session.dispatcher.post(new DispatchTask(session, listener, 4));
                        }
                    }
                }
                return;
            case 5:
                try {
                    // The open flag is set before any check and stays set even when nothing is
                    // posted or an exception is swallowed.
                    HelpshiftTitan.isOpen = true;
                    GameApp instance = GameApp.getInstance();
                    String text = (String) this.payload;
                    // Only after install has been called are the options mapped and a
                    // FaqSectionLauncher for the payload text posted to the shared dispatcher,
                    // wrapped in a DispatchRunnable of kind 3.
                    if (l_2.isInstallCalled()) {
                        HashMap options = OptionsMapper.toMap((RequestOptions) this.target);
                        if (l_2.isInstallCalled()) {
                            androidx.appcompat.app.d_2 dispatcher = DefaultPosition.dispatcher;
                            FaqSectionLauncher faqSectionLauncher = new FaqSectionLauncher(instance, text, options);
                            dispatcher.getClass();
                            dispatcher.e(new DispatchRunnable(dispatcher, faqSectionLauncher, 3));
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception unused2) {
                    return;
                }
            case 6:
                ((KeyboardDialog) ((ActionTask) this.target).argument).textInput.setTypeface((Typeface) this.payload);
                return;
            case 7:
                // A SecurityException, as thrown when location permission is missing, ends the
                // branch silently and skips every later step.
                try {
                    Location networkLocation = ((LocationService) this.target).locationManager.getLastKnownLocation("network");
                    Location gpsLocation = ((LocationService) this.target).locationManager.getLastKnownLocation("gps");
                    // GPS is compared with the stored last location before network, so network
                    // replaces it only if it beats whichever won the first comparison.
                    if (LocationService.isBetterLocation(gpsLocation, LocationService.lastLocation)) {
                        LocationService.lastLocation = gpsLocation;
                    }
                    if (LocationService.isBetterLocation(networkLocation, LocationService.lastLocation)) {
                        LocationService.lastLocation = networkLocation;
                    }
                    Location bestLocation = LocationService.lastLocation;
                    // The winner, if any, is reported to the service before new updates are
                    // requested.
                    if (bestLocation != null) {
                        bestLocation.toString();
                        ((LocationService) this.target).onLocationChanged(bestLocation);
                    }
                    Criteria criteria = new Criteria();
                    // Accuracy 1 is Criteria.ACCURACY_FINE, and only enabled providers are
                    // considered; with none enabled, the provider is null and no updates are
                    // requested.
                    criteria.setAccuracy(1);
                    ((LocationService) this.target).lastProvider = ((LocationService) this.target).locationManager.getBestProvider(criteria, true);
                    Object service = this.target;
                    // When a provider is found, updates limited to one per 1000 ms and 10 metres
                    // are delivered to the LocationService passed as payload.
                    if (((LocationService) service).lastProvider != null) {
                        ((LocationService) service).locationManager.requestLocationUpdates(((LocationService) service).lastProvider, 1000L, 10.0f, (LocationService) this.payload);
                    }
                } catch (SecurityException unused3) {
                }
                return;
            case 8:
                ((SupercellId) this.payload).windowDidDismiss();
                return;
            default:
                // Here the payload must be a String, and the text is handed to the static keyboard
                // handler.
                VirtualKeyboardHandler.inputTextChanged((String) this.payload);
                return;
        }
    }
}
