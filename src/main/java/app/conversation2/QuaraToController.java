/*
 * Drives the smart-intent bottom sheet of a conversation, keeping the intent tree, a navigation
 * stack of view sections, search state and search analytics. showIntents clears the stack, pushes
 * a root group of intents and builds the sheet views. onIntentSelected pushes the leaves of one
 * intent, onBottomSheetExpanded pushes a list copy of the root, and search pushes a ranked result.
 * Each section is shown through the conversation presenter only when the stack accepts the push.
 * buildAnalyticsMap, reportIntentSelected and logIntentsShown build analytics parameters, and the
 * last two push events 28 and 27.
 */
package app.conversation2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.SmartIntentAdapter;
import app.chat.ui.BottomSheetStateListener;
import app.chat.ui.ChatSessionImpl;
import app.chat.ui.EditorActionHandler;
import app.chat.ui.ReplyBoxView;
import app.conversation.model.Conversation;
import app.model.SearchAnalytics;
import model.SmartIntentTree;
import app.model.TreeNode;
import app.quarato.FirstViewItem;
import app.quarato.IntentSearchState;
import app.quarato.ItemGroup;
import app.quarato.ItemList;
import app.quarato.LabelGroup;
import app.quarato.SecondViewItem;
import app.quarato.QuaraToManager;
import app.quarato.ThirdViewItem;
import app.quarato.TimedGroup;
import app.quarato.ViewSection;
import app.storage.ComponentProvider;
import app.storage.IdEncoder;
import app.ui.ConversationScreen;
import app.ui.ExpandAnimation;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.helpshift.R;
import compat.CompatLock;
import auth.AuthInfo;
import history.NavigationStack;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import observable.ResolutionView;
import app.viewstate.TextState;
import user.ResponseHandler;
import sheet.SearchFocusListener;
import sheet.SearchTextWatcher;
import sheet.SheetClickListener;
import sheet.SheetViewClickListener;
import sheet.SmartIntentSheet;

public final class QuaraToController {
    public final Conversation userSession;
    public final ComponentProvider ctx;
    public final AuthInfo sdk;
    
    /**
     * Set by search to the query and its ranked results; a blank query and reset both clear it.
     */
    public IntentSearchState searchState;
    public TextState searchText = null;
    public ResolutionView sheetVisible;

    /**
     * Feeds the intent map, id lookups, selection reports and search; of the selection paths,
     * onIntentSelected is the one that reads the manager's data store instead.
     */
    public SmartIntentTree intentData;
    /**
     * Filled by a non-blank search and cleared by a blank one; buildAnalyticsMap adds search
     * details only while it is set and marked available.
     */
    public SearchAnalytics analyticsInfo;

    public boolean isExpanded;
    public boolean isReplyEnabled;
    public boolean isOpen;

    /**
     * Stack of sections shown in the sheet, created with the argument 20 and cleared under its own
     * lock. push returns whether the section was taken, and callers show a section only then.
     */
    public NavigationStack pendingIntents;

    public ConversationPresenter conversationView;
    public QuaraToManager presenter;
    public final ResponseHandler sectionRef;

    /**
     * Cache for getIntentMap: filled on the first build and returned unchanged on later calls.
     */
    public HashMap sectionMap;
    public ResolutionView isLoading;

    /**
     * Maps node values to display items. Each leaf's value maps to a one-item list holding its own
     * item, and each intent's value maps to the items of all its leaves. For intent value b with
     * leaves r and i, the map holds r to [r], i to [i] and b to [r, i]. A value seen twice keeps
     * the last list put. Returns null while there is no tree and nothing cached.
     */
    public final Map<String, List<ThirdViewItem>> getIntentMap() {
        if (sectionMap != null) {
            return sectionMap;
        }
        if (intentData == null) {
            return null;
        }
        HashMap newMap = new HashMap();
        for (TreeNode preview : intentData.intents) {
            List<ThirdViewItem> leaves = new ArrayList<>();
            for (TreeNode leaf : preview.children) {
                ThirdViewItem leafVo = new ThirdViewItem(leaf.name, leaf.id, preview.name);
                newMap.put(leaf.value, Collections.singletonList(leafVo));
                leaves.add(leafVo);
            }
            newMap.put(preview.value, leaves);
        }
        sectionMap = newMap;
        return newMap;
    }

