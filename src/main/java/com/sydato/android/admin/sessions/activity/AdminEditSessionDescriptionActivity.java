/*
 * Unlike the other session screens, it takes no guide parameters and extends GuidebookActivity.
 * The caller passes the current text in the start intent. It gets the edited text back in
 * onActivityResult under the request code in REQUEST_EDIT_DESCRIPTION. The toolbar's save item,
 * retitled to done, is the only path that returns a result with text.
 */
package com.sydato.android.admin.sessions.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.module_common.GuidebookActivity;

/**
 * Edits a session's description as plain text. Done returns RESULT_OK with the text under
 * "description"; leaving any other way returns RESULT_CANCELED.
 */
public class AdminEditSessionDescriptionActivity extends GuidebookActivity {

    public static final String DESCRIPTION_KEY = "description";

    /**
     * Both start overloads use this one request code.
     */
    private static final int REQUEST_EDIT_DESCRIPTION = 948;

    private EditText descriptionEditText;

    public static void start(Activity activity) {
        // Starting with null gives an empty field and skips the cursor placement.
        start(activity, null);
    }

    public static void start(Activity activity, String description) {
        Intent intent = new Intent(activity, AdminEditSessionDescriptionActivity.class);
        // A null description is still put as an extra, and getStringExtra then returns null in
        // onCreate.
        intent.putExtra(DESCRIPTION_KEY, description);
        activity.startActivityForResult(intent, REQUEST_EDIT_DESCRIPTION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_edit_session_description);

        Toolbar toolbar = findViewById(R.id.adminToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.ADMIN_DESCRIPTION);
        }

        descriptionEditText = findViewById(R.id.descriptionEditText);
        // A restored screen keeps the text being typed.
        if (savedInstanceState == null) {
            String description = getIntent().getStringExtra(DESCRIPTION_KEY);
            descriptionEditText.setText(description);
            if (description != null) {
                // Puts the cursor after the existing text so typing continues there; "Keynote"
                // leaves it at 7.
                descriptionEditText.setSelection(description.length());
            }
        }
        // Focus is requested on every creation, including a restored one.
        descriptionEditText.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.admin_save, menu);
        menu.findItem(R.id.save).setTitle(R.string.ADMIN_DONE);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            Intent data = new Intent();
            // An emptied field returns an empty string with RESULT_OK, not null and not a cancel.
            data.putExtra(DESCRIPTION_KEY, descriptionEditText.getText().toString());
            setResult(RESULT_OK, data);
            finish();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // This is set explicitly, though it is also what an activity returns when no result
            // was set.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
