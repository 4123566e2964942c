/*
 * Merges a batch of fetched conversations into the local database and then into the live in-memory
 * session, reporting each change to listeners. syncConversations filters and sorts the input and
 * splits it into chunks. For each chunk it matches every item against the stored conversations
 * through IssueManager, treats it as new or merges it into its stored match, and builds
 * per-conversation message change sets. It then writes the chunk and dispatches it to
 * conversationWriter. If the ChatSession target holds a snapshot, it repeats the merge in memory
 * and dispatches that to refresher. dispatchChanges is the shared step that turns a
 * ConversationChangeSet into listener callbacks.
 */
package app.conversation;

import androidx.appcompat.widget.k2_2;

import auth.AuthInfo;
import app.change.ConversationChangeSet;
import app.config.ConfigKey;
import app.conversation.manager.ChatSession;
import app.conversation.manager.ConversationRefresher;
import app.conversation.match.IssueManager;
import app.conversation.memory.MemoryConversationUpdater;
import app.conversation3.MessageRecord;
import app.conversation.model.Conversation;
import app.conversation.registry.ConversationRegistry;
import app.conversation.data.ConversationSnapshot;
import app.conversation.status.ConversationStatusChecker;
import app.conversation.model2.ConversationStatus;
import app.diff.MessageChangeSetBuilder;
import app.error.ConversationSyncException;
import app.handler.ResponseHandler;
import app.listener.ConversationListener;
import app.merge.MessageChangeSet;
import app.merge.RequestIdType;
import app.persistence.ConversationDbSaver;
import dbresult.DbResult;
import app.storage.ComponentProvider;
import app.storage.ConversationDao;
import app.storage.StorageComponent;
import app.sync.SyncParams;
import app.ui.util.AppUtils2;