    /**
     * All state starts empty or false, and once every field is set, the manager's presenter field
     * is pointed at this controller.
     */
    public QuaraToController(
            ComponentProvider ctx,
            AuthInfo sdk,
            QuaraToManager intentManager,
            ResponseHandler sectionRef,
            Conversation userSession,
            ConversationPresenter cpresenter
    ) {
        this.isOpen = false;
        this.isExpanded = false;
        this.intentData = null;
        this.sectionMap = null;
        this.analyticsInfo = null;
        this.pendingIntents = new NavigationStack(20);
        this.isReplyEnabled = false;

        this.ctx = ctx;
        this.sdk = sdk;
        this.userSession = userSession;
        this.sectionRef = sectionRef;
        this.presenter = intentManager;
        this.conversationView = cpresenter;
        this.sheetVisible = new ResolutionView();
        this.searchText = new TextState();
        this.isLoading = new ResolutionView();
        this.isLoading.setValue(false);
        this.presenter.presenter = this;
    }

    /**
     * Searches only top-level intents, not their leaves, and returns the first one with a matching
     * id, or null when there is no tree or no match.
     */
    public final TreeNode findIntentById(long id) {
        SmartIntentTree data = intentData;
        if (data == null) {
            return null;
        }
        for (TreeNode preview : data.intents) {
            if (preview.id == id) {
                return preview;
            }
        }
        return null;
    }

    /**
     * Always carries the conversation's author under acid. Search details are added only while
     * analyticsInfo is present and marked available, and mv and l are each added only when not
     * null. The sa entry is ml for search type 1 and ss for type 2, and is absent for any other
     * type.
     */
    public final HashMap buildAnalyticsMap() {
        Integer num;
        HashMap map = new HashMap();
        map.put("acid", userSession.author);

        SearchAnalytics info = analyticsInfo;
        if (info != null && info.available) {
            num = info.modelVersion;
            if (num != null) {
                map.put("mv", num);
            }

            num = analyticsInfo.length;
            if (num != null) {
                map.put("l", num);
            }

            num = analyticsInfo.searchType;
            if (num != null) {
                if (num == 1) {
                    map.put("sa", "ml");
                } else if (analyticsInfo.searchType == 2) {
                    map.put("sa", "ss");
                }
            }

            // rc sums, over the search matches, the sizes of the intent-map lists for each match
            // key that pass the check. A match on a leaf therefore adds 1 and a match on an intent
            // adds its leaf count; with no intent map, rc stays 0.
            if (analyticsInfo.matches != null) {
                Map<String, List<ThirdViewItem>> intentMap = getIntentMap();
                int count = 0;
                if (intentMap != null) {
                    for (androidx.core.util.Pair hit : analyticsInfo.matches) {
                        List<ThirdViewItem> items = intentMap.get(hit.first);
                        if (com.helpshift.util.q_2.f(items)) {
                            count += items.size();
                        }
                    }
                }
                map.put("rc", count);
            }
        }

        return map;
    }

    /**
     * Builds the path to the leaf with the given id: its intent, then the leaf, stopping at the
     * first intent that holds it. An unknown id leaves the path empty, so empty id and name lists
     * are passed on.
     */
    public final void reportIntentSelected(long leafId, Integer rank, Double conf) {
        ArrayList path = new ArrayList();

        SmartIntentTree data = intentData;
        if (data != null) {
            for (TreeNode preview : data.intents) {
                boolean isHit = false;
                for (TreeNode leaf : preview.children) {
                    if (leaf.id == leafId) {
                        path.add(preview);
                        path.add(leaf);
                        isHit = true;
                        break;
                    }
                }
                if (isHit) {
                    break;
                }
            }
        }

        ArrayList itids = new ArrayList();
        ArrayList itnames = new ArrayList();

        for (Object leaf : path) {
            TreeNode node = (TreeNode) leaf;
            itids.add(node.value);
            itnames.add(node.name);
        }

        // The presenter gets the tree id, the values and names along the path, and the current
        // search text.
        conversationView.onQuaraToLeafSelected(intentData.treeId, itids, itnames, searchText.text);

        HashMap params = new HashMap();
        String conid = userSession.author;
        params.put("acid", conid);

        // leaf is always true here. iids is added only for an id list that passes the check, and
        // cnf and r only when given, before the map is pushed as event 28.
        params.put("leaf", Boolean.TRUE);

        if (com.helpshift.util.q_2.f(itids)) {
            String iids = IdEncoder.encode(itids);
            params.put("iids", iids);
        }

        if (conf != null) {
            params.put("cnf", conf);
        }

        if (rank != null) {
            params.put("r", rank);
        }

        sdk.analytics.pushEvent(28, params);
    }

