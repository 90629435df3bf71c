package com.sydato.persistence;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.sync.TodoListResourceAsyncEdge;
import com.sydato.persistence.sync.TodoVersionManager;
import com.sydato.sync.SystemTimestampProvider;

import java.net.URLEncoder;

public class TodoUtil {
    public static final String TAG = "TodoUtil";

    // Get a todo url for a poi
    public static String getPoiUrl(long guideId, long poiId) {
        return getPoiUrl((int)guideId, poiId);
    }

    public static String getPoiUrl(int guideId, long poiId) {
        return getPoiUrl(String.valueOf(guideId), String.valueOf(poiId));
    }

    public static String getPoiUrl(String guideId, String poiId) {
        return String.format(
                "guidebook://guide/%s/poi/?id=%s",
                    URLEncoder.encode(guideId),
                    URLEncoder.encode(poiId));
    }

    // returns true if the url matches
    public static boolean matchPoiUrl(String url, String guideId, String poiId) {
        boolean rc = false;

        // An empty or null argument makes the match fail without parsing the URL.
        if (!TextUtils.isEmpty(url) &&
            !TextUtils.isEmpty(guideId) &&
            !TextUtils.isEmpty(poiId)) {

            if ((url.contains(String.format("guidebook://guide/%s/poi/", URLEncoder.encode(guideId)))) &&
                (poiId.equals(getValueFromUrl(url, "id")))) {

                rc = true;
            }
        }

        return rc;
    }

    // get id from url
    public static String getValueFromUrl(String url, String param) {
        // getQueryParameter returns null when the parameter is absent, and matchPoiUrl then fails
        // because equals(null) is false.
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter(param);
    }

    public static int getMaxRank(TodoList list) {
        // Starting at zero means an empty list, or one whose ranks are all zero or negative,
        // yields 0.
        int maxRank = 0;

        for (TodoItem item : list.getActiveTodoItemList()) {
            // An item whose rank object is null is skipped by catching the NullPointerException,
            // so it adds no rank.
            try {
                if (item.getTodoItemRank().getRank() > maxRank) {
                    maxRank = item.getTodoItemRank().getRank();
                }
            } catch (NullPointerException e) {
                // swallow
            }
        }

        return maxRank;
    }

    public static void clearTodoDb(Context context) {
        // Each call opens a fresh app session from a new GuidebookDatabase.
        DaoSession session = new GuidebookDatabase(context).newAppSession();

        // clear out todo table
        session.getTodoListDao().deleteAll();
        session.getTodoListDetailsDao().deleteAll();
        session.getTodoItemDao().deleteAll();
        session.getTodoItemContentDao().deleteAll();
        session.getTodoItemRankDao().deleteAll();
    }

    public static long getNextVersion(Context context) {
        return new TodoVersionManager().getNextVersion(context);
    }

    // sync to backend
    public static void syncUp(Context context, BaseSessionState sessionState) {
        // When no user is logged in, nothing is synced and no edge instance is fetched.
        if (sessionState.isUserLoggedIn()) {
            TodoListResourceAsyncEdge resourceAsyncEdge = TodoListResourceAsyncEdge.getInstance(context.getApplicationContext(), sessionState);
            resourceAsyncEdge.syncUp();
        }
    }

    // sync from backend
    public static void syncDown(Context context, BaseSessionState sessionState) {
        if (sessionState.isUserLoggedIn()) {
            TodoListResourceAsyncEdge resourceAsyncEdge = TodoListResourceAsyncEdge.getInstance(context.getApplicationContext(), sessionState);
            resourceAsyncEdge.syncDown();
        }
    }

    public static void createTodoListIfNull(Context context, BaseSessionState sessionState, boolean syncUp) {
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        TodoListDao todoListDao = session.getTodoListDao();

        // create a new todo list if it doesn't exist
        for (Guide guide : GuideSet.get()) {
            TodoList todoList;
            todoList = todoListDao.load(String.valueOf(guide.getGuideId()));

            if (todoList == null) {
                createTodoList(context, session, guide.getGuideId(), guide.getName());
            }
        }

        // Sync runs once, after all missing lists are created, and only when requested.
        if (syncUp) syncUp(context, sessionState);
    }

    private static TodoList createTodoList(Context context, DaoSession session, int guideId, String guideName) {
        // create a new todo list
        long timestamp = new SystemTimestampProvider().getTimestamp();
        long version = getNextVersion(context);

        TodoListDetails todoListDetails = new TodoListDetails();
        todoListDetails.setId(String.valueOf(guideId));
        todoListDetails.setTitle(guideName);
        todoListDetails.setEdited(timestamp);
        todoListDetails.setReceived(version);

        // Details are stored before the list that refers to them; insertOrReplace overwrites any
        // existing row with the same guide id.
        session.getTodoListDetailsDao().insertOrReplace(todoListDetails);

        TodoList todoList = new TodoList();
        todoList.setId(String.valueOf(guideId));
        todoList.setHidden(false);
        todoList.setEdited(timestamp);
        todoList.setReceived(version);
        todoList.setTodoListDetails(todoListDetails);

        session.getTodoListDao().insertOrReplace(todoList);

        return todoList;
    }
}
