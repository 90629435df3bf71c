package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.sydato.android.R;

/**
 * The icon of a session row's schedule button, showing whether the session is in the user's
 * schedule.
 */
public class SessionAlertImageView extends AppCompatImageView {

    public enum State {
        /** Not in the user's schedule: tapping adds it. */
        UNREGISTERED(R.drawable.ic_add_encircled_24),
        /** In the user's schedule, or registered for a limited session. */
        REGISTERED(R.drawable.ic_check_encircled_24),
        /** A registration change is on its way, or the user is on the wait list. */
        PENDING(R.drawable.ic_check_encircled_24),
        /** A session the user made; always in their schedule. */
        ADHOC(R.drawable.ic_check_encircled_24);

        @DrawableRes
        private final int drawable;

        State(@DrawableRes int drawable) {
            this.drawable = drawable;
        }
    }

    private State state;

    public SessionAlertImageView(Context context) {
        this(context, null);
    }

    public SessionAlertImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setState(State.UNREGISTERED);
    }

    public void setState(State state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        setImageResource(state.drawable);
        setActivated(state != State.UNREGISTERED);
    }

    public State getState() {
        return state;
    }
}
