/*
 * Shows one stored space's settings screen. The space is found by the uid passed in the launching
 * intent. start() puts only the uid in the intent. onCreate() reads the uid back, closes the
 * screen at once if the space is gone, then fills the icon, name, description and remove button
 * from SpacesManager. Removal goes through a confirmation dialog, and the screen closes once it is
 * done.
 */
package com.sydato.android.spaces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.spaces.view.SpaceIconView;
import com.sydato.module_common.GuidebookActivity;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.ui.component.ComponentButton;

/**
 * Settings of one stored space: its icon, name and description, and removing it from the device.
 * The space the app ships with cannot be removed.
 */
public class SpaceSettingsActivity extends GuidebookActivity {

    /**
     * Intent extra key for the space uid, written by start() and read back in onCreate().
     */
    private static final String KEY_SPACE_UID = "settingsSpaceUid";

    /**
     * Set in onCreate() before any view is wired, and read again by the remove dialog, so removal
     * acts on the uid rather than on the Space object.
     */
    private String spaceUid;

    /**
     * Only the uid travels in the intent, so the screen always shows what SpacesManager holds when
     * it opens, not the caller's copy of the space.
     */
    public static void start(Context context, Space space) {
        Intent intent = new Intent(context, SpaceSettingsActivity.class);
        intent.putExtra(KEY_SPACE_UID, space.getUid());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_settings);

        spaceUid = getIntent().getStringExtra(KEY_SPACE_UID);
        SpacesManager spacesManager = SpacesManager.get();
        // The early return matters: everything below dereferences the space, so a missing extra or
        // a space already removed must end the screen before any view is touched.
        if (spaceUid == null || !spacesManager.spaceExists(spaceUid)) {
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.spaceSettingsToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.SPACE_SETTINGS);
        }

        Space space = spacesManager.getSpace(spaceUid);

        SpaceIconView icon = findViewById(R.id.spaceSettingsIcon);
        icon.setCache(false);
        // A space without a theme is shown through its toSubspace() form, the same fallback
        // SSOLoginSplashHeader uses.
        if (space.getTheme() != null) {
            icon.setSpace(space);
        } else {
            icon.setSpace(space.toSubspace());
        }

        ((TextView) findViewById(R.id.spaceSettingsName)).setText(space.getName());

        TextView description = findViewById(R.id.spaceSettingsDescription);
        description.setText(space.getDescription());
        // An empty or null description hides the view entirely instead of leaving a blank line.
        description.setVisibility(TextUtils.isEmpty(space.getDescription()) ? View.GONE : View.VISIBLE);

        ComponentButton removeButton = findViewById(R.id.spaceSettingsRemove);
        // The listener below is attached either way, so hiding the button is what keeps the
        // default space from being removed here.
        boolean removable = !spaceUid.equals(spacesManager.getDefaultSpaceUid());
        removeButton.setVisibility(removable ? View.VISIBLE : View.GONE);
        removeButton.setOnClickListener(v -> confirmRemove(space));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate() just closes this screen, returning to whatever screen
        // started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void confirmRemove(Space space) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.REMOVE_SPACE)
                .setMessage(getString(R.string.REMOVE_SPACE_MESSAGE, space.getName()))
                .setPositiveButton(R.string.REMOVE, (dialog, which) -> {
                    // Removing the current space switches back to the default space.
                    SpacesManager.get().remove(spaceUid);
                    // Closes the screen because the space it shows no longer exists; reopening it
                    // would hit the early finish in onCreate().
                    finish();
                })
                .setNegativeButton(R.string.CANCEL, null)
                .show();
    }
}
