package com.sydato.persistence.sync;

import android.content.Context;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemContent;
import com.sydato.persistence.TodoItemContentDao;
import com.sydato.persistence.TodoItemDao;
import com.sydato.persistence.TodoItemRank;
import com.sydato.persistence.TodoItemRankDao;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListDao;
import com.sydato.persistence.TodoListDetails;
import com.sydato.persistence.TodoListDetailsDao;
import com.sydato.persistence.sync.local.TodoItemResource;
import com.sydato.persistence.sync.local.TodoListResource;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.messaging.MessageManager;
import com.sydato.sync.syncables.Node;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Response;

/**
 * Syncs the to-do lists. The server deals in whole lists (TodoListResource); locally a list is
 * five kinds of rows, each merged on its own, so a title edited here and a completion made
 * elsewhere both survive. Stored changes are announced under "LIST", "DETAILS", "ITEM", "CONTENT"
 * and "RANK".
 */
public class TodoListResourceAsyncEdge extends AsyncEdge {
    private static TodoListResourceAsyncEdge instance;

    private final TodoVersionManager versionManager = new TodoVersionManager();
    /**
     * Used during sync up to load a list or item by id when a changed row is mapped back to its
     * list.
     */
    private final DaoSession session;
    private final Node<List<TodoList>> listNode;
    private final Node<List<TodoListDetails>> detailsNode;
    private final Node<List<TodoItem>> itemNode;
    private final Node<List<TodoItemContent>> contentNode;
    private final Node<List<TodoItemRank>> rankNode;

    /**
     * One edge for the process; the session state given last is the one used.
     */
    public static synchronized TodoListResourceAsyncEdge getInstance(Context context, BaseSessionState sessionState) {
        if (instance == null) {
            instance = new TodoListResourceAsyncEdge(context, sessionState);
        } else {
            // Later calls only replace the session state.
            instance.setSessionState(sessionState);
        }
        return instance;
    }

    private TodoListResourceAsyncEdge(Context context, BaseSessionState sessionState) {
        super(context, sessionState);
        this.session = new GuidebookDatabase(context).newAppSession();

        // One message manager is shared by all five nodes, and each node announces under its own
        // key.
        MessageManager messageManager = new BroadcastMessageManager(context);

        listNode = new KeyMatchingNodeBuilder(entity -> ((TodoList) entity).getId())
                .setMessageManager(messageManager)
                .build(session.getTodoListDao(), TodoListDao.Properties.Received, "LIST");
        detailsNode = new KeyMatchingNodeBuilder(entity -> ((TodoListDetails) entity).getId())
                .setMessageManager(messageManager)
                .build(session.getTodoListDetailsDao(), TodoListDetailsDao.Properties.Received, "DETAILS");
        itemNode = new KeyMatchingNodeBuilder(entity -> ((TodoItem) entity).getId())
                .setMessageManager(messageManager)
                .build(session.getTodoItemDao(), TodoItemDao.Properties.Received, "ITEM");
        contentNode = new KeyMatchingNodeBuilder(entity -> ((TodoItemContent) entity).getId())
                .setMessageManager(messageManager)
                .build(session.getTodoItemContentDao(), TodoItemContentDao.Properties.Received, "CONTENT");
        rankNode = new KeyMatchingNodeBuilder(entity -> ((TodoItemRank) entity).getId())
                .setMessageManager(messageManager)
                .build(session.getTodoItemRankDao(), TodoItemRankDao.Properties.Received, "RANK");
    }

