/*
 * Keeps a time-ordered list of chat records for display and inserts date separators, conversation
 * headers and publish-id items between them. Incoming batches go through setMessages, which keeps
 * the displayable records, sorts them, collapses runs of grouped records, builds separators
 * against each previous record and computes display flags before posting the result through
 * taskRunner. Single records enter the shared items list through addItem, which uses a binary
 * search plus a local separator and flag fix, or through insertMessage, which appendItems follows
 * with one full flag pass and an adapter refresh. Grouping and day boundaries are judged in local
 * time through utcOffset, and profilesById, filled by setProfiles, decides whether a conversation
 * shows separators or a publish id. The constructor leaves items unset, so it must be assigned
 * before any method that reads it.
 */
package app.conversation2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import app.chat.ui.ReplyBoxView;
import app.conversation.model.ConversationInfo;
import app.conversation.model2.ConversationStatus;
import app.conversation3.BooleanPair;
import app.conversation3.DateHeader;
import app.conversation3.DateSeparator;
import app.conversation3.MessageGroup;
import app.conversation3.MessageRecord;
import app.conversation3.OptionMessage;
import app.conversation3.PublishIdItem;
import app.conversation3.SystemMessage;
import app.conversation3.TextMessage;
import auth.AuthInfo;
import app.quarato.SortComparator;
import app.storage.ComponentProvider;
import app.storage.DownloadComponent;
import app.time.TimeUtils;
import app.ui.util.AppUtils2;
import app.viewstate.BannerState;

/**
 * MessageTimeline is the core data model for the conversational view.
 * It manages a list of MessageRecord items and inserts separators (date dividers,
 * publish id items) on the fly.
 */
public final class MessageTimeline {
    /**
     * Used to post tasks and read config; it is also attached to every separator this class
     * creates.
     */
    public final AuthInfo taskRunner;
    /**
     * Attached to created separators; the constructor requires it to be a DownloadComponent, or
     * the cast fails.
     */
    public final ComponentProvider context;
    /**
     * The displayed list, kept in ascending timestamp order and mixing messages with separators;
     * addItem, insertMessage, updateSeparatorAt and findInsertIndex read and change it in place.
     */
    public ArrayList items;
    /**
     * Keys are Long conversation ids from setProfiles; getProfile's long argument is boxed to the
     * same Long so lookups match.
     */
    public ConcurrentHashMap profilesById = new ConcurrentHashMap();
    public final ConcurrentHashMap<String, Integer> orderKeys = new ConcurrentHashMap<>();
    public ConversationPresenter presenter;
    /**
     * Milliseconds added to UTC timestamps before dividing them into local days or minutes, fixed
     * at construction; getDSTSavings gives the zone's daylight amount whether or not it is in
     * effect, so a zone with a one-hour raw offset and one hour of daylight saving gives 7200000
     * all year.
     */
    public long utcOffset;

    /**
     * The banner is shown only when the list has an admin message and the banner is enabled; in
     * every other case a refresh is scheduled instead, and when the banner is already visible
     * nothing happens.
     */
    public static void refreshPresenter(MessageTimeline timeline, List list) {
        boolean hasAdminMessage = false;
        Iterator iter = list.iterator();
        // Stops at the first admin message, so the scan is linear only when none is present.
        while (true) {
            if (iter.hasNext()) {
                if (((MessageRecord) iter.next()).isAdminMessage) {
                    hasAdminMessage = true;
                    break;
                }
            } else {
                break;
            }
        }
        ConversationPresenter currentPresenter = timeline.presenter;
        if (currentPresenter != null) {
            BannerState bannerField = currentPresenter.bannerField;
            if (hasAdminMessage && bannerField.enabled) {
                if (!bannerField.visible) {
                    bannerField.visible = true;
                    // Listeners are notified only on a real change from hidden to visible.
                    bannerField.notifyChange(bannerField);
                }
            } else {
                currentPresenter.scheduleRefresh();
            }
        }
    }

