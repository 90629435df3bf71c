/*
 * Decides how to move from the current space to a chosen one. switchSpace records the target and
 * takes one of three paths. If SSO login is needed, it starts the splash activity for a result and
 * does not call the listener. If SSO logout is needed, a dialog either signs out and switches or
 * reports a cancel. Otherwise it switches directly: it downloads the space if it is missing, or
 * makes it current if it differs, and then reports completion. The context must be an
 * ObservableActivity.
 */
package com.sydato.android.spaces.view;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.sydato.android.R;
import com.sydato.android.spaces.DownloadSpaceActivity;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.android.util.AppStateUtil;
import com.sydato.module_common.ObservableActivity;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;

public class SwitchSpaceInteractor {

    private SwitchSpaceListener switchSpaceListener;
    private ObservableActivity activity;
    private Context context;

    private SpacesManager spacesManager;
    private Space launchSpace;

    public SwitchSpaceInteractor(final Context context, final SwitchSpaceListener switchSpaceListener) {
        this.spacesManager = SpacesManager.get();
        this.context = context;
        this.switchSpaceListener = switchSpaceListener;
        // The same object serves as the plain context and as the activity; anything else throws
        // ClassCastException here.
        this.activity = (ObservableActivity)context;
    }

    public void switchSpace(Space launchSpace) {
        this.launchSpace = launchSpace;

        // Login is checked first, so a pair that needs both login and logout takes the login path.
        if (spacesManager.isSsoLoginNeeded(spacesManager.getCurrentSpace(), launchSpace)) {
            Intent intent = SSOLoginSplashActivity.makeIntent(context, launchSpace.getUid());
            // The listener is not called on this path; the outcome returns as the activity result
            // for request code 11.
            ActivityCompat.startActivityForResult(activity, intent, 11, null);
        } else if (spacesManager.isSsoLogoutNeeded(spacesManager.getCurrentSpace(), launchSpace)) {
            promptLogoutAndSwitch();
        } else {
            switchToLaunchSpace();
        }

    }

    private void promptLogoutAndSwitch() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.SWITCH_SPACE_DIALOG_TITLE);

        builder.setMessage(R.string.SSO_SPACE_LOGOUT_DIALOG_MSG);

        final SwitchSpaceInteractor self = this;

        builder.setPositiveButton(R.string.CONTINUE, (dialog, which) -> {
            //if there's a user logged in, clean up their data before switching.
            AppStateUtil.onUserSignedOut(self.context);
            self.switchToLaunchSpace();
        });

        builder.setNegativeButton(R.string.CANCEL, (dialog, which) -> self.switchSpaceListener.onCancelSSOFlow());

        // With cancel disabled, back and outside taps do nothing, so the listener hears either
        // completion or onCancelSSOFlow.
        builder.setCancelable(false);

        builder.show();
    }

    private void switchToLaunchSpace() {
        if (!spacesManager.spaceExists(launchSpace.getUid())) {
            // A missing space is only downloaded here; it is not made current, yet completion is
            // still reported with its uid.
            context.startActivity(DownloadSpaceActivity.makeIntent(context, launchSpace.getUid()));
        } else if (!spacesManager.getCurrentSpace().getUid().equals(launchSpace.getUid())) {
            spacesManager.setCurrentSpace(this.launchSpace);
        }

        // Reached on all three direct outcomes: download started, space switched, or already
        // current.
        this.switchSpaceListener.onSpaceSwitchComplete(launchSpace.getUid());
    }

    public interface SwitchSpaceListener {
        void onSpaceSwitchComplete(String spaceUid);
        void onCancelSSOFlow();
    }
}
