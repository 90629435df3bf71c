/*
 * setContent decides visibility in two steps: first whether the viewer may see contact details at
 * all, then which rows have values. Each row goes through setRow, which fills or clears it and
 * reports whether it is shown. The block stays visible only if some row or the remove action is
 * shown. Child views are looked up in onFinishInflate.
 */
package com.sydato.android.app.activity.attendees.publicprofile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.User;

/**
 * The contact details of a public profile (email, phone, website), shown only to connections and
 * on the user's own profile; rows without a value are hidden. For a connection it also holds the
 * remove-connection action, which PublicProfileView handles.
 */
public class PublicProfileContactInfoView extends LinearLayout {

    private TextView email;
    private TextView phone;
    private TextView website;
    private View removeConnectionAction;

    public PublicProfileContactInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        email = (TextView) findViewById(R.id.contactEmail);
        phone = (TextView) findViewById(R.id.contactPhone);
        website = (TextView) findViewById(R.id.contactWebsite);
        removeConnectionAction = findViewById(R.id.removeConnectionAction);
    }

    public void setContent(User user, boolean isCurrentUser) {
        boolean connected = user instanceof AttendeeConnection
                && ((AttendeeConnection) user).getConnectionStatus() == AttendeeConnection.ConnectionStatus.ACTIVE;

        // A null user, or a profile that is neither the viewer's own nor an active connection,
        // hides the block and leaves the rows as they were.
        if (user == null || !(isCurrentUser || connected)) {
            setVisibility(GONE);
            return;
        }

        // A non-empty profile contact email wins. Otherwise the account email is used, so an empty
        // contact email falls back to getEmail().
        String emailValue = user.getAppProfile() != null && !TextUtils.isEmpty(user.getAppProfile().getContactEmail())
                ? user.getAppProfile().getContactEmail()
                : user.getEmail();
        String websiteValue = user.getAppProfile() != null ? user.getAppProfile().getWebsite() : null;

        boolean anyShown = setRow(email, emailValue);
        // The operator is |= rather than ||, so every setRow call still runs and fills or clears
        // its row.
        anyShown |= setRow(phone, user.getPhoneNumber());
        anyShown |= setRow(website, websiteValue);

        // The own profile never offers removal, even if it is also marked as an active connection.
        boolean canRemove = connected && !isCurrentUser;
        removeConnectionAction.setVisibility(canRemove ? VISIBLE : GONE);

        setVisibility(anyShown || canRemove ? VISIBLE : GONE);
    }

    private static boolean setRow(TextView row, String value) {
        boolean show = !TextUtils.isEmpty(value);
        row.setText(show ? value : "");
        row.setVisibility(show ? VISIBLE : GONE);
        return show;
    }
}