    /**
     * Reads the tree from the manager's data store for the stored response handler and matches the
     * id against top-level intents; an unknown id gives an empty label and no leaves. The new
     * section carries the tree's hint and search flag.
     */
    public final void onIntentSelected(long leafId) {
        QuaraToManager presenter = this.presenter;
        ResponseHandler sectionRef = this.sectionRef;
        SmartIntentTree data = presenter.dataStore.G(sectionRef);

        String label = "";
        ArrayList<SecondViewItem> leaves = new ArrayList<>();

        for (TreeNode preview : data.intents) {
            if (preview.id == leafId) {
                label = preview.name;
                for (TreeNode leaf : preview.children) {
                    leaves.add(new SecondViewItem(leaf.id, leaf.name));
                }
                break;
            }
        }

        TimedGroup next = new TimedGroup(label, data.hint, data.searchEnabled, leafId, leaves);
        // When a root group is on top, an ItemList copy of its title, key, items and visibility is
        // pushed above it first, so the leaves land over a list section.
        ViewSection _last = (ViewSection) pendingIntents.peek();
        if (_last instanceof ItemGroup) {
            ItemGroup items = (ItemGroup) _last;
            ItemList noop = new ItemList(items.title, items.key, items.items, items.visible);
            pendingIntents.push(noop);
        }

        // The leaves are shown only if the stack accepts them.
        if (pendingIntents.push(next)) {
            conversationView.showQuaraToState(next);
        }
    }

    /**
     * Records the flag and forwards the same value to the presenter.
     */
    public final void setSheetExpanded(boolean expanded) {
        isExpanded = expanded;
        ConversationPresenter presenter = conversationView;
        if (expanded) {
            presenter.setQuaraToExpanded(true);
        } else {
            presenter.setQuaraToExpanded(false);
        }
    }

    /**
     * Acts only when a root group is on top: it pushes an ItemList copy of that group and shows
     * the copy if the push is accepted. Any other top section is left as it is.
     */
    public final void onBottomSheetExpanded() {
        com.helpshift.util.i_2.logDebug("Smart intent bottom sheet state changed to Expanded mode", null, null);
        ViewSection _last = (ViewSection) pendingIntents.peek();

        if (_last instanceof ItemGroup) {
            ItemGroup items = (ItemGroup) _last;
            ItemList noop = new ItemList(items.title, items.key, items.items, items.visible);
            if (pendingIntents.push(noop)) {
                conversationView.showQuaraToState(noop);
            }
        }
    }

    /**
     * Clears the search state, the expanded and open flags, and the stack under its lock; the
     * tree, the cached map, the search text and the analytics are kept.
     */
    public final void reset() {
        searchState = null;
        isExpanded = false;
        isOpen = false;

        NavigationStack pending = pendingIntents;
        synchronized (pending) {
            ((Stack) pending.stack).clear();
        }
    }

    /**
     * Pushes event 27 with the conversation's author, the tree id, the version and the search flag
     * of the given tree.
     */
    public final void logIntentsShown(SmartIntentTree data) {
        HashMap params = new HashMap();
        String conid = userSession.author;
        params.put("acid", conid);
        params.put("itid", data.treeId);
        params.put("itv", data.version);
        params.put("eis", data.searchEnabled);
        sdk.analytics.pushEvent(27, params);
    }

