/*
 * Binds one schedule row's secondary views from a ScheduleRowData: a strip of location and
 * connection details, a capacity pill, and the alert button. The constructor looks up every view
 * once, so the holder can be reused for recycled rows. setDetails runs on each bind and first
 * resets state that an earlier bind may have left, such as icon transparency. setIndicator picks
 * the button state, reading the stored registration status only for limited events. setLimitedText
 * picks the pill label: opening time, closed, full, or open spaces.
 */
package com.sydato.android.schedule.eventlist.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.RegisterStatusViewModel;
import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.app.activity.guide.details.session.EventRegistration;
import com.sydato.android.app.activity.guide.details.session.EventStatusViewModel;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.view.SessionAlertButton;
import com.sydato.android.view.SessionAlertImageView;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.ApiLevel;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ScheduleDetailsView {

    /**
     * Time of day at which registration opens, used when it opens today; e.g. 14:05 prints as
     * "2:05 PM" in an English locale.
     */
    private final DateTimeFormatter sameDayFormatter = DateTimeFormat.forPattern("h':'mm' 'aa");
    /**
     * Month abbreviation followed by a literal dot and the day, used when registration opens on a
     * later day; e.g. 5 March prints as "Mar. 5".
     */
    private final DateTimeFormatter futureDayFormatter = DateTimeFormat.forPattern("MMM'. 'd");

    /**
     * Container whose existing child TextViews are filled in order by setRowView; every child is
     * cast to TextView there.
     */
    private final LinearLayout rowDetailsView;

    private final SessionAlertButton alertButton;

    private final View avatarContainer;
    private final ImageView avatarImage;
    private final TextView eventLimitedText;

    /**
     * Its background is recomputed from the theme's row colour on every bind.
     */
    private final View gutterView;

    /**
     * Looks up every view once; each id must exist in the passed row layout, and the casts assume
     * the declared widget types.
     */
    public ScheduleDetailsView(View view) {
        rowDetailsView = (LinearLayout) view.findViewById(R.id.eventRowDetails);

        // The button id comes from a different R class than the other views.
        alertButton = (SessionAlertButton) view.findViewById(com.sydato.apps.evc.android.R.id.myAlertImage);

    avatarContainer = view.findViewById(R.id.avatarContainer);
    avatarImage = (ImageView) view.findViewById(R.id.avatar);
        eventLimitedText = (TextView) view.findViewById(R.id.spacesTextLabel);

        gutterView = (LinearLayout) view.findViewById(R.id.gutterShade);
    }

    /**
     * isRegisteringEnabled only reaches setIndicator, which runs only when the row has
     * eventLimitedData; without that data the button's visibility is not changed here.
     */
    public void setDetails(@NonNull Context context, @NonNull ScheduleRowData data, boolean isRegisteringEnabled) {
        // A recycled row may still carry the half-transparent icon of a pending row.
        setImageTransparent(alertButton.getImageView(), false);
        // Without limited data this ADHOC state stays; with limited data setIndicator runs
        // afterwards and may replace it.
        if (data.isAdHocEvent) {
            alertButton.setState(SessionAlertImageView.State.ADHOC);
        }

        // The location and the connections count become at most two detail items, and an empty
        // list hides the whole strip.
        setRowView(buildDetailItems(data.locationText, data.connectionsCount));

        //only show event capacity info if event limited data is available
        if (data.eventLimitedData != null) {

            // Made visible first as the default; setLimitedText then hides it again when the event
            // is not limited or is already over.
            eventLimitedText.setVisibility(View.VISIBLE);

            setLimitedText(data.eventLimitedData.getIsLimited(), data.eventLimitedData);

            // A non-empty alarmString is what counts as the user having scheduled this event, and
            // getIsLimited decides whether the stored registration status is consulted.
            setIndicator(data.eventId, !TextUtils.isEmpty(data.alarmString), data.eventLimitedData.getIsLimited(), data.allowAdd, isRegisteringEnabled, data.isPresetSchedule);

        } else {
            //event limited not available
            eventLimitedText.setVisibility(View.GONE);
        }

        // Shifts the theme's row background colour by 0.01 so the gutter differs slightly from the
        // row.
        int darkerBgdColor = ColorUtil.lightenOrDarkenColorByAmount(AppThemeUtil.getColor(context, R.color.row_bgd), 0.01f, true);
        gutterView.setBackgroundColor(darkerBgdColor);
    }

    //set event indicator image
    private void setIndicator(long eventId, boolean scheduledByUser, boolean showRegStatus, boolean eventAdd, boolean enableRegistration, boolean isPresetSchedule) {
        // eventAdd sets the default visibility, which the next check can override; INVISIBLE keeps
        // the button's space in the layout.
        alertButton.setVisibility(eventAdd ? View.VISIBLE : View.INVISIBLE);

        // Returning here leaves the button state untouched, e.g. ADHOC from setDetails or whatever
        // a recycled row last showed.
        if (!enableRegistration || isPresetSchedule) {
            alertButton.setVisibility(View.INVISIBLE);
            return;
        }

        // For unlimited events the state follows only whether the user scheduled the event, and
        // the content description matches it: REMOVE for REGISTERED, ADD for UNREGISTERED.
        if (!showRegStatus) {
            if (scheduledByUser) {
                alertButton.setState(SessionAlertImageView.State.REGISTERED);
                alertButton.setContentDescription(alertButton.getContext().getString(R.string.REMOVE_SCHEDULE_ITEM_CONTENT_DESCRIPTION));
            } else {
                alertButton.setState(SessionAlertImageView.State.UNREGISTERED);
                alertButton.setContentDescription(alertButton.getContext().getString(R.string.ADD_SCHEDULE_ITEM_CONTENT_DESCRIPTION));
            }
            return;
        }

        // Reads the locally stored registration status for this event on every bind;
        // RegisterStatusViewModel interprets the int.
        int regStatus = new EventRegistration().getRegistrationStatus(alertButton.getContext(), eventId);
        RegisterStatusViewModel statusViewModel = new RegisterStatusViewModel(regStatus);

        // The icon is half transparent only while a registration or unregistration is in flight,
        // and any other status restores full opacity.
        setImageTransparent(alertButton.getImageView(), statusViewModel.isRegistering() || statusViewModel.isUnregistering());

        // Order matters here. An in-flight request wins over everything, and a waitlisted user who
        // scheduled the event also gets PENDING. REGISTERED needs both a registered status and
        // scheduledByUser, so a registered event with an empty alarm string falls to UNREGISTERED.
        // PENDING sets no content description, so the previous one stays.
        if (statusViewModel.isRegistering() || statusViewModel.isUnregistering() || (statusViewModel.isWaitlisted() && scheduledByUser)) {
            alertButton.setState(SessionAlertImageView.State.PENDING);
        } else if (statusViewModel.isRegistered() && scheduledByUser) {

            alertButton.setState(SessionAlertImageView.State.REGISTERED);
            alertButton.setContentDescription(alertButton.getContext().getString(R.string.REMOVE_SCHEDULE_ITEM_CONTENT_DESCRIPTION));

        } else {
            alertButton.setState(SessionAlertImageView.State.UNREGISTERED);
            alertButton.setContentDescription(alertButton.getContext().getString(R.string.ADD_SCHEDULE_ITEM_CONTENT_DESCRIPTION));
        }
    }

    /**
     * At its only call site, show is getIsLimited. The branches are tried in order: registration
     * not yet open for a future event, then registration closed, then full or waitlist-only, then
     * open spaces.
     */
    private void setLimitedText(boolean show, EventLimitedData event) {
        // Danger pills get black or white text depending on whether the danger colour is bright,
        // so the label stays readable on it.
        int contrastTextColorId = ColorUtil.isBright(rowDetailsView.getResources().getColor(R.color.danger_primary)) ? android.R.color.black : android.R.color.white;

        //hide when not shown or when the event is over
        eventLimitedText.setVisibility((show && !event.isEventOver()) ? View.VISIBLE : View.GONE);

        //get local number of open spaces info
        int spaces = event.getOpenSpaces();

        EventStatusViewModel statusViewModel = new EventStatusViewModel(event);
        // Limited, not registrable and still in the future selects the opening label; a
        // registration time later today prints as a time, any other day prints as a date.
        if (event.getIsLimited() && !event.getCanRegister() && event.isEventInFuture()) {
            if (event.isRegistrationOpeningToday()) {
                eventLimitedText.setText(String.format(rowDetailsView.getResources().getString(R.string.REG_OPENS_TEMPLATE), sameDayFormatter.print(event.getEventRegistrationTime())));
            } else {
               eventLimitedText.setText(String.format(rowDetailsView.getResources().getString(R.string.REG_OPENS_TEMPLATE), futureDayFormatter.print(event.getEventRegistrationTime())));
            }
            eventLimitedText.setBackgroundResource(R.drawable.text_pill_bgd_normal);
            eventLimitedText.setTextColor(rowDetailsView.getResources().getColor(R.color.row_bgd));
        }
        //If registration is closed
        else if (event.getIsLimited() && !event.getCanRegister()) {
            // Reached when the event is limited and cannot be registered for but is no longer in
            // the future, so the pill uses the danger style.
            eventLimitedText.setText(R.string.REGISTRATION_CLOSED);
            eventLimitedText.setBackgroundResource(R.drawable.text_pill_bgd_danger);
            eventLimitedText.setTextColor(rowDetailsView.getResources().getColor(contrastTextColorId));
        } else if (event.getIsLimited() && (statusViewModel.isEventFull() || statusViewModel.isOpenWaitlist() && !statusViewModel.isOpenRegistration())) {

            // If the event is full, or only the waitlist is open, show FULL
            eventLimitedText.setText(R.string.FULL);
            eventLimitedText.setBackgroundResource(R.drawable.text_pill_bgd_danger);
            eventLimitedText.setTextColor(rowDetailsView.getResources().getColor(contrastTextColorId));
        }
        else {
            // The plural form is chosen by spaces, and the same number fills the template; e.g. 1
            // selects the singular form and 3 the plural. Normal pills use the row background
            // colour as text colour.
            eventLimitedText.setText(eventLimitedText.getContext().getResources().getQuantityString(R.plurals.SESSION_SPOTS, spaces, spaces));
            eventLimitedText.setBackgroundResource(R.drawable.text_pill_bgd_normal);
            eventLimitedText.setTextColor(rowDetailsView.getResources().getColor(R.color.row_bgd));
        }
    }

    /**
     * Dims an image to about half opacity or restores full opacity.
     */
    @SuppressLint("NewApi")
    private void setImageTransparent(ImageView view, boolean transparent) {
        // From API 11 the whole view's alpha is set. Below that only the background drawable's
        // alpha (0 to 255) changes, so 128 corresponds to 0.5f, and a view without a background
        // stays as it is.
        if (ApiLevel.aboveEq(11)) {
            view.setAlpha(transparent ? 0.5f : 1.0f);
        } else {
            if (view.getBackground() != null) {
                view.getBackground().setAlpha(transparent ? 128 : 255);
            }
        }
    }

    /**
     * Fills the layout's existing children instead of inflating new ones, so getChildCount caps
     * how many items are shown and extra items are dropped.
     */
    private void setRowView(List<DetailsItem> items) {
        rowDetailsView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        // Returns before touching the children when there is nothing to show.
        if (rowDetailsView.getVisibility() == View.GONE) return;

        for (int i=0; i<rowDetailsView.getChildCount(); i++) {
            if (i < items.size()) {
                setItemView((TextView) rowDetailsView.getChildAt(i), items.get(i).text, items.get(i).icon);
            } else {
                // Children without an item get empty text, which hides them, so a recycled row
                // shows no stale entries.
                setItemView((TextView) rowDetailsView.getChildAt(i), "", 0);
            }
        }
    }

    /**
     * Empty or null text hides the view. The icon is set only when non-zero, so a view cleared
     * with 0 keeps its earlier drawable while hidden.
     */
    private void setItemView(TextView view, String text, int icon) {
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
        if (icon != 0) {
            VectorDrawableCompat drawable = DrawableUtil.createVectorDrawable(view.getContext(), icon);
            // The vector icon is tinted with the secondary row icon colour and placed to the left
            // of the text.
            view.setCompoundDrawablesWithIntrinsicBounds(DrawableUtil.tint(view.getContext(), drawable, R.color.row_icon_secondary), null, null, null);
        }
    }

    /**
     * Location is added before connections, so it takes the first child when present; with only a
     * connections count, that count takes the first child.
     */
    private List<DetailsItem> buildDetailItems(String locationText, String connectionsCount) {
        List<DetailsItem> items = new ArrayList<>();
        boolean hasLocationText = !TextUtils.isEmpty(locationText);
        boolean hasConnections = !TextUtils.isEmpty(connectionsCount);

        if (hasLocationText) {
            items.add(new DetailsItem(locationText, R.drawable.ic_pin_filled_12));
        }

        if (hasConnections) {
            items.add(new DetailsItem(connectionsCount, R.drawable.ic_person_filled_12));
        }

        return items;
    }

    /**
     * Pairs a line of text with a drawable resource id, where 0 means no icon.
     */
    private class DetailsItem {
        public String text;
        public int icon;

        public DetailsItem(String text, int icon) {
            this.text = text;
            this.icon = icon;
        }
    }
}
