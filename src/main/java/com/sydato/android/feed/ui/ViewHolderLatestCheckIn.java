/*
 * Shows a card listing users who recently checked in. configure wires the view-all button. If the
 * card has attendance entries, it hides the list behind a progress view and runs a networking
 * fetch for the current guide. When the fetch completes, each attendance is resolved to a display
 * user from the fetched invitations, connections or attendees. The card then either fills its
 * adapter, count and timestamp or, with nobody resolved, posts a DELETED event for itself. The
 * holder's list, progress view and layout manager are shared by every bind of this row.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AttendeesActivity;
import com.sydato.android.app.activity.attendees.publicprofile.PublicProfileActivity;
import com.sydato.android.cache.AttendeeCache;
import com.sydato.android.feature.networking.AsyncTaskNetworkingDataFetch;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.NetworkingUtil;
import com.sydato.android.view.DateTimeTextView;
import com.sydato.models.Attendee;
import com.sydato.models.User;
import com.sydato.models.feed.card.Attendance;
import com.sydato.models.feed.card.LatestCheckIn;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ViewHolderLatestCheckIn extends RecyclerView.ViewHolder {

    private TextView viewAttendeeButton;
    private TextView checkedInAttendeesCount;
    private DateTimeTextView checkInDateTimeTitle;
    private RecyclerView attendeesRecyclerView;
    private LinearLayoutManager layoutManager;
    private View progress;

    public ViewHolderLatestCheckIn(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feed_card_latest_check_in, parent, false));

        viewAttendeeButton = (TextView) itemView.findViewById(R.id.viewAllAttendeesButton);
        checkedInAttendeesCount = (TextView) itemView.findViewById(R.id.checkInCount);
        checkInDateTimeTitle = (DateTimeTextView) itemView.findViewById(R.id.checkInDateTimeTitle);
        attendeesRecyclerView = (RecyclerView) itemView.findViewById(R.id.checkedInAttendees);
        // The nested list gets its own vertical layout manager, created once per holder rather
        // than on each bind.
        layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        attendeesRecyclerView.setLayoutManager(layoutManager);

        progress = itemView.findViewById(R.id.latestCheckInCardProgress);

    }


    public void configure(final LatestCheckIn latestCheckIn) {

        final Context context = itemView.getContext();
        viewAttendeeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null card still tracks the click, using an empty card type.
                FeedUtil.trackCardInteraction(latestCheckIn != null ? latestCheckIn.getCardType() : "",
                        AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_ATTENDEES);
                viewAllAttendees(v.getContext());
            }
        });

        // With a null or empty attendance list nothing is fetched, and the progress and list
        // visibility stay as they were.
        if (latestCheckIn != null &&
                latestCheckIn.getAttendanceList() != null &&
                !latestCheckIn.getAttendanceList().isEmpty()) {

            attendeesRecyclerView.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);

            // The fetch result arrives in onPostExecute, where the list is built and the views are
            // updated; super is called first so the base class handles the result before this code
            // does.
            AsyncTaskNetworkingDataFetch async = new AsyncTaskNetworkingDataFetch(context, false, GlobalsUtil.GUIDE) {
                @Override
                protected void onPostExecute(NetworkingDataFetchResult result) {
                    super.onPostExecute(result);

                    // A fresh adapter is made and attached for each completed fetch.
                    final LatestCheckinsAdapter adapter = new LatestCheckinsAdapter(context);

                    adapter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (attendeesRecyclerView == null || adapter == null) {
                                return;
                            }
                            // Maps the tapped row view to its adapter position, which picks the
                            // user to open and to log with the profile-view interaction.
                            int layoutPosition = attendeesRecyclerView.getChildAdapterPosition(v);
                            final User attendee = adapter.getItem(layoutPosition);
                            if (attendee != null) {
                                PublicProfileActivity.start(context, attendee);
                                FeedUtil.trackCardInteraction(latestCheckIn != null ? latestCheckIn.getCardType() : "",
                                        AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_USER_PROFILE,
                                        attendee.getIdLegacy());
                            }

                        }
                    });


                    attendeesRecyclerView.setAdapter(adapter);
                    List<User> attendeesList = new ArrayList<>();


                    // A null result leaves the list empty, which leads to the DELETED event below.
                    if (result != null) {

                        AttendeeCache attendeeCache = null;
                        if (GlobalsUtil.GUIDE != null && !TextUtils.isEmpty(GlobalsUtil.GUIDE.getProductIdentifier())) {
                            attendeeCache = new AttendeeCache(context,
                                    GlobalsUtil.GUIDE.getProductIdentifier());
                        }


                        // Attendance entries that are null or have no user are skipped, so the
                        // count can be smaller than the attendance list.
                        for (Attendance attendance : latestCheckIn.getAttendanceList()) {
                            if (attendance != null &&
                                    attendance.getUser() != null) {

                                // Whenever equals matches, the signed-in user is shown as the
                                // global user object instead of the check-in copy.
                                if (GlobalsUtil.CURRENT_USER != null && attendance.getUser().equals(GlobalsUtil.CURRENT_USER)) {
                                    attendeesList.add(GlobalsUtil.CURRENT_USER);
                                } else {

                                    //check if it's in attendee list from async fetch
                                    User matchingAttendee = NetworkingUtil.getMatchingAttendee(result.getAttendees(), attendance.getUser());

                                    //Write user to cache if they were not in the fetched attendee list
                                    if (matchingAttendee == null && attendeeCache != null) {

                                        attendeeCache.write(new Attendee(attendance.getUser()));
                                        attendeeCache.close();
                                    }

                                    //prefer invitation, then connection, then attendee entry, then the check-in user
                                    User connectionUser = NetworkingUtil.getConnectionUser(result.getConnections(), attendance.getUser().getIdLegacy());
                                    User invitationUser = NetworkingUtil.getInvitationUser(result.getInvitations(), attendance.getUser().getIdLegacy());

                                    // For example, a user present in both the invitations and the
                                    // connections is shown from the invitation entry. A user found
                                    // in none of the three falls back to the check-in user.
                                    if (invitationUser != null) {
                                        attendeesList.add(invitationUser);
                                    } else if (connectionUser != null) {
                                        attendeesList.add(connectionUser);
                                    } else if (matchingAttendee != null) {
                                        attendeesList.add(matchingAttendee);
                                    } else if (attendance.getUser() != null) {
                                        attendeesList.add(attendance.getUser());
                                    }

                                }
                            }

                        }

                    }

                    int count = attendeesList.size();

                    // With nobody resolved, the card asks to be removed and returns early, before
                    // the count, time and adapter are set.
                    if (count == 0) {
                        EventBus.getDefault().post(new FeedEvent(latestCheckIn, FeedEvent.EventType.DELETED));
                        return;
                    }

                    // count both chooses the plural form and serves as the format argument, so 3
                    // picks the plural form and fills in 3.
                    checkedInAttendeesCount.setText(context.getResources().getQuantityString(R.plurals.LATEST_CHECK_IN_COUNT, count, count));
                    if(latestCheckIn!=null&& latestCheckIn.getAttendanceList()!=null ) {
                        if(latestCheckIn.getAttendanceList().get(0)!=null) {
                            // The card's time is the first attendance entry's last update; the
                            // other entries do not affect it.
                            checkInDateTimeTitle.setDateTime(latestCheckIn.getAttendanceList().get(0).getLastUpdated());
                        }
                    }
                    // The list is filled before the progress view is hidden and the list is shown.
                    adapter.setAllItems(attendeesList);
                    progress.setVisibility(View.GONE);
                    attendeesRecyclerView.setVisibility(View.VISIBLE);
                }

            };
            async.execute();

        }
    }

    private void viewAllAttendees(Context context) {
        Intent intent = new Intent(context, AttendeesActivity.class);
        // The guide id is cast to int for the guideId extra; FLAG_ACTIVITY_NEW_TASK allows
        // starting from a context that is not an Activity.
        intent.putExtra("guideId", (int)GlobalsUtil.GUIDE_ID);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