    /**
     * Builds one first-level item per intent, in tree order, and a root group with the tree's
     * title, hint and search flag. The stack is cleared under its lock before the push, so an
     * accepted root is the only section on it. The sheet is built only when the push is accepted
     * and the presenter has a reply box view.
     */
    public final void showIntents(SmartIntentTree data) {
        ItemGroup obj;
        ArrayList items = new ArrayList();
        Iterator iter = data.intents.iterator();

        while (iter.hasNext()) {
            TreeNode preview = (TreeNode) iter.next();
            items.add(new FirstViewItem(preview.id, preview.name));
        }

        boolean searchEnabled = data.searchEnabled;
        obj = new ItemGroup(data.title, data.hint, items, searchEnabled);
        NavigationStack pendingIntents = this.pendingIntents;
        synchronized(pendingIntents) {
            ((Stack) pendingIntents.stack).clear();
        }

        if (pendingIntents.push(obj)) {
            ConversationPresenter conversation = conversationView;
            com.helpshift.util.i_2.logDebug("showQuaraToUI : " + obj, null, null);
            ReplyBoxView replyBox = conversation.quaraToView;
            if (replyBox != null) {
                replyBox.errorText.setVisibility(View.GONE);
                SmartIntentSheet sheet = replyBox.sheetController;
                View view = LayoutInflater.from(sheet.context).inflate(R.layout.hs__smart_intents_container, null, false);
                sheet.scrollableContainer = view.findViewById(R.id.hs__si_scrollable_view_container);
                sheet.backgroundDimView = view.findViewById(R.id.hs__si_background_dim_view);
                Animation slideUp = AnimationUtils.loadAnimation(sheet.context, R.anim.hs__slide_up);
                sheet.scrollableContainer.startAnimation(slideUp);
                sheet.collapsedHeader = view.findViewById(R.id.hs__si_header_collapsed_view_container);
                sheet.collapsedShadow = view.findViewById(R.id.hs__si_collapsed_shadow);
                sheet.collapsedHeaderText = (TextView) view.findViewById(R.id.hs__si_header_collapsed_text);
                sheet.expandButton = (ImageView) view.findViewById(R.id.hs__si_header_expand_button);
                sheet.expandedHeader = view.findViewById(R.id.hs__si_header_expanded_view_container);
                sheet.expandedShadow = view.findViewById(R.id.hs__si_header_expanded_shadow);
                sheet.expandedHeaderText = (TextView) view.findViewById(R.id.hs__si_header_expanded_text);
                sheet.collapseButton = (ImageView) view.findViewById(R.id.hs__si_header_collapse_button);
                sheet.crossButton = (ImageView) view.findViewById(R.id.hs__si_header_cross_button);
                sheet.emptySearchResultView = (TextView) view.findViewById(R.id.hs__si_empty_search_result_view);
                sheet.slideDownAnimation = AnimationUtils.loadAnimation(sheet.context, R.anim.hs__slide_down);
                sheet.layoutAnimationFromRight = AnimationUtils.loadLayoutAnimation(sheet.context, R.anim.hs__smart_intent_layout_from_right);
                sheet.layoutAnimationFromLeft = AnimationUtils.loadLayoutAnimation(sheet.context, R.anim.hs__smart_intent_layout_from_left);
                sheet.collapsedHeader.setVisibility(View.VISIBLE);
                sheet.expandedHeader.setVisibility(View.GONE);
                sheet.editText = (EditText) view.findViewById(R.id.hs__si_edit_text_view);
                sheet.errorReplyText = (TextView) view.findViewById(R.id.hs__si_error_reply_text_view);
                sheet.intentsRecyclerView = (RecyclerView) view.findViewById(R.id.hs__si_intents_recycler_view);
                sheet.intentsRecyclerView.setLayoutManager(new LinearLayoutManager(sheet.context));
                // The adapter works on its own copy of the item list.
                sheet.adapter = new SmartIntentAdapter(new ArrayList<>(items), sheet, 1);
                sheet.intentsRecyclerView.setLayoutAnimation(sheet.layoutAnimationFromRight);
                sheet.intentsRecyclerView.setAdapter(sheet.adapter);
                sheet.sendButton = (ImageButton) view.findViewById(R.id.hs__si_send_button_view);
                View expandedHeader = sheet.expandedHeader;
                // Mirror the send icon for right-to-left layouts
                if (expandedHeader != null && expandedHeader.getLayoutDirection() == 1) {
                    sheet.sendButton.setRotationY(180.0F);
                }
                // The send icon comes from a theme attribute, and the drawable is mutated so that
                // changes to it are not shared with other users of the same resource.
                Context context = sheet.context;
                TypedValue value = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.hs__messageSendIcon, value, true);
                int resourceId = value.resourceId;
                sheet.sendButton.setImageDrawable(sheet.context.getResources().getDrawable(resourceId).mutate());
                sheet.initViews();
                // Both shadows use the same colour resource: the collapsed one fades bottom to top
                // and the expanded one top to bottom.
                int shadowColor = R.color.hs__color_40000000;
                Object lock = CompatLock.lock;
                com.helpshift.util.b_2.applyShadow(sheet.collapsedShadow, sheet.context.getColor(shadowColor),
                        GradientDrawable.Orientation.BOTTOM_TOP);
                com.helpshift.util.b_2.applyShadow(sheet.expandedShadow, sheet.context.getColor(shadowColor),
                        GradientDrawable.Orientation.TOP_BOTTOM);
                // Sheet height grows with the number of intents, capped at half the screen height
                int sheetHeight = items.size() * 64 + 112;
                // For 3 intents, the sheet asks for 3 * 64 + 112 = 304 dp, converted to pixels and
                // cut to half the display height if larger. The result becomes the peek height and
                // the target of a 300 ms expand animation.
                int min = Math.min((int) com.helpshift.util.b_2.dpToPx(sheet.context, sheetHeight),
                        sheet.context.getResources().getDisplayMetrics().heightPixels / 2);
                BottomSheetBehavior behavior = sheet.getBottomSheetBehavior();
                behavior.setPeekHeight(min);
                BottomSheetStateListener stateListener = new BottomSheetStateListener(1, sheet);
                behavior.addBottomSheetCallback(stateListener);
                ConversationScreen screen = new ConversationScreen(((ChatSessionImpl) sheet.host).getView());
                // A negative height only logs; otherwise any earlier sheet content is removed
                // before the new container is added and made visible.
                if (min < 0) {
                    com.helpshift.util.i_2.logDebug("showBottomSheetViewContainer called with invalid data", null, null);
                } else {
                    com.helpshift.util.i_2.logDebug("showBottomSheetViewContainer called", null, null);
                    screen.bottomSheetViewContainer.removeAllViews();
                    screen.bottomSheetViewContainer.addView(view);
                    screen.bottomSheetViewContainer.setVisibility(View.VISIBLE);
                    LinearLayout layout = screen.bottomSheetLayout;
                    Animation expandAnimation = new ExpandAnimation(screen, layout, min);
                    expandAnimation.setDuration(300);
                    screen.bottomSheetLayout.startAnimation(expandAnimation);
                }
                // Listeners are attached after the root state is shown, and the root group is
                // recorded as the sheet's current state.
                sheet.clearSearchButton = (ImageButton) view.findViewById(R.id.hs__si_clear_search_btn);
                sheet.showState(obj);
                sheet.editText.addTextChangedListener(new SearchTextWatcher(sheet));
                sheet.editText.setClickable(true);
                sheet.editText.setFocusable(true);
                sheet.editText.setOnFocusChangeListener(new SearchFocusListener(sheet));
                sheet.editText.setOnClickListener(new SheetViewClickListener(sheet, 1));
                sheet.editText.setOnEditorActionListener(new EditorActionHandler(1, sheet));
                sheet.expandButton.setOnClickListener(new SheetClickListener(sheet, 2));
                sheet.collapseButton.setOnClickListener(sheet.collapseClickListener);
                sheet.sendButton.setOnClickListener(new SheetClickListener(sheet, 3));
                sheet.crossButton.setOnClickListener(new SheetClickListener(sheet, 1));
                sheet.collapsedHeader.setOnClickListener(new SheetViewClickListener(sheet, 2));
                sheet.clearSearchButton.setOnClickListener(new SheetClickListener(sheet, 4));
                sheet.currentState = obj;
                // The search icon is shown, and tinted with the theme's primary text colour, only
                // when the tree enables search.
                if (searchEnabled) {
                    ImageView searchImage = sheet.searchImage = (ImageView) view.findViewById(R.id.hs__smart_intent_replyfooter_search_image);
                    searchImage.setImageDrawable(sheet.context.getResources().getDrawable(R.drawable.hs__action_search).mutate());
                    sheet.searchImage.setVisibility(View.VISIBLE);
                    com.helpshift.util.b_2.tintWithThemeColor(sheet.searchImage.getContext(), sheet.searchImage.getDrawable(), android.R.attr.textColorPrimary);
                }
            }
        }

