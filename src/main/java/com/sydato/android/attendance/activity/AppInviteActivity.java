/*
 * Gate screen for the standalone app's own guide when that guide is invite only. onCreate reads
 * the guide id from the intent and sets up the close button, the title and the icon. Every
 * onResume calls refresh, which either shows a log-in prompt or asks GuideAccessManager. With
 * access it starts ContainerActivity and finishes. Because refresh runs on each resume, coming
 * back from sign-in checks again without extra wiring.
 */
package com.sydato.android.attendance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.home.view.GuideIconView;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.module_common.Build;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.GuidebookActivity;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.component.ComponentButton;

/**
 * The standalone app's counterpart of {@link GuideInviteActivity}: the app's own guide is invite
 * only and the user may not open it yet. A signed-out user is asked to log in; for a signed-in
 * user the server is asked, and with access the guide opens.
 */
public class AppInviteActivity extends GuidebookActivity {

    private static final String KEY_GUIDE_ID = "inviteGuideId";

    private int guideId;
    private TextView message;
    private ComponentButton button;
    private ProgressBar progressBar;

    public static Intent createIntent(Context context, int guideId) {
        Intent intent = new Intent(context, AppInviteActivity.class);
        intent.putExtra(KEY_GUIDE_ID, guideId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        // A missing extra gives -1, and that value is then passed as is to the guide lookup and to
        // the access check.
        guideId = getIntent().getIntExtra(KEY_GUIDE_ID, -1);

        // Closing uses finishAffinity so the whole task ends, not only this screen.
        findViewById(R.id.inviteClose).setOnClickListener(v -> finishAffinity());
        ((TextView) findViewById(R.id.inviteTitle)).setText(Build.getAppName(this));

        // An icon is shown only for a downloaded guide; otherwise the icon view is hidden.
        Guide guide = GuideSet.get().getDownloadedWithId(guideId);
        GuideIconView icon = findViewById(R.id.inviteIcon);
        if (guide != null) {
            icon.setGuide(guide);
        } else {
            icon.setVisibility(View.GONE);
        }

        message = findViewById(R.id.inviteMessage);
        button = findViewById(R.id.inviteButton);
        progressBar = findViewById(R.id.inviteProgress);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the return from SignUpForkActivity, so a fresh
        // sign-in is acted on straight away.
        refresh();
    }

    @Override
    public void onBackPressed() {
        // There is nothing behind this screen in a standalone app but the locked guide.
        finishAffinity();
    }

    private void refresh() {
        if (!SessionState.getInstance().isUserLoggedIn()) {
            progressBar.setVisibility(View.GONE);
            message.setText(getString(R.string.INVITE_ONLY_APP_LOGIN_MESSAGE, Build.getAppNameInSentence(this)));
            button.setVisibility(View.VISIBLE);
            button.setText(R.string.LOG_IN);
            // The sign-up flow is handed this screen's own intent through
            // SignUpForkActivity.getIntent.
            button.setOnClickListener(v -> startActivity(SignUpForkActivity.getIntent(this, getIntent())));
            return;
        }

        // While the server is asked, only the spinner shows: the button is hidden and the message
        // is cleared.
        progressBar.setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);
        message.setText(null);

        // A null space uid lets GuideAccessManager use the current space. The answer can arrive
        // after the user has left, so isFinishing keeps it from touching a closing screen.
        GuideAccessManager.get().checkAccess(guideId, null, hasAccess -> {
            if (isFinishing()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            if (hasAccess) {
                // Finishing after starting the guide keeps back navigation from returning to this
                // gate.
                startActivity(ContainerActivity.makeIntent(this, new GuideParams(guideId)));
                finish();
            } else {
                message.setText(R.string.INVITE_ONLY_GUIDE_NO_ACCESS_MESSAGE);
                button.setVisibility(View.VISIBLE);
                button.setText(R.string.CLOSE);
                button.setOnClickListener(v -> finishAffinity());
            }
        });
    }
}
