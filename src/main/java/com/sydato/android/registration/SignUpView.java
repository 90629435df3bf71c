/*
 * Shows the email and password sign-up form and passes user actions to a SignUpPresenter created
 * in the constructor. The constructor also registers an observer on the hosting
 * ObservableActivity, and onDetachedFromWindow unregisters it. bindView, run on inflate, looks up
 * the fields and wires the close button, password focus handling and password watcher; the
 * GuidebookProvider used for submission is created only when the view is attached. Password edits
 * show live requirement feedback, and focus on the password swaps the title and shows the
 * subtitle. The host must call onSaveInstanceState and onCreate to carry field text across
 * recreation.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sydato.android.R;
import com.sydato.android.controller.GuidebookProvider;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.KeyboardUtil;
import com.sydato.android.util.SimpleTextWatcher;
import com.sydato.android.view.GuidebookProviderView;
import com.sydato.android.view.Provider;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.ObservableActivity;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;

/**
 * Serves as its own focus, provider-click and provider-view listener.
 */
public class SignUpView extends RelativeLayout implements OnFocusChangeListener, LoginProviderViewListener, GuidebookProviderView.GBPVListener, AppThemeThemeable {

    private View content;
    private TextInputEditText email;
    private TextInputEditText password;
    private View loading;
    private GuidebookProviderView guidebookProviderView;
    private GuidebookProvider guidebookProvider;
    /**
     * Holds the snackbar on screen, so only one error is visible at a time.
     */
    private Snackbar currentSnackbar;
    private TextInputLayout passwordInputLayout;
    private TextView title;
    private TextView subtitle;

    /**
     * Bundle keys used by onSaveInstanceState and onCreate.
     */
    private static final String KEY_EMAIL = "signUpViewEmail";
    private static final String KEY_PASSWORD = "signUpViewPassword";

    private ObservableActivity activity;
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer();
    private SignUpPresenter presenter;

    /**
     * Re-checks the password after every edit so the requirement hint follows the typing.
     */
    private SimpleTextWatcher passwordRegexWatcher = new SimpleTextWatcher(){

        @Override
        public void afterTextChanged(Editable editable) {
            checkPasswordValidity(editable);
        }
    };

