/*
 * Loads the note for the item named in the intent, or builds an empty one, and binds its title and
 * text to two EditTexts. Saving happens in onPause, so any way of leaving or backgrounding the
 * screen writes the current text. The delete menu item removes the stored row and sets the deleted
 * flag, so the onPause that runs while finishing doesn't insert the note again. A note is stored
 * only once it has some non-blank text.
 */
package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.module_common.GuidebookActivity;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Note;
import com.sydato.persistence.NoteDao;

import java.util.Date;

/**
 * Edits the user's note on an item of a guide (a session, a POI, or a note of its own): its
 * title and text. The note is saved when the screen is left and deleted when both are emptied.
 */
public class EditDetailsNoteActivity extends GuidebookActivity {

    private static final String KEY_TYPE = "type";
    private static final String KEY_ID = "id";
    private static final String KEY_GUIDE_ID = "guideId";
    private static final int MENU_DELETE = 1;

    private NoteDao noteDao;
    private Note note;
    private EditText titleView;
    private EditText textView;
    /**
     * Set only by the delete action; once true, onPause stops saving for the rest of this
     * activity.
     */
    private boolean deleted = false;

    public static void start(Activity activity, int type, String id, int guideId) {
        Intent intent = new Intent(activity, EditDetailsNoteActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_GUIDE_ID, guideId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_note);

        Toolbar toolbar = findViewById(R.id.editNoteToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.NOTE);
        }

        titleView = findViewById(R.id.noteTitle);
        textView = findViewById(R.id.noteText);

        // The DAO must exist before loadNote runs, because the lookup goes through it.
        DaoSession session = new GuidebookDatabase(this).newAppSession();
        noteDao = session.getNoteDao();
        note = loadNote();

        // On recreation the EditTexts get back the user's typed text from saved state, so the
        // stored note must not overwrite it.
        if (savedInstanceState == null) {
            titleView.setText(note.getTitle());
            textView.setText(note.getText());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.DELETE)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == MENU_DELETE) {
            deleted = true;
            // A note that was never saved has no local id, so there is no row to delete.
            if (note.getLocalId() != null) {
                noteDao.delete(note);
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!deleted) {
            save();
        }
    }

    private void save() {
        String title = titleView.getText().toString();
        String text = textView.getText().toString();
        // Blank means whitespace only: a title of two spaces with empty text counts as empty,
        // while a title of "a" alone does not.
        boolean empty = TextUtils.isEmpty(title.trim()) && TextUtils.isEmpty(text.trim());

        if (empty) {
            if (note.getLocalId() != null) {
                noteDao.delete(note);
                // Clearing the local id marks the note as unsaved, so text typed later gets past
                // the unchanged check below and is stored again.
                note.setLocalId(null);
            }
            return;
        }
        // The write is skipped when nothing changed and the note already has a row; a note without
        // a row is always written.
        if (title.equals(note.getTitle()) && text.equals(note.getText()) && note.getLocalId() != null) {
            return;
        }
        note.setTitle(title);
        note.setText(text);
        // The timestamp changes only on real writes, because the unchanged and empty cases
        // returned above.
        note.setLastModified(new Date());
        noteDao.insertOrReplace(note);
    }

    /**
     * The stored note of this item, or a new one for it.
     */
    private Note loadNote() {
        // Missing extras fall back to type 3 and guide id -1, and the id extra may be null.
        int type = getIntent().getIntExtra(KEY_TYPE, 3);
        String id = getIntent().getStringExtra(KEY_ID);
        int guideId = getIntent().getIntExtra(KEY_GUIDE_ID, -1);

        Note existing = noteDao.queryBuilder()
                .a(NoteDao.Properties.Id.a((Object) id),
                        NoteDao.Properties.GuideId.a((Object) guideId),
                        NoteDao.Properties.Type.a((Object) type))
                .f();
        // The lookup uses the intent's id, guide id and type. When it finds nothing, a new note
        // with that id, guide and type and an empty title and text is returned instead.
        if (existing != null) {
            return existing;
        }

        Note created = new Note();
        created.setId(id);
        created.setGuideId(guideId);
        created.setType(type);
        created.setTitle("");
        created.setText("");
        return created;
    }
}
