/*
 * Lets whoever picks the avatar photo hear taps on an editable profile.
 */
package com.sydato.android.controller;

/**
 * Told when the user taps the avatar of a profile being edited, so a new photo can be picked.
 */
public interface ProfileImagesListener {

    void onAvatarClicked();
}