    /**
     * Any changed row sends its whole list.
     */
    @Override
    protected void doSyncUp() throws IOException {
        // The highest of the five node versions, read before the updates are gathered; versions 4,
        // 9, 7, 2 and 5 give 9. After a successful post, changes up to 9 in every table count as
        // sent.
        long version = Math.max(Math.max(listNode.getVersion(), detailsNode.getVersion()),
                Math.max(itemNode.getVersion(), Math.max(contentNode.getVersion(), rankNode.getVersion())));
        long since = versionManager.getLastSyncedUp(context);

        // A LinkedHashSet drops duplicate list ids but keeps first-seen order, so a list changed
        // in several tables is posted once.
        Set<String> listIds = new LinkedHashSet<>();
        for (TodoList list : listNode.getUpdates(since)) {
            listIds.add(list.getId());
        }
        for (TodoListDetails details : detailsNode.getUpdates(since)) {
            // A details row's id is taken as the id of its list.
            listIds.add(details.getId());
        }
        for (TodoItem item : itemNode.getUpdates(since)) {
            listIds.add(item.getTodoListId());
        }
        for (TodoItemContent content : contentNode.getUpdates(since)) {
            // Content and rank rows carry their item's id, so the item is loaded to find its list.
            // A null id, or an item not stored here, adds nothing.
            addListOfItem(listIds, content.getId());
        }
        for (TodoItemRank rank : rankNode.getUpdates(since)) {
            addListOfItem(listIds, rank.getId());
        }

        List<TodoListResource> resources = new ArrayList<>();
        for (String listId : listIds) {
            // A null id, or one with no stored list, adds nothing to the post.
            TodoList list = listId != null ? session.getTodoListDao().load(listId) : null;
            if (list != null) {
                // Clears the cached item list so fromTodoList reads the current items, not ones
                // loaded earlier in this session.
                list.resetTodoItemList();
                resources.add(TodoListResource.fromTodoList(list));
            }
        }
        // If no changed row leads to a stored list, nothing is posted and the up marker stays.
        if (resources.isEmpty()) {
            return;
        }

        Response<SyncResponse<TodoListResource>> response = getApi().postTodoLists(resources).execute();
        if (response.isSuccessful()) {
            // Saved only on success; otherwise the same lists go out on the next sync.
            versionManager.setLastSyncedUp(context, version);
        }
    }

    @Override
    protected void doSyncDown() throws IOException {
        Response<SyncResponse<TodoListResource>> response = getApi()
                .getTodoLists(versionManager.getLastSyncedDown(context))
                .execute();
        SyncResponse<TodoListResource> body = response.body();
        // On failure nothing is stored and the down marker is kept for a retry.
        if (!response.isSuccessful() || body == null) {
            return;
        }

        List<TodoList> lists = new ArrayList<>();
        List<TodoListDetails> details = new ArrayList<>();
        List<TodoItem> items = new ArrayList<>();
        List<TodoItemContent> contents = new ArrayList<>();
        List<TodoItemRank> ranks = new ArrayList<>();

        // A missing results list still moves the down marker. Each resource's parts are sorted
        // into the five row lists, and null parts are skipped.
        if (body.getResults() != null) {
            for (TodoListResource resource : body.getResults()) {
                addIfPresent(lists, resource.getTodoList());
                addIfPresent(details, resource.getTodoListDetails());
                for (TodoItemResource item : resource.getTodoItems()) {
                    addIfPresent(items, item.getTodoItem());
                    addIfPresent(contents, item.getTodoItemContent());
                    addIfPresent(ranks, item.getTodoItemRank());
                }
            }
        }

        // Details before lists and contents and ranks before items, so a row is never stored
        // before the rows it points to.
        if (!details.isEmpty()) detailsNode.update(details);
        if (!lists.isEmpty()) listNode.update(lists);
        if (!contents.isEmpty()) contentNode.update(contents);
        if (!ranks.isEmpty()) rankNode.update(ranks);
        if (!items.isEmpty()) itemNode.update(items);

        // An exception in any update above skips this line, so the next sync asks again from the
        // same version.
        versionManager.setLastSyncedDown(context, body.getVersion());
    }

    private void addListOfItem(Set<String> listIds, String itemId) {
        TodoItem item = itemId != null ? session.getTodoItemDao().load(itemId) : null;
        if (item != null) {
            listIds.add(item.getTodoListId());
        }
    }

    /**
     * Keeps null parts out of the lists handed to the nodes.
     */
    private static <T> void addIfPresent(List<T> list, T value) {
        if (value != null) {
            list.add(value);
        }
    }
}
