/*
 * Binds a session card for either upcoming sessions (type 9) or the user's schedule (type 11). It
 * loads each referenced event from the guide's database and shows the start time of the first one.
 * Its button opens ScheduleActivity for the current guide. The rest of the card is handed to
 * SessionCardViewHelper.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.controller.Now;
import com.sydato.android.schedule.ScheduleActivity;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.view.DateTimeTextView;
import com.sydato.models.feed.card.SessionCard;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

public class ViewHolderUpcomingSession extends RecyclerView.ViewHolder {

    private TextView sessionTitle;
    private DateTimeTextView sessionStartTime;
    private TextView viewButtonText;

    /**
     * Set by the constructor. configure works with the guide passed to it, not with this field.
     */
    private Guide guide;

    public ViewHolderUpcomingSession(ViewGroup parent, Guide guide) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_upcoming_session, parent, false));
        sessionTitle = (TextView) itemView.findViewById(R.id.sessionTitle);
        sessionStartTime = (DateTimeTextView) itemView.findViewById(R.id.sessionTime);
        viewButtonText = (TextView) itemView.findViewById(R.id.viewButtonText);

        this.guide = guide;
    }

    public void configure(final SessionCard sessionCard, final int cardType, Guide guide) {
        if (sessionCard == null) return;
        // Type 11 takes its ids from FeedUtil's schedule list, not from the card, so the card's
        // own ids only need to be non-empty for other types.
        if (cardType != 11 && (sessionCard.getSessionIds() == null || sessionCard.getSessionIds().isEmpty())) return;
        if (cardType == 11 && (FeedUtil.getMyScheduleSessionIds() == null || FeedUtil.getMyScheduleSessionIds().isEmpty())) return;

        final Context context = itemView.getContext();
        // guide must be non-null here, since its database is opened without a check.
        DaoSession session = guide.getDatabase(itemView.getContext()).getSession();
        List<GuideEvent> events = new ArrayList<>();
        // Any type other than 9 or 11 loads no events, keeps the earlier title and button, and
        // ends with a null start time.
        if (cardType == 9) {
            final int numUpcomingSessions = sessionCard.getSessionIds().size();
            // The count is the number of ids on the card, null ids included, although getEvents
            // skips null ids. For example, three ids format the title with 3.
            sessionTitle.setText(String.format(sessionTitle.getContext().getResources().getString(R.string.UPCOMING_SESSION), numUpcomingSessions));
            viewButtonText.setText(context.getString(R.string.VIEW_ALL_SESSIONS));

            viewButtonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    FeedUtil.trackCardInteraction(sessionCard.getCardType(), AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_SCHEDULE);
                    viewAllSessions(v.getContext());
                }
            });

            events = getEvents(sessionCard.getSessionIds(), events, session);
        } else if (cardType == 11) {
            sessionTitle.setText(sessionTitle.getContext().getResources().getString(R.string.MY_SCHEDULE_HEADER));
            viewButtonText.setText(context.getString(R.string.VIEW_MY_SCHEDULE));

            viewButtonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    FeedUtil.trackCardInteraction(sessionCard.getCardType(), AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_MY_SCHEDULE);
                    viewMySchedule(v.getContext());
                }
            });

            events = getEvents(FeedUtil.getMyScheduleSessionIds(), events, session);
        }

        // Uses the first loaded event, which matches the first non-null id. The date is null when
        // the list is empty or its first entry is null.
        Date firstEventDate = events != null
                && !events.isEmpty()
                && events.get(0) != null
                ? DateUtil.getLocalizedDate(context, events.get(0).getLocalStartTimeString())
                : null;

        sessionStartTime.setDateTime(firstEventDate);

        new SessionCardViewHelper(context, guide, this, sessionCard, cardType);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an activity. After
     * launching, it records today as the schedule's last viewed date and calls Now.showNowTime
     * with today.
     */
    private static void viewAllSessions(Context context) {
        Intent intent = new Intent(context, ScheduleActivity.class);
        intent.putExtra("guideId", (int) GlobalsUtil.GUIDE_ID);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ScheduleUtil.setLastViewedDate(context, LocalDate.now(), (int)GlobalsUtil.GUIDE_ID);
        Now.showNowTime(LocalDate.now());
    }

    /**
     * Turns on the my-schedule flag before starting the activity, then records today as the last
     * viewed date. Unlike viewAllSessions, it does not call Now.showNowTime.
     */
    private static void viewMySchedule(Context context) {
        ScheduleUtil.setShowMySchedule(context, true, (int) GlobalsUtil.GUIDE_ID);
        Intent intent = new Intent(context, ScheduleActivity.class);
        intent.putExtra("guideId", (int) GlobalsUtil.GUIDE_ID);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ScheduleUtil.setLastViewedDate(context, LocalDate.now(), (int) GlobalsUtil.GUIDE_ID);
    }

    /**
     * Appends to the given list and returns that same list, running one query per non-null id in
     * id order. If the session has no DAO, the list comes back unchanged.
     */
    private static List<GuideEvent> getEvents(List<Integer> eventIds, List<GuideEvent> events, DaoSession session) {
        GuideEventDao dao = session.getGuideEventDao();
        if (dao != null) {
            for (Integer id : eventIds) {
                if (id != null) {
                    events.add(dao.queryBuilder().a(GuideEventDao.Properties.Id.a(id)).f());
                }
            }
        }
        return events;
    }

}