        sheetVisible.setValue(!data.searchEnabled);
        ResolutionView sheetVisible = this.sheetVisible;
        if (sheetVisible.value) {
            sheetVisible.setValue(false);
        }
    }

    /**
     * Searches the leaves for the words of the query (in a leaf's or its intent's name) and shows
     * them as a search result, best first; a blank query leaves the search and shows the state
     * under it again.
     */
    public final void search(String query) {
        // The query is recorded even when there is no tree, and earlier search results are removed
        // from the stack first, so at most the newest one remains.
        searchText.setText(query);
        pendingIntents.removeInstancesOf(LabelGroup.class);
        SmartIntentTree data = intentData;
        if (data == null) {
            return;
        }
        ArrayList<String> words = new ArrayList<>();
        // Words are lowercased and split on runs of whitespace, dropping the empty piece that
        // leading whitespace leaves, so "  Reset PASSWORD" gives reset and password.
        for (String word : query.toLowerCase().split("\\s+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        // With no words, the search analytics and state are cleared, and whatever section is now
        // on top is shown again.
        if (words.isEmpty()) {
            analyticsInfo = null;
            searchState = null;
            ViewSection top = (ViewSection) pendingIntents.peek();
            if (top != null) {
                conversationView.showQuaraToState(top);
            }
            return;
        }
        ArrayList<ThirdViewItem> results = new ArrayList<>();
        ArrayList<androidx.core.util.Pair> matches = new ArrayList<>();
        for (TreeNode preview : data.intents) {
            for (TreeNode leaf : preview.children) {
                // Each leaf is matched by substring against its own name and its intent's name,
                // both lowercased, so pass matches password; a word repeated in the query counts
                // each time it appears.
                String text = (leaf.name + " " + preview.name).toLowerCase();
                int found = 0;
                for (String word : words) {
                    if (text.contains(word)) {
                        found++;
                    }
                }
                if (found > 0) {
                    ThirdViewItem item = new ThirdViewItem(leaf.name, leaf.id, preview.name);
                    item.count = found;
                    // The score is the share of query words found. For the query reset password
                    // and a leaf Password reset under Account, both words hit, giving 2 / 2 = 1.0,
                    // while a leaf with no hit is left out.
                    item.score = (double) found / words.size();
                    results.add(item);
                    matches.add(new androidx.core.util.Pair(leaf.value, item.score));
                }
            }
        }
        // Sorted by score, highest first; ArrayList sorting is stable, so equal scores keep tree
        // order.
        results.sort((a, b) -> Double.compare(b.score, a.score));
        // Analytics record the raw query length including spaces and search type 2, which
        // buildAnalyticsMap reports as ss, along with each hit's leaf value and score.
        analyticsInfo = new SearchAnalytics(true, null, query.length(), 2, matches);
        searchState = new IntentSearchState(query, results);
        // The result section is shown only if the stack accepts it.
        LabelGroup found = new LabelGroup(data.title, data.hint, results, data.searchEnabled);
        if (pendingIntents.push(found)) {
            conversationView.showQuaraToState(found);
        }
    }
}
