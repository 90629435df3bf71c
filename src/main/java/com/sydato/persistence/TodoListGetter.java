package com.sydato.persistence;

import android.content.Context;

import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.sync.SystemTimestampProvider;

/**
 * Gets a guide's to-do list, creating it (list and details, keyed by the guide id) when the guide
 * has none yet.
 */
public class TodoListGetter {
    private final Context context;
    private final DaoSession session;
    private final int guideId;

    public TodoListGetter(Context context, DaoSession session, int guideId) {
        this.context = context;
        this.session = session;
        this.guideId = guideId;
    }

    public TodoList get() {
        // For example, guide 42 is looked up under the key "42", which both tables use.
        String id = String.valueOf(guideId);
        TodoList todoList = session.getTodoListDao().load(id);
        // An existing list is returned unchanged. No timestamp or version is drawn, and the title
        // is not refreshed.
        if (todoList != null) {
            return todoList;
        }

        long timestamp = new SystemTimestampProvider().getTimestamp();
        // One version is drawn and shared by both new rows.
        long version = TodoUtil.getNextVersion(context);

        TodoListDetails details = new TodoListDetails();
        details.setId(id);
        details.setTitle(getGuideName());
        details.setEdited(timestamp);
        details.setReceived(version);
        session.getTodoListDetailsDao().insertOrReplace(details);

        todoList = new TodoList();
        todoList.setId(id);
        todoList.setHidden(false);
        todoList.setEdited(timestamp);
        todoList.setReceived(version);
        // Sets the list's id again from details and marks the details as resolved, so they are not
        // loaded a second time.
        todoList.setTodoListDetails(details);
        session.getTodoListDao().insertOrReplace(todoList);

        return todoList;
    }

    private String getGuideName() {
        // The title stays null when there is no GuideSet or when the guide is not among the
        // downloaded ones.
        Guide guide = GuideSet.get() != null ? GuideSet.get().getDownloadedWithId(guideId) : null;
        return guide != null ? guide.getName() : null;
    }
}
