/*
 * Pairs a displayed object with its row view type, and orders rows first by view type, then by
 * user. This ordering lets a sorted list group rows by kind, and within a kind sort them with the
 * comparator from UserUtil.
 */
package com.sydato.android.app.activity.attendees;

import com.sydato.models.User;
import com.sydato.models.util.UserUtil;

import java.util.Comparator;

/**
 * One row of a user list: the object it shows (a User, or null for rows such as banners, the
 * view-all toggle and empty views) and the row's view type.
 * <p/>
 * View types: 0 alert banner, 1 no incoming requests, 2 incoming request, 3 view all requests,
 * 4 view fewer requests, 5 user, 6 attendee, 7 connection, 8 to 10 search results matching the
 * name, company or position, 11 empty list, 12 no search results.
 * <p/>
 * Items sort by view type, so search results group by what matched, then by the user's name.
 */
public class AttendeeAdapterItem implements Comparable<AttendeeAdapterItem> {

    /**
     * Built once and shared by every item, with null passed to getUserComparator.
     */
    private static final Comparator<User> USER_COMPARATOR = UserUtil.getUserComparator(null);

    private final Object object;
    private final int viewType;

    public AttendeeAdapterItem(Object object, int viewType) {
        this.object = object;
        this.viewType = viewType;
    }

    public Object getObject() {
        return object;
    }

    public int getViewType() {
        return viewType;
    }

    @Override
    public int compareTo(AttendeeAdapterItem other) {
        if (viewType != other.viewType) {
            // Comparison instead of subtraction, with the same order. Example: an incoming request
            // (2) sorts before an attendee (6), whatever the users.
            return viewType < other.viewType ? -1 : 1;
        }
        // Rows whose object is not a User pass null to the comparator; how null ranks against a
        // user is up to UserUtil.
        User user = object instanceof User ? (User) object : null;
        User otherUser = other.object instanceof User ? (User) other.object : null;
        return USER_COMPARATOR.compare(user, otherUser);
    }
}
