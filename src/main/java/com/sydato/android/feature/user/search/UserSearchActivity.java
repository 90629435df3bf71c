/*
 * Searchable user list screen. Static start helpers pack the users into the launch intent under
 * KEY_USERS; onCreate reads them back into the adapter returned by the overridable getAdapter,
 * shows them in a RecyclerView with an alphabet scroller, and hands each text change to the
 * adapter's search. While alive it listens on the default EventBus for connection changes. By
 * default a tap finishes the screen with the chosen user as the result, and subclasses swap the
 * adapter and listener to act differently.
 */
package com.sydato.android.feature.user.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AttendeeAdapterItem;
import com.sydato.android.app.activity.attendees.AttendeesAdapter;
import com.sydato.android.feature.user.profile.misc.ConnectionChangedEvent;
import com.sydato.materialscroller.AlphabetScroller;
import com.sydato.models.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserSearchActivity extends SearchActivity {

    public static final String KEY_USERS = "users";
    public static final String KEY_USER = "user";
    /**
     * Request code used by startForResult; callers compare it in onActivityResult to recognise
     * this screen's result.
     */
    public static final int USER_SEARCH_REQUEST_CODE = 33;

    protected RecyclerView userListRecyclerView;
    protected AlphabetScroller scroller;
    protected AttendeesAdapter adapter;

    public static void startForResult(AppCompatActivity appCompatActivity, List<AttendeeAdapterItem> list) {
        UserSearchActivity.startForResult(UserSearchActivity.class, appCompatActivity, list);
    }

    public static void start(Context context, List<AttendeeAdapterItem> list) {
        UserSearchActivity.start(UserSearchActivity.class, context, list);
    }

    public static void start(Context context, ArrayList<User> list) {
        UserSearchActivity.start(UserSearchActivity.class, context, list);
    }

    protected static void startForResult(Class aClass, AppCompatActivity appCompatActivity, List<AttendeeAdapterItem> list) {
        Intent intent = new Intent(appCompatActivity, aClass);
        // The list is turned into a plain ArrayList of User before being stored as a parcelable
        // extra.
        intent.putParcelableArrayListExtra(KEY_USERS, convertToArrayList(list));
        appCompatActivity.startActivityForResult(intent, USER_SEARCH_REQUEST_CODE);
    }

    protected static void start(Class aClass, Context context, List<AttendeeAdapterItem> list) {
        Intent intent = new Intent(context, aClass);
        intent.putParcelableArrayListExtra(KEY_USERS, convertToArrayList(list));
        context.startActivity(intent);
    }

    /**
     * Takes users that are already an ArrayList, so they go into the intent as they are.
     */
    protected static void start(Class aClass, Context context, ArrayList<User> list) {
        Intent intent = new Intent(context, aClass);
        intent.putParcelableArrayListExtra(KEY_USERS, list);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userListRecyclerView = (RecyclerView) findViewById(R.id.user_list);
        scroller = (AlphabetScroller) findViewById(R.id.fastScroller);

        // getAdapter is a hook, and subclass overrides run here during onCreate, so any subclass
        // fields they use must be set by field initializers rather than later in the subclass
        // onCreate.
        adapter = getAdapter();
        ArrayList<User> list = getIntent().getParcelableArrayListExtra(KEY_USERS);
        adapter.setAllItems(list);

        userListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        userListRecyclerView.setAdapter(adapter);
        userListRecyclerView.addItemDecoration(adapter.getHeaderDecor());

        scroller.setRecyclerView(userListRecyclerView);

        searchEditText.setHint(getHintResId());

        // Registered last, after the adapter exists, so onEventMainThread can use it; unregistered
        // in onDestroy to stop deliveries to a destroyed screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_search;
    }

    /**
     * EventBus calls this on the main thread for each posted ConnectionChangedEvent, keeping the
     * shown user in step with a connection change made elsewhere.
     */
    public void onEventMainThread(ConnectionChangedEvent event) {
        if (event != null && event.getUser() != null && adapter != null) {
            adapter.updateUser(event.getUser());
        }
    }

    /**
     * Called by SearchActivity on every text change; the filtering itself is left entirely to the
     * adapter.
     */
    protected void search(String query) {
        adapter.search(query);
    }

    protected AttendeesAdapter getAdapter() {
        return new AttendeesAdapter(this, userClickListener, true, false, false, "attendee_list");
    }

    /**
     * Keeps, in order, only entries whose wrapped object is a User; null entries and other objects
     * are dropped, and a null list gives an empty list. Example: [user A, null, a non-user item,
     * user B] becomes [A, B].
     */
    protected static ArrayList<User> convertToArrayList(List<AttendeeAdapterItem> list) {
        if (list == null || !(list instanceof ArrayList)) {
            return new ArrayList<>();
        }
        ArrayList<User> users = new ArrayList<>();
        for (AttendeeAdapterItem item : list) {
            if (item != null && item.getObject() instanceof User) {
                users.add((User) item.getObject());
            }
        }
        return users;
    }

    protected int getHintResId() {
        return R.string.SEARCH_HINT;
    }

    //region Click listeners
    protected View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped row's adapter position selects the user.
            int position = userListRecyclerView.getChildAdapterPosition(v);
            User user = adapter.getItem(position);

            Intent returnIntent = new Intent();
            Bundle bundle = null;
            // The launch extras are reused when present, so the result carries the original
            // KEY_USERS list as well as the chosen user under KEY_USER.
            if (getIntent() == null || getIntent().getExtras() == null) {
                bundle = new Bundle();
            } else {
                bundle = getIntent().getExtras();
            }
            bundle.putParcelable(KEY_USER, user);
            returnIntent.putExtras(bundle);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    };
    //endregion
}