    public SignUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an ObservableActivity. The presenter is built before inflation, so
        // only the context is available to it at this point.
        this.activity = (ObservableActivity) context;
        this.presenter = new SignUpPresenter(this);
        activity.activityObservable.register(activityObserver);
        setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd));
    }

    public void setSignUpFlow(SignUpMetrics.SignUpFlow flow) {
        presenter.setSignUpFlow(flow);
    }

    /**
     * The loading indicator is shown over the content, which stays visible in both states.
     */
    public void updateLoading(boolean loading) {
        if (loading) {
            content.setVisibility(VISIBLE);
            this.loading.setVisibility(VISIBLE);
        } else {
            content.setVisibility(VISIBLE);
            this.loading.setVisibility(GONE);
        }
    }

    public void closeView(int resultCode) {
        activity.setResult(resultCode, activity.getIntent());
        activity.finish();
    }

    /**
     * Needs bindView to have run, since it reads both text fields.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_EMAIL, email.getText().toString());
        outState.putString(KEY_PASSWORD, password.getText().toString());
    }

    public void onCreate(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so the fields keep their inflated state.
        if (savedInstanceState == null) {
            return;
        }

        // Missing keys restore empty strings instead of null.
        email.setText(savedInstanceState.getString(KEY_EMAIL, ""));
        password.setText(savedInstanceState.getString(KEY_PASSWORD, ""));
    }

    public void setGBListener(GuidebookProviderView.GBPVListener listener) {
        guidebookProviderView.setListener(listener);
    }

    public void onProviderActionClick(String emailAddress, String password) {
        // Uses the provider created in onAttachedToWindow.
        presenter.onSelectSignUp(guidebookProvider, emailAddress, password);
    }

    public void hideError() {
        if (currentSnackbar == null) {
            return;
        }
        currentSnackbar.dismiss();
        currentSnackbar = null;
    }

    public void showError(@StringRes int error) {
        showError(getResources().getString(error));
    }

    public void showError(String error) {
        // Dismisses the previous snackbar first, then anchors a long-duration one to the content
        // view.
        if (currentSnackbar != null) {
            currentSnackbar.dismiss();
        }
        currentSnackbar = Snackbar.make(content, error, Snackbar.LENGTH_LONG);
        currentSnackbar.show();
    }

    public void focusEmail() {
        KeyboardUtil.showKeyboard(getContext(), email);
    }

    public void focusPassword() {
        KeyboardUtil.showKeyboard(getContext(), password);
    }

    public void onClick(Provider provider) {
        presenter.onSelectProvider(provider);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindView();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new GuidebookProvider is created on every attach.
        setupProviders();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters the activity observer added in the constructor and hides the keyboard before
        // the view leaves the window.
        activity.activityObservable.unregister(activityObserver);
        KeyboardUtil.hideKeyboard(getContext(), password);
        super.onDetachedFromWindow();
    }

    private void bindView() {

        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        // The provider view is built into the container looked up just before it.
        guidebookProviderView = new GuidebookProviderView(getContext(), container);

        content = findViewById(com.sydato.ui.R.id.content);
        loading = findViewById(R.id.loadingSignUp);
        email = (TextInputEditText) findViewById(R.id.email_field);
        AccountUtil.attachEmailAutoCompleterAndAutoFill(email);

        password = (TextInputEditText) findViewById(R.id.passwordField);
        password.setOnFocusChangeListener(this);
        password.addTextChangedListener(passwordRegexWatcher);
        passwordInputLayout = (TextInputLayout) findViewById(R.id.passwordInputLayout);

        title = (TextView) findViewById(androidx.media.R.id.title);
        subtitle = (TextView) findViewById(R.id.subtitle);

        findViewById(com.sydato.apps.evc.android.R.id.close).setOnClickListener(v -> {
            closeView(Activity.RESULT_CANCELED);
        });
        // Registers this view as the provider view's listener; setGBListener can replace it later.
        setGBListener(this);

        // Keeps the error area enabled so the requirement messages set by checkPasswordValidity
        // can appear under the password field.
        passwordInputLayout.setErrorEnabled(true);
    }

    private void setupProviders() {
        guidebookProvider = new GuidebookProvider();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // While the password has focus the title shows the requirements and the subtitle is
        // visible; on leaving, the subtitle turns INVISIBLE and keeps its space.
        if(hasFocus) {
            title.setText(R.string.PASSWORD_REQUIREMENTS_TITLE);
            subtitle.setVisibility(VISIBLE);

        } else {
            title.setText(R.string.SIGN_UP_TO_GET_STARTED);
            subtitle.setVisibility(INVISIBLE);

        }
    }

    public void checkPasswordValidity(Editable editable) {

        String password = editable.toString();
        // Requires at least one character that is neither a letter nor whitespace, at least one
        // letter, no whitespace and at least 8 characters. For example "abcdefg1" matches,
        // "abcdefgh" fails for lack of a non-letter, and "abc 1234" fails on the space.
        String regex = "^(?=.*[^a-zA-Z\\s])(?=.*[a-zA-Z])(?!.*\\s).{8,}$";

        if (password.matches(regex)) {
            passwordInputLayout.setError(getResources().getString(R.string.PASSWORD_REQUIREMENTS_MET));
        } else {
            // A single space replaces the requirements-met text while keeping the error text
            // non-empty.
            passwordInputLayout.setError(" ");
        }
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // Replaces the background colour set in the constructor with the theme's app background.
        setBackgroundColor(appTheme.get(ThemeColor.APP_BGD));
    }
}
