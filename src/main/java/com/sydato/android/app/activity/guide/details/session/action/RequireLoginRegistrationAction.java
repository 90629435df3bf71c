/*
 * A registration action that makes a logged-out user sign in before adding. Instead of finishing
 * the add, it starts sign-up with request code 10. A successful result rechecks CURRENT_USER and
 * resumes the add with the reminder chosen earlier. Any other result resets the reminder to 0.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.app.Activity;
import android.content.Intent;

import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.util.GlobalsUtil;

public class RequireLoginRegistrationAction extends RegistrationAction {

    private static final int REQUEST_CODE = 10;

    private boolean loggedIn;

    public RequireLoginRegistrationAction(SessionActionView view, boolean added, boolean loggedIn) {
        super(view, added);
        this.loggedIn = loggedIn;
    }

    @Override
    protected void onUserFinishAdding() {
        if (loggedIn) {
            super.onUserFinishAdding();
        } else if (remindMinutesBefore != -1) {
            SignUpForkActivity.startForResult(activity, REQUEST_CODE);
        }
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == REQUEST_CODE) &&
                (resultCode == Activity.RESULT_OK)) {
            loggedIn = null != GlobalsUtil.CURRENT_USER;

            // remindMinutesBefore still holds the earlier choice here, so the reminder picked
            // before sign-in applies once logged in.
            onUserFinishAdding();
        } else {
            remindMinutesBefore = 0;
        }
    }
}
