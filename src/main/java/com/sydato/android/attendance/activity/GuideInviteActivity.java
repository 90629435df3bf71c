/*
 * Gate for one invite-only guide from the home list, driven by the HomeGuide and optional
 * DownloadExtras in its intent. onCreate finishes at once without a guide; otherwise it fills in
 * the name and icon. Each onResume runs refresh, which shows the log-in prompt to a signed-out
 * user or asks GuideAccessManager. The answer leads to openGuide, which hands off to
 * DownloadGuideActivity, or to showNoAccess. Unlike AppInviteActivity, closing here ends only this
 * screen.
 */
package com.sydato.android.attendance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.DownloadGuideActivity;
import com.sydato.android.home.view.GuideIconView;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.module_common.GuidebookActivity;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.ui.component.ComponentButton;

/**
 * Shown for an invite-only guide the user may not open yet. A signed-out user is asked to log in
 * with the account the invitation was sent to and comes back here afterwards; for a signed-in user
 * the server is asked again, and with access the guide is downloaded or opened, without it the
 * user is told so.
 */
public class GuideInviteActivity extends GuidebookActivity {

    private static final String KEY_GUIDE = "inviteGuide";
    private static final String KEY_DOWNLOAD_EXTRAS = "inviteDownloadExtras";

    private HomeGuide guide;
    private DownloadExtras downloadExtras;

    private TextView message;
    private ComponentButton button;
    private ProgressBar progressBar;

    public static Intent createIntent(Context context, HomeGuide guide, DownloadExtras downloadExtras) {
        Intent intent = new Intent(context, GuideInviteActivity.class);
        intent.putExtra(KEY_GUIDE, guide);
        intent.putExtra(KEY_DOWNLOAD_EXTRAS, downloadExtras);
        return intent;
    }

    public static void start(Context context, HomeGuide guide, DownloadExtras downloadExtras) {
        context.startActivity(createIntent(context, guide, downloadExtras));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        // The guide is required and the download extras are optional; each branch below handles a
        // null downloadExtras.
        guide = getIntent().getParcelableExtra(KEY_GUIDE);
        downloadExtras = getIntent().getParcelableExtra(KEY_DOWNLOAD_EXTRAS);
        if (guide == null) {
            finish();
            return;
        }

        findViewById(R.id.inviteClose).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.inviteTitle)).setText(guide.getName());

        GuideIconView icon = findViewById(R.id.inviteIcon);
        // A non-empty raw icon is preferred and marked as having no frame of its own; otherwise
        // the framed icon is used and marked as framed.
        if (guide.getIconRaw() != null && !guide.getIconRaw().isEmpty()) {
            icon.setImageSet(guide.getIconRaw());
            icon.setImageHasFrame(false);
        } else {
            icon.setImageSet(guide.getIcon());
            icon.setImageHasFrame(true);
        }

        message = findViewById(R.id.inviteMessage);
        button = findViewById(R.id.inviteButton);
        progressBar = findViewById(R.id.inviteProgress);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When onCreate finished early the guide is null, and refresh would dereference it.
        if (guide != null) {
            refresh();
        }
    }

    private void refresh() {
        if (!SessionState.getInstance().isUserLoggedIn()) {
            showLoggedOut();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);
        message.setText(null);

        // The preferred space from the download extras makes the check use the space the guide
        // came from; without it GuideAccessManager falls back to the current space.
        String spaceUid = downloadExtras != null ? downloadExtras.getPreferredSpace() : null;
        GuideAccessManager.get().checkAccess(guide.getId(), spaceUid, hasAccess -> {
            // The answer can come after the screen is closing, and is then ignored.
            if (isFinishing()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            if (hasAccess) {
                openGuide();
            } else {
                showNoAccess();
            }
        });
    }

    private void showLoggedOut() {
        progressBar.setVisibility(View.GONE);
        message.setText(R.string.INVITE_ONLY_GUIDE_LOGIN_MESSAGE);
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.LOG_IN);
        // After signing in the user comes back here, and onResume asks the server again.
        button.setOnClickListener(v -> startActivity(SignUpForkActivity.getIntent(this, getIntent())));
    }

    private void showNoAccess() {
        message.setText(R.string.INVITE_ONLY_GUIDE_NO_ACCESS_MESSAGE);
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.CLOSE);
        // Closing ends only this screen, so the user returns to where the invite was reached from.
        button.setOnClickListener(v -> finish());
    }

    /**
     * Opened without extras, the download is recorded as coming from a link and gated by invite.
     * Finishing afterwards keeps back navigation off this gate.
     */
    private void openGuide() {
        DownloadExtras extras = downloadExtras != null ? downloadExtras
                : new DownloadExtras.Builder().downloadMethod("link").gatingMethod("invite").build();
        DownloadGuideActivity.Companion.start(this, guide, extras);
        finish();
    }
}
