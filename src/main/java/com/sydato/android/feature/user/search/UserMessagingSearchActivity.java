/*
 * User search screen that sends a message to the tapped user instead of returning a result. It
 * reuses UserSearchActivity's list and filtering, swaps in its own adapter and hint, and holds a
 * SendMessageRequest for the current guide from onCreate until onDestroy, where the request is
 * cleaned up.
 */
package com.sydato.android.feature.user.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AttendeeAdapterItem;
import com.sydato.android.app.activity.attendees.AttendeesAdapter;
import com.sydato.android.app.activity.attendees.ViewHolderUser;
import com.sydato.android.feature.messaging.util.SendMessageRequest;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.models.User;

import java.util.ArrayList;
import java.util.List;

public class UserMessagingSearchActivity extends UserSearchActivity {

    private SendMessageRequest sendMessageAction;

    public static void start(Context context, List<AttendeeAdapterItem> list) {
        UserSearchActivity.start(UserMessagingSearchActivity.class, context, list);
    }

    public static void start(Context context, ArrayList<User> list) {
        UserSearchActivity.start(UserMessagingSearchActivity.class, context, list);
    }


    public static void startForResult(AppCompatActivity appCompatActivity, List<AttendeeAdapterItem> list) {
        UserSearchActivity.startForResult(UserMessagingSearchActivity.class, appCompatActivity, list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, which has already built the adapter; the null check in the
        // click listener covers taps before this assignment.
        sendMessageAction = new SendMessageRequest(this, GlobalsUtil.GUIDE_ID);
    }

    @Override
    protected AttendeesAdapter getAdapter() {
        // This passes the class's own private userClickListener, which hides the parent's field of
        // the same name, so row taps send a message rather than finishing with a result. Field
        // initializers run before onCreate, so the listener is already set when the parent calls
        // this method. Unlike the parent's adapter, the last argument is null.
        return new AttendeesAdapter(this, userClickListener, true, false, false, null) {

            @Override
            protected int getAttendeeAdapterItemViewType() {
                return 5;
            }

            @Override
            protected RecyclerView.ViewHolder getSearchResultViewHolder(ViewGroup viewGroup) {
                return new ViewHolderUser(viewGroup);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (sendMessageAction != null) {
            sendMessageAction.cleanUp();
        }
    }

    @Override
    protected int getHintResId() {
        return R.string.SEND_TO;
    }

    //region Click listeners

    private View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped row's adapter position picks the user; setUser must run before
            // executeAction so the request targets that user.
            int position = userListRecyclerView.getChildAdapterPosition(v);
            User user = adapter.getItem(position);
            if (sendMessageAction != null) {
                sendMessageAction.setUser(user);
                sendMessageAction.executeAction();
            }
        }
    };
    //endregion
}
