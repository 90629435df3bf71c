/*
 * Hosts a vertical attendee list with an alphabet fast scroller and feeds it attendee data.
 * onFinishInflate finds the RecyclerView and scroller among the inflated children and gives the
 * list a layout manager. setAdapter, which needs those children, attaches the adapter, its header
 * decoration and the scroller. refresh turns a fetch result into the adapter's item list without
 * the signed-in user, and search forwards a query to the adapter.
 */
package com.sydato.android.feature.messaging.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AttendeesMessagingAdapter;
import com.sydato.android.app.activity.attendees.LoadingFinishedListener;
import com.sydato.android.feature.networking.AsyncTaskNetworkingDataFetch;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.view.LinearLayoutManagerWithCustomScrollers;
import com.sydato.materialscroller.AlphabetScroller;
import com.sydato.models.Attendee;
import com.sydato.models.User;

import java.util.ArrayList;
import java.util.List;

public class AttendeesMessagingListContainerView extends RelativeLayout {

    private RecyclerView attendeesListView;
    private AlphabetScroller scroller;
    private AttendeesMessagingAdapter adapter;

    public AttendeesMessagingListContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(AttendeesMessagingAdapter adapter) {
        // Passes a null LoadingFinishedListener to the adapter.
        setAdapter(adapter, null);
    }

    public void setAdapter(AttendeesMessagingAdapter adapter, LoadingFinishedListener listener) {
        this.adapter = adapter;
        this.adapter.setLoadingFinishedListener(listener);
        this.attendeesListView.setAdapter(adapter);
        this.attendeesListView.addItemDecoration(adapter.getHeaderDecor());
        this.scroller.setRecyclerView(attendeesListView);
    }

    /**
     * RecyclerView returns NO_POSITION when the view has no adapter position.
     */
    public int getChildAdapterPosition(View v) {
        return this.attendeesListView.getChildAdapterPosition(v);
    }

    public void refresh(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult result) {
        //Update our attendees from what we got back.
        if (this.adapter != null) {
            // A null result, a null list and an empty list all clear the adapter the same way, by
            // passing null.
            if (result == null || result.getAttendees() == null || result.getAttendees().isEmpty()) {
                this.adapter.setAllItems(null);
            } else {
                List<User> people = new ArrayList<User>();
                for (Attendee attendee : result.getAttendees()) {
                    // Don't add the current logged in user
                    if (GlobalsUtil.CURRENT_USER == null || !GlobalsUtil.CURRENT_USER.equals(attendee)) {
                        people.add(attendee);
                    }
                }
                this.adapter.setAllItems(people);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the child lookups and layout manager are skipped.
        if (!this.isInEditMode()) {
            attendeesListView = (RecyclerView) this.findViewById(R.id.attendeesList);
            scroller = (AlphabetScroller) this.findViewById(R.id.fastScroller);
            LinearLayoutManagerWithCustomScrollers lm;
            lm = new LinearLayoutManagerWithCustomScrollers(this.getContext());
            lm.setOrientation(RecyclerView.VERTICAL);
            attendeesListView.setLayoutManager(lm);
        }
    }

    protected void search(String search) {
        // Before setAdapter has run the query is ignored.
        if(this.adapter != null) {
            this.adapter.search(search);
        }
    }
}
