/*
 * A plain mutable holder of one participant's id, names and avatar; no value is checked, and any
 * field may be null.
 */
package com.sydato.android.feature.messaging.model;

import android.net.Uri;

import com.layer.atlas.provider.Participant;

/**
 * A conversation participant as message lists show them: the user's messaging id (the user's
 * legacy id), names and avatar.
 */
public class GuidebookParticipant implements Participant {

    private String id;
    private String firstName;
    private String lastName;
    private String name;
    private Uri avatarUrl;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * The full name to show.
     */
    @Override
    public String getName() {
        // Returns only what setName stored. It is not built from the first and last names, so a
        // caller must set it separately for a name to show.
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null when the user has no avatar.
     */
    public Uri getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(Uri avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
