package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.util.KeyboardUtil;
import com.sydato.module_common.Build;
import com.sydato.module_common.GuidebookActivity;
import com.sydato.module_common.StandaloneBuild;
import com.sydato.util.router.UriLauncher;

/**
 * Asks for the password of a standalone app before its guide opens. The right password (checked
 * with Build.isPasswordCorrect) is remembered with StandaloneBuild.setPasswordAccepted, and the
 * uri that led here is opened, or the guide itself when there was none.
 */
public class PasswordSplashActivity extends GuidebookActivity {

    private static final String KEY_GUIDE_ID = "guideId";
    private static final String KEY_LAUNCH_URI = "launchUri";

    private EditText passwordField;
    private TextView errorView;

    public static Intent makeIntent(Context context, int guideId) {
        return makeIntent(context, guideId, null);
    }

    /**
     * The launch uri is opened once the password is accepted; null opens the guide.
     */
    public static Intent makeIntent(Context context, int guideId, String launchUri) {
        Intent intent = new Intent(context, PasswordSplashActivity.class);
        intent.putExtra(KEY_GUIDE_ID, guideId);
        intent.putExtra(KEY_LAUNCH_URI, launchUri);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_splash);

        passwordField = findViewById(R.id.passwordSplashField);
        errorView = findViewById(R.id.passwordSplashError);

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    submit();
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.passwordSplashSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String password = passwordField.getText().toString();
        if (!Build.isPasswordCorrect(this, password)) {
            errorView.setVisibility(View.VISIBLE);
            passwordField.selectAll();
            return;
        }

        errorView.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(this, passwordField);
        StandaloneBuild.setPasswordAccepted(this);

        // With the password accepted the launchers no longer send the uri back here.
        UriLauncher.launch(getLaunchUri(), this);
        finish();
    }

    private String getLaunchUri() {
        String launchUri = getIntent().getStringExtra(KEY_LAUNCH_URI);
        if (!TextUtils.isEmpty(launchUri)) {
            return launchUri;
        }
        int guideId = getIntent().getIntExtra(KEY_GUIDE_ID, getResources().getInteger(R.integer.standalone_guide_id));
        return "gb://guide/" + guideId;
    }
}
