/*
 * Supplies the registration button state for a session, using EventLimitedData built from that
 * session in the constructor. One condition drives most answers: registration is not allowed while
 * the event is still in the future. In that case the status text and the selected background are
 * shown, the button is disabled, and the add text becomes the localized registration time.
 * Otherwise the plain add and remove texts and icons apply.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.RegisterStatusViewModel;
import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.schedule.util.ScheduleUtil;

public class DefaultRegistrationViewModel extends RegistrationViewModel {

    protected final SessionDetailsContext context;
    private EventLimitedData limitedInfo;

    @Override
    public String getStatusString() {
        String statusString = null;

        if (limitedInfo != null && !limitedInfo.getCanRegister() && limitedInfo.isEventInFuture()) {
            statusString = context.getString(R.string.FUTURE_REGISTRATION_TEXT);
        }

        return statusString;
    }

    @Override
    public int getStatusIcon() {
        return 0;
    }

    @Override
    public boolean shouldShowProgressIndicator() {
        return false;
    }

    @Override
    public boolean shouldShowBackgroundSelected() {
        return limitedInfo != null && !limitedInfo.getCanRegister() && limitedInfo.isEventInFuture();
    }

    @Override
    public boolean shouldShowStatusProgressIndicator() {
        return false;
    }

    @Override
    public boolean shouldShowWarning() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        // Exact negation of the condition in getStatusString, so the button is disabled exactly
        // when the status text is shown; missing data counts as enabled.
        return limitedInfo == null || (limitedInfo.getCanRegister() || !limitedInfo.isEventInFuture());
    }

    @Override
    public RegisterStatusViewModel getRegistrationViewModel() {
        return null;
    }

    public DefaultRegistrationViewModel(boolean added, SessionDetailsContext context) {
        super(added);
        this.context = context;
        limitedInfo = new EventLimitedData(context.session);
    }

    @Override
    protected String getMainAddText() {
        String mainAddText = context.getString(R.string.EVENT_ADD);
        if (limitedInfo != null && !limitedInfo.getCanRegister() && limitedInfo.isEventInFuture()) {
            // For example, when registration opens later, the button shows that registration date
            // and time in place of the add label.
            mainAddText = ScheduleUtil.getScheduleLocalizedDateTime(context, limitedInfo.getEventRegistrationTime().toDate());
        }
        return mainAddText;
    }

    @Override
    protected String getMainRemoveText() {
        return context.getString(R.string.EVENT_REMOVE);
    }

    @Override
    protected int getMainAddIcon() {
        // The add icon appears only while the inherited added flag is false; 0 means no icon.
        if (limitedInfo != null && !added) {
            return R.drawable.ic_add_encircled_24;
        } else {
            return 0;
        }
    }

    @Override
    protected int getMainRemoveIcon() {
        return R.drawable.ic_check_encircled_24;
    }
}
