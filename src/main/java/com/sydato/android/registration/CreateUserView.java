/*
 * Hosts the sign-up form built from child views and drives a CreateUserPresenter. The presenter
 * calls back to show the avatar, hide or focus the email, toggle loading, show errors and close
 * the activity. Avatar picks go through ProfileImagesEditor, whose activity results arrive through
 * the observer registered on the host activity while the view is attached. The host calls onCreate
 * and onSaveInstanceState after inflation, so the fields, the editor and the picked avatar survive
 * recreation.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.controller.ProfileImagesEditor;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.KeyboardUtil;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.ObservableActivity;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;

import java.io.File;

/**
 * Last page of sign-up: avatar, name and (when the credentials carry none) email of the new
 * account. It must be inflated in an ObservableActivity, whose results bring back the picked
 * avatar.
 */
public class CreateUserView extends FrameLayout implements AppThemeThemeable {

    /**
     * Bundle key for the picked avatar file, saved as a Serializable.
     */
    private static final String KEY_AVATAR = "createUserAvatar";

    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // The avatar editor only answers to its own picker and cropper request codes.
            return imagesEditor.onActivityResult(requestCode, resultCode, data)
                    || super.onActivityResult(requestCode, resultCode, data);
        }
    };

    /**
     * Only onAvatarSet acts; pick and crop progress is not shown.
     */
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
            avatarFile = file;
            presenter.onAvatarPicked(file);
        }
    };

    private ObservableActivity activity;
    private CreateUserPresenter presenter;
    private ProfileImagesEditor imagesEditor;

    private CreateUserAvatarView avatarView;
    private CreateUserInputFieldsView inputFields;
    private View content;
    private View loading;
    private Snackbar currentSnackbar;
    /**
     * The last avatar shown from a file, saved under KEY_AVATAR; it stays null when none was
     * picked.
     */
    private File avatarFile;

    public CreateUserView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Layout previews get no presenter or editor; onFinishInflate and the attach callbacks
        // check edit mode too.
        if (isInEditMode()) {
            return;
        }

        setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd));

        // The cast throws ClassCastException if the view is inflated with any other context.
        this.activity = (ObservableActivity) context;
        this.presenter = new CreateUserPresenter(this);
        this.imagesEditor = new ProfileImagesEditor(activity);
        this.imagesEditor.setListener(imagesListener);
    }

    public void setSignUpFlow(SignUpMetrics.SignUpFlow flow) {
        presenter.setSignUpFlow(flow);
    }

    public void onCreate(Bundle savedInstanceState) {
        // The fields are restored before the avatar, so getFullName already has the saved name
        // when showAvatar runs.
        inputFields.onCreate(savedInstanceState);
        imagesEditor.onCreate(savedInstanceState);

        // A restored avatar reaches the presenter before presenter.onCreate reads the data, so
        // updateData shows the file and not the URL from the initial data.
        if (savedInstanceState != null && savedInstanceState.getSerializable(KEY_AVATAR) != null) {
            presenter.onAvatarPicked((File) savedInstanceState.getSerializable(KEY_AVATAR));
        }

        presenter.onCreate(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        inputFields.onSaveInstanceState(outState);
        imagesEditor.onSaveInstanceState(outState);
        // A null avatarFile is stored as null and skipped on restore.
        outState.putSerializable(KEY_AVATAR, avatarFile);
        presenter.onSaveInstanceState(outState);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        // onCreate and every presenter callback rely on these children, so they must run after
        // inflation.
        avatarView = (CreateUserAvatarView) findViewById(R.id.createUserAvatarView);
        inputFields = (CreateUserInputFieldsView) findViewById(R.id.createUserInputFields);
        content = findViewById(R.id.createUserContent);
        loading = findViewById(R.id.createUserLoading);

        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imagesEditor.onAvatarClicked();
            }
        });

        findViewById(R.id.createUserSubmit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onBack();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        // Registered before the presenter attaches and removed after it detaches, so editor
        // results only arrive while the view is attached.
        activity.activityObservable.register(activityObserver);
        presenter.onAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            presenter.onDetached();
            activity.activityObservable.unregister(activityObserver);
            KeyboardUtil.hideKeyboard(activity);
        }
        super.onDetachedFromWindow();
    }

    private void submit() {
        KeyboardUtil.hideKeyboard(activity);
        // emailRequired is true only while the email field is visible; hideEmail also clears it,
        // so a hidden field never blocks submit.
        presenter.onSubmit(inputFields.getFirstName().trim(), inputFields.getLastName().trim(),
                inputFields.getEmail().trim(), inputFields.getEmailVisibility() == VISIBLE);
    }

    public void hideEmail() {
        inputFields.hideAndClearEmail();
    }

    public void focusEmail() {
        // Focus is skipped when the field was hidden because the credentials already carry an
        // email.
        if (inputFields.getEmailVisibility() == VISIBLE) {
            inputFields.focusEmail();
        }
    }

    public void showAvatar(File file) {
        avatarFile = file;
        AccountUtil.setAvatarFromFile(getContext(), avatarView.getAvatar(), file, getFullName());
    }

    public void showAvatarUrl(String url) {
        AccountUtil.setAvatar(getContext(), avatarView.getAvatar(), url, getFullName());
    }

    private String getFullName() {
        // Example: first name Ann and an empty last name give Ann, with the trailing space
        // trimmed.
        return (inputFields.getFirstName() + " " + inputFields.getLastName()).trim();
    }

    /**
     * The form stays visible under the loading indicator.
     */
    public void updateLoading(boolean isLoading) {
        content.setVisibility(VISIBLE);
        loading.setVisibility(isLoading ? VISIBLE : GONE);
    }

    public void showError(@StringRes int resId) {
        showError(getResources().getString(resId));
    }

    public void showError(String message) {
        updateLoading(false);

        // Only one snackbar shows at a time; a new error replaces the old one.
        if (currentSnackbar != null) {
            currentSnackbar.dismiss();
        }

        // A null message falls back to the UNKNOWN_ERROR text.
        currentSnackbar = Snackbar.make(content, message != null ? message : getResources().getString(R.string.UNKNOWN_ERROR), Snackbar.LENGTH_LONG);
        currentSnackbar.show();
    }

    /**
     * Hands the launch intent back as the result data, as the other sign-up screens do.
     */
    public void closeView(int resultCode) {
        activity.setResult(resultCode, activity.getIntent());
        activity.finish();
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }
}
