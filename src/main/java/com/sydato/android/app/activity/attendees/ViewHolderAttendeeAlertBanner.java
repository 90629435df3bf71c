/*
 * View holder for the check-in banner; its two buttons lead to checkIn or dismiss. checkIn sends a
 * signed-out user to sign-up; otherwise it runs a CheckInAction for the current guide, with a
 * progress view in place of the button, and dismisses the banner on success. Dismissal is a
 * preference flag that AttendeesAdapter reads through wasDismissed before it adds the banner row.
 */
package com.sydato.android.app.activity.attendees;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.popup.ActionResponseCallback;
import com.sydato.android.app.activity.attendees.popup.action.CheckInAction;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.ToastUtil;
import com.sydato.util.SharedPreferencesUtil;

/**
 * Banner at the top of the attendee list asking the user to check in to the guide, so that other
 * attendees can find them and they can connect. Once dismissed it stays away until the user signs
 * in or out again.
 */
public class ViewHolderAttendeeAlertBanner extends RecyclerView.ViewHolder {

    /**
     * Reset by AppStateUtil when the signed-in user changes.
     */
    public static final String PREF_BANNER_SHOWN = "attendee_alert_banner_shown";

    private final View checkInButton;
    private final View dismissButton;
    private final View progress;

    public ViewHolderAttendeeAlertBanner(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_attendee_alert_banner, parent, false));

        checkInButton = itemView.findViewById(R.id.attendeeBannerCheckIn);
        dismissButton = itemView.findViewById(R.id.attendeeBannerDismiss);
        progress = itemView.findViewById(R.id.attendeeBannerProgress);

        checkInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIn(v.getContext());
            }
        });
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(v.getContext());
            }
        });
    }

    /**
     * Whether the banner has been dismissed since the user last signed in or out.
     */
    public static boolean wasDismissed(Context context) {
        // The stored flag means dismissed; in this class, only dismiss() writes it.
        return SharedPreferencesUtil.getBooleanPreference(context, PREF_BANNER_SHOWN);
    }

    private void checkIn(final Context context) {
        if (!SessionState.getInstance().isUserLoggedIn()) {
            // No check-in is tried for a signed-out user, and the banner is not dismissed.
            SignUpForkActivity.start(context);
            return;
        }

        // The button turns INVISIBLE, not GONE, so it cannot be tapped twice and the banner keeps
        // its size.
        setLoading(true);
        new CheckInAction(context, GlobalsUtil.GUIDE_ID).run(new ActionResponseCallback() {
            @Override
            public void onSuccess() {
                setLoading(false);
                // After a successful check-in the banner goes away the same way as a manual
                // dismissal, flag included.
                dismiss(context);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // The request has told the user what went wrong.
                setLoading(false);
            }

            @Override
            public void onError() {
                // The error without a response is the only one this class reports itself, as a
                // connection problem.
                setLoading(false);
                ToastUtil.showToastBottom(context, R.string.ERROR_CHECK_CONNECTION);
            }
        });
    }

    private void dismiss(Context context) {
        // Written first, so the banner stays out of later rebuilds even if the layout changes
        // below fail.
        SharedPreferencesUtil.setPreference(context, PREF_BANNER_SHOWN, true, SharedPreferencesUtil.PREF_TYPE.BOOLEAN);
        // The row stays in the list until it is rebuilt, so it folds away to nothing.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params != null) {
            // Height 0 together with GONE makes the row take no space, although it keeps its
            // adapter position.
            params.height = 0;
            itemView.setLayoutParams(params);
        }
        itemView.setVisibility(View.GONE);
    }

    private void setLoading(boolean loading) {
        checkInButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        // Progress uses GONE while the button uses INVISIBLE, so the button's space is kept in
        // both states.
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