import com.helpshift.util.b_2;
import com.helpshift.util.i_2;
import com.helpshift.util.q_2;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ConversationSync {
    public ConversationRegistry repository;
    public SyncParams syncParams;
    public ConversationDbSaver dbSaver;
    /**
     * Its fields are read during the in-memory step as the sync params (a), the conversation
     * merger (b_4) and the message change-set builder (c).
     */
    public k2_2 inMemoryUpdater;
    /**
     * Passed to dispatchChanges after each chunk's database writes succeed, so it acts as the
     * listener for persisted changes.
     */
    public ConfigKey conversationWriter;
    /**
     * Listener for the in-memory change set; it is reached only when the session snapshot exists.
     */
    public ConversationRefresher refresher;

    /**
     * Builds every collaborator from the same authInfo, components and syncParams, so the database
     * and in-memory steps work against one set of parameters.
     */
    public ConversationSync(final AuthInfo authInfo, final ComponentProvider components, final ResponseHandler responseHandler, final SyncParams syncParams, final ConversationRegistry repository) {
        this.repository = repository;
        this.syncParams = syncParams;
        dbSaver = new ConversationDbSaver(components, authInfo, responseHandler, syncParams);
        inMemoryUpdater = new k2_2(components, authInfo, syncParams);
        conversationWriter = new ConfigKey(repository, syncParams);
        refresher = new ConversationRefresher(authInfo, components, repository, syncParams);
    }

    /**
     * Chunks are processed and committed one at a time, so a ConversationSyncException thrown for
     * a later chunk leaves earlier chunks already written and dispatched. Passing
     * skipDuplicateCheck as true always yields a single chunk.
     */
    public final void syncConversations(List<Conversation> conversations, boolean skipDuplicateCheck) throws ConversationSyncException {
        if (!q_2.e(conversations)) {
            List<Conversation> filteredConversations = b_2.filter(conversations, new SyncParams(10, this.repository));
            // The order set here matters later: the last item of a chunk decides visibility, and
            // the merge of new duplicates scans from the end.
            ConversationStatusChecker.sortConversations(filteredConversations);
            if (!q_2.e(filteredConversations)) {
                List<List<Conversation>> conversationListItr;
                if (skipDuplicateCheck) {
                    conversationListItr = new ArrayList<>();
                    conversationListItr.add(filteredConversations);
                } else {
                    // Blank ids are ignored. A publishId or externalId seen twice marks the
                    // response as holding the same conversation more than once. For example,
                    // publishIds [p1, p2, p1] stop at the third item.
                    boolean duplicateInSameResponse = false;
                    Set<String> publishIds = new HashSet<>();
                    Set<String> externalIds = new HashSet<>();

                    for (Conversation conversation : filteredConversations) {
                        if ((!AppUtils2.isBlank(conversation.publishId) && publishIds.contains(conversation.publishId))) {
                            duplicateInSameResponse = true;
                            break;
                        } else if (!AppUtils2.isBlank(conversation.externalId) && externalIds.contains(conversation.externalId)) {
                            duplicateInSameResponse = true;
                            break;
                        } else {
                            if (!AppUtils2.isBlank(conversation.publishId)) {
                                publishIds.add(conversation.publishId);
                            }
                            if (!AppUtils2.isBlank(conversation.externalId)) {
                                externalIds.add(conversation.externalId);
                            }
                        }
                    }

                    if (duplicateInSameResponse) {
                        i_2.logDebug("Found duplicate conversations in same response, will chunk the data for processing", null, null);
                        // Each conversation becomes its own chunk, and every chunk re-reads the
                        // database. A later copy can then match the row an earlier chunk inserted,
                        // instead of being inserted again.
                        conversationListItr = new ArrayList<>();
                        for (Conversation conversation : filteredConversations) {
                            List<Conversation> singleConversationList = new ArrayList<>();
                            singleConversationList.add(conversation);
                            conversationListItr.add(singleConversationList);
                        }
                    } else {
                        conversationListItr = new ArrayList<>();
                        conversationListItr.add(filteredConversations);
                    }
                }

                for (List<Conversation> conversationChunk : conversationListItr) {
                    i_2.logDebug("Starting with updating the fetched data in DB, conversations size: " + conversationChunk.size(), null, null);
                    List<Conversation> newConversations = new ArrayList<>();
                    List<Conversation> updatedConversations = new ArrayList<>();
                    Map<Conversation, MessageChangeSet> messagesMap = new HashMap<>();

                    // Read again for every chunk so that rows written by previous chunks are seen
                    // by the matcher.
                    DbResult res = dbSaver.dao.getConversations(dbSaver.userId());
                    if (!res.success) {
                        throw new ConversationSyncException("Exception occurred while reading conversations from DB");
                    }
                    List<Conversation> conversationsFromDB = (List<Conversation>) res.data;
                    // Taken before the loop below merges into the objects read from the database.
                    // dispatchChanges matches against this list to pair each old version with its
                    // new one.
                    List<Conversation> previousState = b_2.copyList(conversationsFromDB);

                    IssueManager issueManager = new IssueManager(conversationsFromDB, dbSaver.syncParams);
                    for (int i = 0; i < conversationChunk.size(); i++) {
                        Conversation conversation = conversationChunk.get(i);
                        Pair conversationIdPair = issueManager.findIssueById(conversation);
                        // With one-item chunks every conversation counts as last, so none is
                        // hidden by position alone.
                        boolean isLastConversation = i == conversationChunk.size() - 1;
                        if (conversationIdPair == null) {
                            i_2.logDebug("Matching conversation not found from DB, processing as new conversation", null, null);
                            conversation.userLocalId = dbSaver.userId();
                            // Status is derived in a fixed order, and later assignments win. For
                            // example, a closed conversation whose resolution has expired ends as
                            // RESOLUTION_EXPIRED. A RESOLUTION_REQUESTED one that is ended or
                            // force-hidden becomes RESOLUTION_ACCEPTED.
                            if (conversation.isEnded()) {
                                conversation.endedAt = System.currentTimeMillis();
                            }
                            if (conversation.closed) {
                                conversation.status = ConversationStatus.CLOSED;
                            }
                            if (ConversationStatusChecker.isResolutionExpired(dbSaver.components, conversation)) {
                                conversation.status = ConversationStatus.RESOLUTION_EXPIRED;
                            }
                            if (conversation.status == ConversationStatus.RESOLUTION_REQUESTED && (conversation.isEnded() || conversation.forceHidden)) {
                                conversation.status = ConversationStatus.RESOLUTION_ACCEPTED;
                            }
                            // only the last conversation of a chunk stays visible in these states
                            switch (conversation.status.ordinal()) {
                                case 5:
                                case 8:
                                case 9:
                                case 10:
                                case 12:
                                case 13:
                                    // Example: in a chunk of three conversations in one of these
                                    // states, indices 0 and 1 are hidden, and index 2 is hidden
                                    // only when forceHidden is set.
                                    conversation.hidden = !isLastConversation || conversation.forceHidden;
                                    break;
                                default:
                                    conversation.hidden = false;
                            }
                            if (ConversationStatusChecker.isSyncStateStale(dbSaver.components, conversation)) {
                                conversation.syncState = 4;
                            }
                            newConversations.add(conversation);
                        } else {
                            i_2.logDebug("Matching conversation found from DB, processing as updated conversation", null, null);
                            // The first element tells which kind of id produced the match, and the
                            // second is the stored conversation.
                            RequestIdType requestIdType = (RequestIdType) conversationIdPair.first;
                            Conversation matchedConversation = (Conversation) conversationIdPair.second;
                            if (requestIdType == RequestIdType.PREISSUE_REQUEST_ID) {
                                // Stored messages of a match made through the pre-issue request id
                                // are deleted first. The read below then builds the change set
                                // against what remains.
                                dbSaver.dao.deleteMessages(matchedConversation.localId);
                            }
                            dbSaver.responseHandler.mergeConversation(matchedConversation, conversation);
                            // A change set is built only when the incoming conversation carries
                            // messages. Otherwise messagesMap gets no entry, and no message
                            // callbacks or key removals follow for it.
                            if (!q_2.e(conversation.messages)) {
                                DbResult result = dbSaver.dao.getMessagesForConversation(matchedConversation.localId);
                                if (!result.success) {
                                    throw new ConversationSyncException("Exception occurred while reading messages from DB");
                                }
                                List<MessageRecord> messagesFromDb = (List<MessageRecord>) result.data;
                                messagesMap.put(matchedConversation, dbSaver.messageChangeSetBuilder.buildChangeSet(matchedConversation, messagesFromDb, conversation.messages));
                            }
                            // The stored object, now holding the merged fields, is what gets
                            // written and dispatched, not the incoming one.
                            updatedConversations.add(matchedConversation);
                        }
                    }
                    // Scanning from the end, each new conversation that is not ended absorbs the
                    // messages of the nearest earlier one with equal publishId and externalId, and
                    // that earlier one is dropped. For example, [A(p1,e1,ended), B(p1,e1,open)]
                    // leaves only B, holding both message lists. Iterating tempList keeps indices
                    // stable while newConversations shrinks.
                    if (newConversations.size() > 1) {
                        List<Conversation> tempList = new ArrayList(newConversations);
                        for (int i = tempList.size() - 1; i >= 0; i--) {
                            Conversation first = tempList.get(i);
                            if (!first.isEnded()) {
                                for (int j = i - 1; j >= 0; j--) {
                                    Conversation second = tempList.get(j);
                                    if (!AppUtils2.isBlank(first.publishId)) {
                                        if (first.publishId.equals(second.publishId) && first.externalId.equals(second.externalId)) {
                                            first.messages.addAll(second.messages);
                                            newConversations.remove(second);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Bundles the pre-merge state with the new, updated and message changes so
                    // that the database write and dispatchChanges read one object.
                    ConversationChangeSet conversationChangeSet = new ConversationChangeSet(previousState, newConversations, updatedConversations, messagesMap);
                    i_2.logDebug("Writing data to DAO, updated conversations size: " + ((List) conversationChangeSet.updatedConversations).size(), null, null);
                    ConversationDao dao = dbSaver.dao;
                    Map<Conversation, MessageChangeSet> messageChanges = (Map<Conversation, MessageChangeSet>) conversationChangeSet.messageChanges;
                    List<Conversation> changedConversations = (List<Conversation>) conversationChangeSet.updatedConversations;
                    boolean updated;
                    // An empty update list counts as success, so the inserts of new conversations
                    // still run.
                    if (changedConversations.size() == 0) {
                        updated = true;
                    } else if (dao.database.updateConversations(changedConversations)) {
                        List<MessageRecord> messagesToInsert = new ArrayList<>();
                        List<MessageRecord> messagesToUpdate = new ArrayList<>();
                        for (Conversation conversation : changedConversations) {
                            if (messageChanges.containsKey(conversation)) {
                                MessageChangeSet messageChangeSet = messageChanges.get(conversation);
                                if (messageChangeSet != null) {
                                    messagesToInsert.addAll(messageChangeSet.addedMessages);
                                    messagesToUpdate.addAll(messageChangeSet.updatedMessages);
                                }
                            }
                        }
                        // The returned row ids are read by position, so messagesToInsert must stay
                        // in the same order it was passed in.
                        DbResult insertResult = dao.database.insertMessages(messagesToInsert);
                        if (insertResult.success) {
                            // store the generated row ids, -1 marks a row that was not inserted
                            for (int i = 0; i < messagesToInsert.size(); i++) {
                                long rowId = (Long) ((List) insertResult.data).get(i);
                                if (rowId != -1L) {
                                    messagesToInsert.get(i).localId = rowId;
                                }
                            }
                            // Updated messages are written only after the inserts succeed, and the
                            // result of this update decides the outcome.
                            updated = dao.database.updateMessages(messagesToUpdate);
                        } else {
                            updated = false;
                        }
                    } else {
                        updated = false;
                    }
                    // A failure here throws before the new conversations are inserted, although
                    // updates made above may already be stored.
                    if (!updated) {
                        throw new ConversationSyncException("Exception occurred while updating conversations in DB");
                    }
                    i_2.logDebug("Writing data to DAO, new conversations size: " + ((List) conversationChangeSet.newConversations).size(), null, null);
                    // New conversations are inserted only after all updates succeed.
                    if (!dbSaver.dao.insertConversations((List<Conversation>) conversationChangeSet.newConversations)) {
                        throw new ConversationSyncException("Exception occurred while inserting conversations in DB");
                    }

                    // Only updatedConversations are reported, because dispatchChanges reads no
                    // other list, so newly inserted conversations produce no callbacks.
                    dispatchChanges(this.conversationWriter, conversationChangeSet);

                    // The in-memory step runs only while the session exposes a snapshot. Without
                    // one, the database is still updated but the live view is not.
                    ConversationSnapshot conversationSnapshot = ((ChatSession) this.syncParams.target).getSnapshot();
                    if (conversationSnapshot != null) {
                        List<Conversation> conversations2 = new ArrayList<>();
                        for (Conversation conversation : (List<Conversation>) conversationChangeSet.updatedConversations) {
                            // Each updated conversation is cloned. The clone's message list is
                            // extended with the change set's updated messages, then its added
                            // ones, so the in-memory merge receives the messages this sync
                            // changed.
                            Conversation conversationClone = new Conversation(conversation);
                            MessageChangeSet messageChangeSet = ((Map<Conversation, MessageChangeSet>) conversationChangeSet.messageChanges).get(conversation);
                            if (messageChangeSet != null) {
                                conversationClone.messages.addAll(b_2.copyList(messageChangeSet.updatedMessages));
                                conversationClone.messages.addAll(b_2.copyList(messageChangeSet.addedMessages));
                            }
                            conversations2.add(conversationClone);
                        }
                        if (!q_2.e(conversations2)) {
                            k2_2 updater = this.inMemoryUpdater;
                            i_2.logDebug("Starting with updating the fetched data in-memory, conversations size: " + conversations2.size(), null, null);
                            List<Conversation> newInMemory = new ArrayList<>();
                            List<Conversation> updatedInMemory = new ArrayList<>();
                            Map<Conversation, MessageChangeSet> inMemoryMessages = new HashMap<>();
                            // The snapshot is fetched again through the updater's params. If it is
                            // null the change set stays null, and dispatchChanges then does
                            // nothing.
                            ConversationSnapshot snapshot = ((ChatSession) ((SyncParams) updater.a).target).getSnapshot();
                            ConversationChangeSet inMemoryChangeSet;
                            if (snapshot == null) {
                                i_2.logDebug("In-memory conversation not alive, returning!", null, null);
                                inMemoryChangeSet = null;
                            } else {
                                List<Conversation> inMemoryConversations = snapshot.getConversations();
                                List<Conversation> inMemoryPreviousState = b_2.copyList(inMemoryConversations);
                                IssueManager inMemoryMatcher = new IssueManager(inMemoryConversations, (SyncParams) updater.a);
                                // Only conversations already present in memory are merged.
                                // Unmatched ones are skipped, and newInMemory stays empty.
                                for (Conversation conversation : conversations2) {
                                    Pair matchResult = inMemoryMatcher.findIssueById(conversation);
                                    if (matchResult != null) {
                                        i_2.logDebug("Matching conversation found in-memory, processing as updated conversation", null, null);
                                        Conversation matchedConversation = (Conversation) matchResult.second;
                                        ((MemoryConversationUpdater) updater.b_4).mergeConversation(matchedConversation, conversation);
                                        if (!q_2.e(conversation.messages)) {
                                            // Built against the in-memory conversation's own
                                            // messages, after the merge on the line above has run.
                                            inMemoryMessages.put(matchedConversation, ((MessageChangeSetBuilder) updater.c).buildChangeSet(matchedConversation, matchedConversation.messages, conversation.messages));
                                        }
                                        updatedInMemory.add(matchedConversation);
                                    }
                                }
                                inMemoryChangeSet = new ConversationChangeSet(inMemoryPreviousState, newInMemory, updatedInMemory, inMemoryMessages);
                            }
                            dispatchChanges(refresher, inMemoryChangeSet);
                        }
                    }

                    // Clears the stored default unique keys once a fetched conversation carries
                    // one of them. Because of the else-if, one conversation clears at most one of
                    // the two keys. For example, a uniqueKey equal to the issue key removes only
                    // the issue entry.
                    if (!q_2.e(conversationChunk)) {
                        String issueKey = ((StorageComponent) repository.component).getKeyValueStore().getString("/issues/", "issue_default_unique_key");
                        String preIssueKey = ((StorageComponent) repository.component).getKeyValueStore().getString("/preissues/", "preissue_default_unique_key");
                        if (issueKey != null || preIssueKey != null) {
                            for (Conversation conversation : conversationChunk) {
                                if (conversation.uniqueKey != null) {
                                    if (conversation.uniqueKey.equals(issueKey)) {
                                        ((StorageComponent) repository.component).getKeyValueStore().remove("/issues/", "issue_default_unique_key");
                                    } else if (conversation.uniqueKey.equals(preIssueKey)) {
                                        ((StorageComponent) repository.component).getKeyValueStore().remove("/preissues/", "preissue_default_unique_key");
                                    }
                                }
                            }
                        }
                    }
                    // For every conversation with updated messages that the repository still
                    // finds, one stored entry per message is removed. These entries are keyed by
                    // the conversation's key and the message's localId.
                    for (Map.Entry<Conversation, MessageChangeSet> e : ((Map<Conversation, MessageChangeSet>) conversationChangeSet.messageChanges).entrySet()) {
                        Conversation conversation2 = e.getKey();
                        MessageChangeSet messageChangeSet = e.getValue();
                        List<MessageRecord> messages = messageChangeSet.updatedMessages;
                        if (!q_2.e(messages)) {
                            String conversationKey = ConversationRegistry.keyFor(conversation2);
                            if (repository.find(conversation2) != null) {
                                for (MessageRecord messageRecord : messages) {
                                    ((StorageComponent) repository.component).getKeyValueStore().remove(conversationKey, String.valueOf(messageRecord.localId));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when either argument is null. For each updated conversation, it first reports
     * the old version from previousConversations if the matcher finds one. It then reports added
     * messages, then updated ones, taken from the change set keyed by the same objects placed in
     * updatedConversations.
     */
    public final void dispatchChanges(ConversationListener listener, ConversationChangeSet conversationChangeSet) {
        if (!(listener == null || conversationChangeSet == null)) {
            List<Conversation> oldConversations = (List<Conversation>) conversationChangeSet.previousConversations;
            List<Conversation> newConversations = (List<Conversation>) conversationChangeSet.updatedConversations;
            IssueManager issueManager = new IssueManager(oldConversations, this.syncParams);
            for (Conversation newConversation : newConversations) {
                Pair matchResult = issueManager.findIssueById(newConversation);
                if (matchResult != null) {
                    listener.onConversationUpdated((Conversation) matchResult.second, newConversation);
                }
                MessageChangeSet messageChangeSet = ((Map<Conversation, MessageChangeSet>) conversationChangeSet.messageChanges).get(newConversation);
                if (messageChangeSet != null) {
                    List<MessageRecord> newMessages = messageChangeSet.addedMessages;
                    if (!q_2.e(newMessages)) {
                        listener.onMessagesAdded(newConversation, newMessages);
                    }
                    List<MessageRecord> updatedMessages = messageChangeSet.updatedMessages;
                    if (!q_2.e(updatedMessages)) {
                        listener.onMessagesUpdated(updatedMessages);
                    }
                }
            }
        }
    }
}
