/*
 * Loads one guide's notes for a listener, filtering the note table by guide id and returning them
 * in Note's natural order.
 */
package com.sydato.android.network;

import com.sydato.persistence.DaoSession;
import com.sydato.persistence.Note;
import com.sydato.persistence.NoteDao;

import java.util.Collections;
import java.util.List;

public class AsyncNoteLoader extends AsyncListLoader<Note> {

    private DaoSession daoSession;
    private int guideId;

    public AsyncNoteLoader(Listener<Note> listener, DaoSession daoSession, int guideId) {
        super(listener);
        this.daoSession = daoSession;
        this.guideId = guideId;
    }

    @Override
    protected List<Note> doInBackground(Void... params) {
        List<Note> cursor = daoSession.getNoteDao().queryBuilder()
                .a(NoteDao.Properties.GuideId.a(guideId))
                .d();
        // Sorts the query result in place using Note's own comparison, so Note must be Comparable.
        Collections.sort(cursor);
        return cursor;
    }
}
