/*
 * Shows one session as a row: on bind it shows the name, the time or day count, and a marker for
 * unpublished changes; a click opens the edit screen for that session. The guide is read from the
 * activity's intent after inflation and supplies the time zone and guide id. Without a guide,
 * binding only stores the session and clicks do nothing.
 */
package com.sydato.android.admin.sessions.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.media.R;

import com.sydato.android.admin.sessions.activity.AdminEditSessionActivity;
import com.sydato.android.admin.sessions.util.Session;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.bindableadapter.Bindable;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SessionListItemView extends ChameleonGBLinearLayout implements Bindable<Session> {

    private final DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("h':'mm' 'aa");

    private TextView endTime;
    private TextView startTime;
    private TextView title;
    private TextView unpublishedUpdates;
    private Guide guide;
    private Session session;

    public SessionListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnClickListener((v) -> onClick());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        title = (TextView) findViewById(R.id.title);
        startTime = findViewById(com.sydato.android.R.id.startTime);
        endTime = findViewById(com.sydato.android.R.id.endTime);
        unpublishedUpdates = findViewById(com.sydato.android.R.id.unpublishedUpdates);

        if(isInEditMode()) {
            return;
        }

        // Runs once per view, after the child views are found.
        extractIntentExtras();
    }

    @Override
    public void bindObject(Session session) {
        this.session = session;

        // The session is stored first; when it or the guide is null, the text views keep whatever
        // was bound before.
        if (session == null || guide == null) {
            return;
        }

        title.setText(session.getName().getWithDefaultLocale());

        // Both times are moved into the guide zone so that day boundaries and printed times follow
        // the guide's local clock.
        final DateTime startDateTime = DateTime.parse(session.getStartTime()).toDateTime(guide.getSummary().dateTimeZone);
        final DateTime endDateTime = DateTime.parse(session.getEndTime()).toDateTime(guide.getSummary().dateTimeZone);

        // All-day sessions hide the end time; sessions ending on a later calendar day show a day
        // count; the rest show start and end times.
        if(session.isAllDay()) {
            startTime.setText(com.sydato.android.R.string.ALL_DAY);

            endTime.setVisibility(GONE);
        } else if (endDateTime.withTimeAtStartOfDay().isAfter(startDateTime.withTimeAtStartOfDay())) {
            startTime.setText(timeFormatter.print(startDateTime));

            // The count is whole 24-hour periods plus one: 9:00 on one day to 17:00 the next is 32
            // hours, which is 1 period, shown as 2.
            endTime.setText(String.format(getResources().getString(com.sydato.android.R.string.TIME_DAYS_OTHER), Days.daysBetween(startDateTime, endDateTime).getDays() + 1));
            endTime.setVisibility(VISIBLE);
        } else {
            startTime.setText(timeFormatter.print(startDateTime));
            endTime.setText(timeFormatter.print(endDateTime));

            endTime.setVisibility(VISIBLE);
        }

        unpublishedUpdates.setVisibility(hasUnpublishedUpdates() ? VISIBLE : GONE);
    }

    private void onClick() {
        if(session == null || guide == null) {
            return;
        }

        AdminEditSessionActivity.start(getContext(), guide.getGuideId(), session);
    }

    private boolean hasUnpublishedUpdates() {
        // Nothing is marked while the global published flag is set, or when the last-publish time
        // is -1.
        if (GlobalsUtil.GUIDE_IS_PUBLISHED) {
            return false;
        }

        if (GlobalsUtil.GUIDE_LAST_PUBLISHED_MILLISECONDS == -1L) {
            return false;
        }

        // Marked when the session's last update time falls after the last publish, given in
        // milliseconds.
        return DateTime.parse(session.getLastUpdated()).isAfter(GlobalsUtil.GUIDE_LAST_PUBLISHED_MILLISECONDS);
    }

    private void extractIntentExtras() {
        // Same intent parsing as the list view; on failure the guide stays null.
        final Intent intent = ((Activity) getContext()).getIntent();
        if (intent == null) {
            return;
        }

        final Bundle extras = ((Activity) getContext()).getIntent().getExtras();
        if (extras == null) {
            return;
        }

        try {
            final GuideParams guideParams = new GuideParams(extras);

            guide = guideParams.getGuide();
        } catch (RuntimeException exception) {
            exception.printStackTrace();
        }
    }
}