    public MessageTimeline(AuthInfo authInfo, ComponentProvider componentProvider) {
        context = componentProvider;
        taskRunner = authInfo;
        // Throws NullPointerException when the provider has no deviceInfo, so construction fails
        // early.
        Objects.requireNonNull(((DownloadComponent) componentProvider).deviceInfo);
        TimeZone timeZone = new GregorianCalendar().getTimeZone();
        utcOffset = (long) (timeZone.getDSTSavings() + timeZone.getRawOffset());
    }

    /**
     * Does nothing unless presenter, its view and the view's adapter all exist.
     */
    public final void dispatchPendingLayout() {
        ReplyBoxView mQuaraToView;
        if (presenter != null && (mQuaraToView = presenter.quaraToView) != null && mQuaraToView.adapter != null) {
            mQuaraToView.adapter.notifyDataSetChanged();
        }
    }

    public final void setMessages(ArrayList m2List, boolean isInitLoad) {
        // When q_2.e holds for the list, an initial load ends silently, while a later load posts
        // ConversationTask(1, this) instead of building anything.
        if (com.helpshift.util.q_2.e(m2List)) {
            if (!isInitLoad) {
                taskRunner.post(new ConversationTask(1, this));
                return;
            }
            return;
        }
        // Grouping runs after the sort so that runs of MessageGroup records are consecutive in
        // time; flags are set before posting so the task receives finished items.
        ArrayList displayable = filterDisplayable(m2List);
        Collections.sort(displayable, new SortComparator(1, this));
        ArrayList grouped = groupConsecutive(displayable);
        ArrayList allItems = buildTimeline(grouped, null, isInitLoad);
        // A start of 0 makes computeChangedRange skip the branch that reads this.items, so only
        // the new list is touched.
        computeChangedRange(allItems, 0, allItems.size() - 1);
        if (!com.helpshift.util.q_2.e(allItems)) {
            taskRunner.post(new MessageLoadTask(this, allItems, 0));
        }
    }

    /**
     * Each run of consecutive MessageGroup records collapses into the run's last record, whose
     * count becomes the run length: [A, G1, G2, G3, B] gives [A, G3 with count 3, B]; the trailing
     * run is flushed after the loop.
     */
    public final synchronized ArrayList groupConsecutive(ArrayList list) {
        ArrayList dest = new ArrayList();
        if (com.helpshift.util.q_2.e(list)) {
            return dest;
        }
        Iterator iter = list.iterator();
        MessageGroup activeGroup = null;
        int groupSize = 0;
        while (iter.hasNext()) {
            MessageRecord item = (MessageRecord) iter.next();
            if (item instanceof MessageGroup) {
                groupSize++;
                activeGroup = (MessageGroup) item;
            } else {
                if (activeGroup != null) {
                    activeGroup.count = groupSize;
                    dest.add(activeGroup);
                    groupSize = 0;
                    activeGroup = null;
                }
                dest.add(item);
            }
        }
        if (activeGroup != null) {
            activeGroup.count = groupSize;
            dest.add(activeGroup);
        }
        return dest;
    }

