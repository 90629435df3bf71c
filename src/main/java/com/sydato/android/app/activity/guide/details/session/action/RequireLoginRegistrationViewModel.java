/*
 * Gives the registration button texts and icons, and the status line, from the login and waitlist
 * flags, on top of DefaultRegistrationViewModel. Logged-out users get sign-in wording and no
 * button icons. A waitlist session reports itself as full, with a highlighted full icon when the
 * session is already added.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;

public class RequireLoginRegistrationViewModel extends DefaultRegistrationViewModel {
    private final boolean loggedIn;
    private final boolean waitlist;

    /**
     * Logged in with waitlist gives JOIN_WAITLIST, logged in without gives REGISTER_FOR_SESSION,
     * logged out with waitlist gives SIGN_IN_TO_JOIN_WAITLIST, and logged out without gives
     * SIGN_IN_TO_REGISTER.
     */
    @Override
    protected String getMainAddText() {
        if (loggedIn && waitlist) {
            return context.getString(R.string.JOIN_WAITLIST);
        } else if (loggedIn) {
            return context.getString(R.string.REGISTER_FOR_SESSION);
        } else if (waitlist) {
            return context.getString(R.string.SIGN_IN_TO_JOIN_WAITLIST);
        }
        return context.getString(R.string.SIGN_IN_TO_REGISTER);
    }

    @Override
    protected String getMainRemoveText() {
        // Only a logged-in waitlist session gets EXIT_WAITLIST; every other case gets UNREGISTER.
        if (loggedIn && waitlist) {
            return context.getString(R.string.EXIT_WAITLIST);
        }
        return context.getString(R.string.UNREGISTER);
    }

    @Override
    protected int getMainAddIcon() {
        // Logged out, 0 is returned in place of the parent's icon.
        if (loggedIn) {
            return super.getMainAddIcon();
        }
        return 0;
    }

    @Override
    protected int getMainRemoveIcon() {
        if (loggedIn) {
            return super.getMainRemoveIcon();
        }
        return 0;
    }

    @Override
    public String getStatusString() {
        // A waitlist session always reads SESSION_FULL; without a waitlist the parent decides.
        if (waitlist) {
            return context.getString(R.string.SESSION_FULL);
        }
        return super.getStatusString();
    }

    @Override
    public int getStatusIcon() {
        if (waitlist) {
            return added ? R.drawable.ic_fb_space_full_highlight : R.drawable.ic_fb_space_full;
        }
        return super.getStatusIcon();
    }

    public RequireLoginRegistrationViewModel(SessionDetailsContext context, boolean added, boolean loggedIn, boolean waitlist) {
        super(added, context);
        this.loggedIn = loggedIn;
        this.waitlist = waitlist;
    }
}
