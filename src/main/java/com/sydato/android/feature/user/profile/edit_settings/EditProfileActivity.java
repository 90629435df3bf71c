/*
 * Lets the signed-in user change name, gender and avatar, then sends them in one
 * SaveProfileRequest through ProfileSave. Avatar picking is delegated to ProfileImagesEditor,
 * which gets activity results through the registered observer and reports the finished file to
 * imagesListener. That file is kept in avatarFile until save. profileSave doubles as the in-flight
 * marker: it is set while the request runs, cleared by either callback and cancelled in onDestroy.
 */
package com.sydato.android.feature.user.profile.edit_settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.controller.ProfileImagesEditor;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.SaveProfileRequest;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.ToastUtil;
import com.sydato.models.User;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.ObservableActivity;
import com.sydato.rest.ApiUtil;

import java.io.File;

/**
 * Edits the signed-in user's settings (first and last name, gender, avatar) and saves them to the
 * server. A new avatar is picked from the camera or gallery and cropped square before it is sent.
 */
public class EditProfileActivity extends ObservableActivity {

    private static final int MENU_ITEM_SAVE = 1;

    private EditText firstName;
    private EditText lastName;
    private GenderSpinner genderSpinner;
    private ImageView avatar;
    private View progress;

    private ProfileImagesEditor imagesEditor;
    /**
     * Null until a new avatar is set on this screen; an avatar is sent only then.
     */
    private File avatarFile;
    private ProfileSave profileSave;

    public static void start(Context context) {
        context.startActivity(new Intent(context, EditProfileActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.EDIT_PROFILE);
        }

        firstName = (EditText) findViewById(R.id.editProfileFirstName);
        lastName = (EditText) findViewById(R.id.editProfileLastName);
        genderSpinner = (GenderSpinner) findViewById(R.id.editProfileGender);
        avatar = (ImageView) findViewById(R.id.editProfileAvatar);
        progress = findViewById(R.id.editProfileProgress);

        // The editor, its listener and the result observer are set up before the null-user check,
        // so onSaveInstanceState and onDestroy find them even when onCreate finishes early.
        imagesEditor = new ProfileImagesEditor(this);
        imagesEditor.setListener(imagesListener);
        // Hands the saved state to the editor, pairing with the forward in onSaveInstanceState.
        imagesEditor.onCreate(savedInstanceState);
        activityObservable.register(activityObserver);

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagesEditor.onAvatarClicked();
            }
        });

        User user = GlobalsUtil.CURRENT_USER;
        if (user == null) {
            finish();
            return;
        }
        // The fields are filled from the user only on first creation; after recreation the
        // EditTexts keep what was typed.
        if (savedInstanceState == null) {
            firstName.setText(user.getFirstName());
            lastName.setText(user.getLastName());
            genderSpinner.setGender(user.getGender());
        }
        // The stored avatar is shown on every creation, with the first name passed alongside it.
        AccountUtil.setAvatar(this, avatar, user.getAvatar(), user.getFirstName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        imagesEditor.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        activityObservable.unregister(activityObserver);
        if (profileSave != null) {
            profileSave.cancel();
        }
        super.onDestroy();
    }

    private final ActivityDelegate.Observer activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return imagesEditor.onActivityResult(requestCode, resultCode, data)
                    || super.onActivityResult(requestCode, resultCode, data);
        }
    };

    private final ProfileImagesEditor.Listener imagesListener = new ProfileImagesEditor.Listener() {
        @Override
        public void onPickStarted() {
        }

        @Override
        public void onPickDone() {
        }

        @Override
        public void onCropStarted() {
        }

        @Override
        public void onCropDone() {
        }

        @Override
        public void onAvatarSet(File file) {
            // Stored for save and previewed at once, together with the typed first name rather
            // than the saved one.
            avatarFile = file;
            AccountUtil.setAvatarFromFile(EditProfileActivity.this, avatar, file, firstName.getText().toString());
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_ITEM_SAVE, Menu.NONE, R.string.SAVE)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ITEM_SAVE) {
            save();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        // While a save is in flight further taps are ignored; either callback clears profileSave
        // to allow the next save.
        if (profileSave != null) {
            return;
        }
        // Names are trimmed before validation and sending, so "  Ann " becomes "Ann"; any
        // non-empty validation message stops the save with a toast.
        String first = firstName.getText().toString().trim();
        String last = lastName.getText().toString().trim();
        String nameError = AccountUtil.getValidateNameError(this, first, last);
        if (!TextUtils.isEmpty(nameError)) {
            ToastUtil.showToastCenter(this, nameError);
            return;
        }

        SaveProfileRequest request = new SaveProfileRequest();
        request.setFirstName(first);
        request.setLastName(last);
        request.setGender(genderSpinner.getGender());
        if (avatarFile != null) {
            request.setAvatar(avatarFile);
        }

        progress.setVisibility(View.VISIBLE);
        profileSave = new ProfileSave(request, this);
        profileSave.setCallback(new ProfileSave.Callback() {
            @Override
            public void onSuccess() {
                profileSave = null;
                ToastUtil.showToastBottom(EditProfileActivity.this, R.string.PROFILE_SAVED);
                // On success the screen closes without hiding the progress view.
                finish();
            }

            @Override
            public void onError() {
                // On error the form stays open with its input, so the user can retry.
                profileSave = null;
                progress.setVisibility(View.GONE);
                ToastUtil.showToastBottom(EditProfileActivity.this, R.string.ERROR_SAVING_PROFILE);
            }
        });
        profileSave.execute(ApiUtil.newApi(this, AccountApi.class));
    }
}