    public final synchronized void setProfiles(ArrayList list) {
        // The map is replaced only when q_2.e does not hold for the list; otherwise the earlier
        // profiles stay, and a duplicate id keeps the last profile read.
        if (!com.helpshift.util.q_2.e(list)) {
            profilesById.clear();
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                ConversationInfo profile = (ConversationInfo) iter.next();
                profilesById.put(Long.valueOf(profile.id), profile);
            }
        }
    }

    /**
     * Maps the two inputs to a pair: both true gives (true, false), only hideHeader gives (true,
     * whether the item is a visitor message), only hideFooter gives (false, isAdminMessage),
     * neither gives (false, true); the item's existing pair is overwritten in place, and true is
     * returned only when it differed.
     */
    public static boolean applyDisplayFlags(MessageRecord item, boolean hideHeader, boolean hideFooter) {
        BooleanPair newFlags;
        BooleanPair oldFlags = item.flags;
        if (hideHeader) {
            if (hideFooter) {
                newFlags = new BooleanPair(true, false);
            } else {
                newFlags = new BooleanPair(true, !item.isAdminMessage && !(item instanceof SystemMessage));
            }
        } else if (hideFooter) {
            newFlags = new BooleanPair(false, item.isAdminMessage);
        } else {
            newFlags = new BooleanPair(false, true);
        }
        if (oldFlags.equals(newFlags)) {
            return false;
        }
        oldFlags.first = newFlags.first;
        oldFlags.second = newFlags.second;
        return true;
    }

    /**
     * Returns the records to place before current: an optional DateHeader on a conversation
     * change, then, unless current's profile hides separators, an optional PublishIdItem and a
     * DateSeparator. With prev null and isFirst false, as for the first record of an initial load,
     * nothing is added.
     */
    public final ArrayList buildSeparators(MessageRecord prev, MessageRecord current, boolean isFirst, boolean showProfiles) {
        if (current == null) {
            return new ArrayList();
        }
        ArrayList separators = new ArrayList();
        DateHeader dateSeparator = null;
        if (prev != null && !prev.conversationId.equals(current.conversationId)) {
            boolean isRejected;
            ConversationInfo profile = getProfile(prev.conversationId);
            if (profile != null && profile.hideSeparators) {
                isRejected = false;
            } else {
                ConversationStatus status;
                ConversationInfo profile2 = getProfile(prev.conversationId);
                if (profile2 == null) {
                    status = ConversationStatus.UNKNOWN;
                } else {
                    status = profile2.status;
                }
                isRejected = status == ConversationStatus.REJECTED;
            }
            // On a conversation change the header is flagged with the previous conversation's
            // REJECTED status. The flag is false when that profile hides separators. It takes the
            // day of the item it stands before; a separator's time is 1 ms before its day.
            DateHeader dateItem = createDateItem(new Date(current instanceof DateSeparator ? current.timestamp + 1 : current.timestamp), isRejected);
            dateItem.conversationId = current.conversationId;
            dateSeparator = dateItem;
        }
        if (dateSeparator != null) {
            separators.add(dateSeparator);
        }
        // Local day numbers: at utcOffset 3600000, a record at 23:30 UTC on day D and one at 00:10
        // UTC on day D+1 both fall on local day D+1, so no separator goes between them.
        boolean conversationChanged = prev != null ? !prev.conversationId.equals(current.conversationId) : false;
        Date date = new Date(current.timestamp);
        ConversationInfo profile3 = getProfile(current.conversationId);
        if (profile3 != null && profile3.hideSeparators) {
            return separators;
        }
        boolean separatorFlag = false;
        // Within one conversation a separator is added only on a local day change, and never
        // directly before a record that is itself a DateSeparator; here isFirst is false, so the
        // flag stays false.
        if (!conversationChanged && !isFirst) {
            boolean dayChanged = false;
            if (prev != null && (prev.timestamp + this.utcOffset) / 86400000L != (current.timestamp + this.utcOffset) / 86400000L) {
                dayChanged = true;
            }
            if (!dayChanged || current instanceof DateSeparator) {
                return separators;
            }
            separatorFlag = isFirst;
        } else if (profile3 != null && showProfiles && !profile3.hidePublishId && !AppUtils2.isBlank(profile3.publishId)) {
            String str = profile3.publishId;
            Long conversationId = current.conversationId;
            Date date2 = new Date(date.getTime());
            String toString = TimeUtils.dateFormat.format(date2);
            MessageRecord publishIdItem = new PublishIdItem(str, toString, TimeUtils.parseTime(toString) - 1L, isFirst);
            publishIdItem.authInfo = this.taskRunner;
            publishIdItem.provider = this.context;
            publishIdItem.conversationId = conversationId;
            publishIdItem.conversationId = current.conversationId;
            separators.add(publishIdItem);
        } else {
            separatorFlag = isFirst;
        }
        DateSeparator dateItem = createDateItemWithId(date, separatorFlag, current.conversationId);
        dateItem.conversationId = current.conversationId;
        separators.add(dateItem);
        return separators;
    }

    /**
     * The date is formatted and parsed back, and the separator's time is set one millisecond
     * before that parsed time so that it sorts ahead of the records of that day.
     */
    public final DateSeparator createDateItemWithId(Date date, boolean isFirst, Long number) {
        Date date2 = new Date(date.getTime());
        String toString = TimeUtils.dateFormat.format(date2);
        DateSeparator separator = new DateSeparator(toString, TimeUtils.parseTime(toString) - 1L, isFirst);
        separator.authInfo = taskRunner;
        separator.provider = context;
        separator.conversationId = number;
        return separator;
    }

    /**
     * Returns a new list without touching items; each message is compared with the previous
     * message, never with a separator, and isFirst is true only for the first message when this is
     * not an initial load and no earlier record is given.
     */
    public final synchronized ArrayList buildTimeline(List messages, MessageRecord beforeFirstPrev, boolean isInitLoad) {
        boolean showConversationInfo = taskRunner.config.getBoolean("showConversationInfoScreen");
        boolean isFirst = !isInitLoad && beforeFirstPrev == null;
        MessageRecord lastPassedModel = beforeFirstPrev;
        ArrayList dest = new ArrayList();
        Iterator iter = messages.iterator();
        while (iter.hasNext()) {
            MessageRecord message = (MessageRecord) iter.next();
            dest.addAll(buildSeparators(lastPassedModel, message, isFirst, showConversationInfo));
            dest.add(message);
            lastPassedModel = message;
            isFirst = false;
        }
        return dest;
    }

    /**
     * The binary search places the record after every item with an equal or smaller timestamp;
     * updateSeparatorAt may then add or drop a separator, and the flag pass over insertIdx - 1 to
     * insertIdx + 1 still covers the record when a separator pushes it to insertIdx + 1.
     */
    public final void addItem(MessageRecord passedModel) {
        int insertIdx = 0;
        int currentSize = items.size();
        if (currentSize != 0) {
            int foundIdx = findInsertIndex(passedModel.timestamp, 0, currentSize - 1);
            if (foundIdx < 0) {
                insertIdx = 0;
            } else {
                insertIdx = foundIdx <= currentSize ? foundIdx : currentSize;
            }
        }
        items.add(insertIdx, passedModel);
        updateSeparatorAt(insertIdx);
        ArrayList arrayList = items;
        computeChangedRange(arrayList, insertIdx - 1, insertIdx + 1);
    }

    // Updates the display flags of the items in the given range and returns the range that changed, or null.
    public final synchronized androidx.core.util.Pair<Integer, Integer> computeChangedRange(List<MessageRecord> list, int firstEventIndex, int lastEventIndex) {
        boolean changed;
        int listSize = list.size();
        int tempStart = Math.max(firstEventIndex, 0);
        int lastIdx = listSize - 1;
        int tempEnd = Math.min(lastEventIndex, lastIdx);
        if (tempEnd < tempStart) {
            return null;
        }
        int changedStart;
        boolean hideHeader;
        if (tempStart > 0) {
            changedStart = tempStart - 1;
            MessageRecord sourceItem = list.get(changedStart);
            boolean isHideHeaderFlag;
            if (changedStart < 0) {
                isHideHeaderFlag = false;
            } else if (changedStart == 0) {
                isHideHeaderFlag = true;
            } else {
                MessageRecord headerItem = (MessageRecord) items.get(changedStart);
                isHideHeaderFlag = !isSameGroup((MessageRecord) items.get(changedStart - 1), headerItem);
            }
            boolean isHideFooterFlag = !isSameGroup(sourceItem, list.get(tempStart));
            if (!applyDisplayFlags(sourceItem, isHideHeaderFlag, isHideFooterFlag)) {
                changedStart = -1;
            }
            hideHeader = isHideFooterFlag;
        } else {
            hideHeader = true;
            changedStart = -1;
        }
        int changedEnd = changedStart;
        int index = tempStart;
        // Each item's header input is carried over from the previous item's footer result, and its
        // footer input is true when it is the last item of the list or does not group with the
        // next one; for [A, B, C] where only A and B group, A gets (true, false), B gets (false,
        // true) and C gets (true, true).
        while (index <= tempEnd) {
            MessageRecord sourceItem2 = list.get(index);
            if (index == lastIdx) {
                changed = applyDisplayFlags(sourceItem2, hideHeader, true);
            } else if (isSameGroup(sourceItem2, list.get(index + 1))) {
                changed = applyDisplayFlags(sourceItem2, hideHeader, false);
                hideHeader = false;
            } else {
                changed = applyDisplayFlags(sourceItem2, hideHeader, true);
                hideHeader = true;
            }
            if (changed) {
                if (changedStart == -1) {
                    changedStart = index;
                }
                changedEnd = index;
            }
            index++;
        }
        // The pair holds the first and last indices whose flags actually changed; items between
        // them may be unchanged.
        return changedStart != -1 ? new androidx.core.util.Pair<>(Integer.valueOf(changedStart), Integer.valueOf(changedEnd)) : null;
    }

    /**
     * Requires a non-empty items list sorted by timestamp and returns an index from lower to
     * higher + 1. For timestamps [10, 20, 30] and 25, the search narrows to (1, 2) and returns 2;
     * a tie such as 20 also returns 2, after the existing item.
     */
    public final int findInsertIndex(long timestamp, int lower, int higher) {
        int mid = (higher - lower) / 2 + lower;
        if (lower == mid) {
            if (timestamp < ((MessageRecord) items.get(lower)).timestamp) {
                return lower;
            }
            if (timestamp >= ((MessageRecord) items.get(higher)).timestamp) {
                return higher + 1;
            }
            return higher;
        }
        if (((MessageRecord) items.get(mid)).timestamp <= timestamp) {
            return findInsertIndex(timestamp, mid, higher);
        }
        return findInsertIndex(timestamp, lower, mid);
    }

    /**
     * A next item with a blank body never groups. Visitor messages group only within the same
     * local minute and only when both failed. Admin messages group within the same minute by
     * author name, or, if either name is blank, by sender id, where two null ids match. Mixed
     * kinds never group, nor a message without an author (a notice).
     */
    public final boolean isSameGroup(MessageRecord prev, MessageRecord next) {
        if (prev == null || next == null || prev.author == null || next.author == null) {
            return false;
        }
        if (AppUtils2.isBlank(next.text)) {
            return false;
        }
        boolean isPrevVisitor = !prev.isAdminMessage && !(prev instanceof SystemMessage);
        boolean isNextVisitor = !next.isAdminMessage && !(next instanceof SystemMessage);
        if ((isPrevVisitor && isNextVisitor) || (prev.isAdminMessage && next.isAdminMessage)) {
            // Minutes are local buckets, so 59999 and 60000 ms at offset 0 fall in different
            // minutes and never group, although they are one millisecond apart.
            if (((prev.timestamp + this.utcOffset) / 60000L) != ((next.timestamp + this.utcOffset) / 60000L)) {
                return false;
            }
            if (isPrevVisitor) {
                return isFailedMessage(prev) && isFailedMessage(next);
            }
            String prevSenderId = prev.getSenderId();
            String nextSenderId = next.getSenderId();
            String prevAuthorName = prev.author.host;
            String nextAuthorName = next.author.host;
            if (AppUtils2.isBlank(prevAuthorName) || AppUtils2.isBlank(nextAuthorName)) {
                if (prevSenderId != null) {
                    return prevSenderId.equals(nextSenderId);
                }
                return nextSenderId == null;
            }
            return prevAuthorName.equals(nextAuthorName);
        }
        return false;
    }

    /**
     * For message types 1, 22 and 23 the record is cast to TextMessage, and for type 9 to
     * OptionMessage; failed means a sendState of 4, and every other type is not failed.
     */
    public static boolean isFailedMessage(MessageRecord model) {
        if (model == null) {
            return false;
        }
        if (model.messageType != 1 && model.messageType != 22 && model.messageType != 23) {
            return model.messageType == 9 && ((OptionMessage) model).sendState == 4;
        } else {
            return ((TextMessage) model).sendState == 4;
        }
    }

    /**
     * Nothing is posted when no displayable record remains; otherwise a ListUpdateTask carries the
     * filtered list.
     */
    public final void postMessages(List<MessageRecord> list) {
        ArrayList displayable = filterDisplayable(list);
        if (com.helpshift.util.q_2.e(displayable)) {
            return;
        }
        taskRunner.post(new ListUpdateTask(this, displayable, 2));
    }

    /**
     * Out-of-range positions give null, which lets updateSeparatorAt check both ends of the list
     * without bounds tests.
     */
    public final MessageRecord itemAt(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return (MessageRecord) items.get(position);
    }

    public final synchronized ConversationInfo getProfile(long conversationId) {
        return (ConversationInfo) profilesById.get(conversationId);
    }

    /**
     * A null collection gives an empty list; each call returns a new list in the input order.
     */
    public final synchronized ArrayList filterDisplayable(Collection collection) {
        ArrayList displayable = new ArrayList();
        if (collection == null) {
            return displayable;
        }
        for (MessageRecord item : (Collection<MessageRecord>) collection) {
            if (item.isDisplayable()) {
                displayable.add(item);
            }
        }
        return displayable;
    }

    /**
     * A DateSeparator followed by nothing or by another DateSeparator is dropped. Then a separator
     * is inserted if the item now at position, unless itself a separator or a conversation's
     * header (which a separator follows), falls on a different local day from the one before it.
     */
    public final boolean updateSeparatorAt(int position) {
        boolean changed;
        MessageRecord item = itemAt(position);
        MessageRecord next = itemAt(position + 1);
        boolean isEmptyDate = item instanceof DateSeparator && (next == null || (next instanceof DateSeparator));
        if (isEmptyDate) {
            items.remove(position);
            changed = true;
            position--;
        } else {
            changed = false;
        }
        MessageRecord current = itemAt(position);
        MessageRecord prev = itemAt(position - 1);
        if (prev == null || current == null || (current instanceof DateSeparator) || (current instanceof DateHeader)) {
            return changed;
        }
        // Adding one millisecond to a separator undoes the minus one applied when it was built, so
        // it counts as the day of its own text; without this, a separator for day D would count as
        // day D-1 and force a second separator.
        if ((((prev instanceof DateSeparator ? prev.timestamp + 1 : prev.timestamp) + this.utcOffset) / 86400000L) != ((current.timestamp + this.utcOffset) / 86400000L)) {
            DateSeparator separator = createDateItemWithId(new Date(current.timestamp), current.timestamp == -1L, current.conversationId);
            items.add(position, separator);
            return true;
        }
        return changed;
    }

    /**
     * No conversation id is set here; buildSeparators assigns it after creating the header.
     */
    public final DateHeader createDateItem(Date date, boolean isRejected) {
        Date date2 = new Date(date.getTime());
        String toString = TimeUtils.dateFormat.format(date2);
        DateHeader header = new DateHeader(toString, TimeUtils.parseTime(toString) - 1L, isRejected);
        header.authInfo = taskRunner;
        header.provider = context;
        return header;
    }

    /** The place an order key has in the list, if it is known. */
    public final issue.OrderInfo getOrderInfo(String orderKey) {
        // An unseen key receives the map's current size, so the first key gets 0 and the second 1,
        // and a repeated key keeps its number; null gives null.
        return orderKey == null ? null : new issue.OrderInfo(orderKeys.computeIfAbsent(orderKey, key -> orderKeys.size()));
    }

    /** Puts a message in the list by its time, with the separators it needs. */
    public final synchronized void insertMessage(MessageRecord record) {
        // A linear scan gives the same tie rule as findInsertIndex, placing the record after any
        // equal timestamp.
        int index = 0;
        while (index < items.size() && ((MessageRecord) items.get(index)).timestamp <= record.timestamp) {
            index++;
        }
        // Separators are built against whatever item precedes the position, which may itself be a
        // separator; at index 0 there is no previous item, so isFirst becomes true. Display flags
        // are left for refreshItems.
        ArrayList built = buildTimeline(java.util.Collections.singletonList(record), itemAt(index - 1), false);
        items.addAll(index, built);
    }

    /** Recomputes the display flags of the whole list and shows it again. */
    public final synchronized void refreshItems() {
        computeChangedRange(items, 0, items.size() - 1);
        dispatchPendingLayout();
    }

    /** Adds the messages that the list does not show yet (addItem may have placed them). */
    public static void appendItems(MessageTimeline timeline, ArrayList records) {
        for (Object record : records) {
            if (!timeline.items.contains(record)) {
                timeline.insertMessage((MessageRecord) record);
            }
        }
        timeline.refreshItems();
    }
}
