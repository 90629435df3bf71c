package com.sydato.android.app.activity.attendees;

import com.sydato.models.User;

import java.util.List;

/**
 * Told each time a user list has changed what it shows.
 */
public interface LoadingFinishedListener {

    /**
     * One entry per row of the list, null for rows that show no user (headers, empty views).
     */
    void onFinished(List<User> users);
}
