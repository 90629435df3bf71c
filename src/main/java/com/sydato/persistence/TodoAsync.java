/*
 * Two background tasks that take a list of POI ids for one guide. Add builds one to-do item per
 * POI found in the guide's own database. Remove hides every visible item whose attachment URL
 * points at one of the POIs. Each task copies its inputs when it is built, does all of its work on
 * a worker thread, and then syncs once for the whole batch rather than once per item.
 */
package com.sydato.persistence;

import android.content.Context;
import android.os.AsyncTask;

import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds or removes the to-dos attached to several POIs of one guide off the main thread, then syncs
 * once for the whole batch.
 */
public class TodoAsync {

    /**
     * Creates one item per POI, titled with the POI's name and linked to it. POIs missing from the
     * guide database are skipped.
     */
    public static class Add extends AsyncTask<Void, Void, Void> {
        private final Context context;
        private final List<Long> poiIds;
        private final DaoSession session;
        private final Guide guide;
        private final BaseSessionState sessionState;

        public Add(Context context, List<Long> poiIds, DaoSession session, Guide guide, BaseSessionState sessionState) {
            // Only the application context is kept, so a task still running does not hold on to an
            // activity.
            this.context = context.getApplicationContext();
            // The list is copied, so changes the caller makes after construction do not change
            // what the background loop sees.
            this.poiIds = new ArrayList<>(poiIds);
            this.session = session;
            this.guide = guide;
            this.sessionState = sessionState;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // An empty batch returns before anything is loaded and without syncing.
            if (poiIds.isEmpty()) {
                return null;
            }

            int guideId = guide.getGuideId();
            // The to-do list is fetched once and shared by every item built in the loop.
            TodoList todoList = new TodoListGetter(context, session, guideId).get();
            com.sydato.persistence.guide.DaoSession guideSession = guide.getDatabase(context).getSession();

            for (Long poiId : poiIds) {
                // POIs are looked up in the guide's own database session, not in the to-do
                // session, which is only used to store the new items.
                GuidePoi poi = guideSession.getGuidePoiDao().load(poiId);
                if (poi == null) {
                    continue;
                }
                new TodoItemBuilder()
                        .setTodoList(todoList)
                        .setTitle(poi.getName())
                        .setAttachmentName(poi.getName())
                        .setAttachmentUrl(TodoUtil.getPoiUrl(guideId, poiId))
                        .build(context, session);
            }

            // One sync after the loop covers every item built above.
            TodoUtil.syncUp(context, sessionState);
            return null;
        }
    }

    /**
     * Hides the visible item attached to each POI; POIs without one are skipped.
     */
    public static class Remove extends AsyncTask<Void, Void, Void> {
        private final Context context;
        private final List<Long> poiIds;
        private final DaoSession session;
        private final int guideId;
        private final BaseSessionState sessionState;

        public Remove(Context context, List<Long> poiIds, DaoSession session, int guideId, BaseSessionState sessionState) {
            this.context = context.getApplicationContext();
            this.poiIds = new ArrayList<>(poiIds);
            this.session = session;
            this.guideId = guideId;
            this.sessionState = sessionState;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (poiIds.isEmpty()) {
                return null;
            }

            // The list's key is the guide id as text. If there is no list there is nothing to
            // hide, and the task returns without syncing.
            TodoList todoList = session.getTodoListDao().load(String.valueOf(guideId));
            if (todoList == null) {
                return null;
            }
            // Drops the cached item list, so the loop below reads the items as they are stored
            // now.
            todoList.resetTodoItemList();

            // Every POI scans every active item, so with 3 POIs and 20 items there are 60 checks.
            // All matching items are hidden, not just the first.
            for (Long poiId : poiIds) {
                for (TodoItem item : todoList.getActiveTodoItemList()) {
                    TodoItemContent content = item.getTodoItemContent();
                    if (content != null && TodoUtil.matchPoiUrl(content.getAttachmentUrl(), String.valueOf(guideId), String.valueOf(poiId))) {
                        // Each item is hidden without its own sync; the one sync after the loops
                        // sends them all together.
                        new TodoItemWrapper(context, sessionState, session, item).setHiddenNoSync(true);
                    }
                }
            }

            TodoUtil.syncUp(context, sessionState);
            return null;
        }
    }
}
