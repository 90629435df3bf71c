/*
 * Turns a parsed guide uri into an intent for EventDetailsActivity. It builds on
 * NewIntentFactory's base intent and adds only what the session screen needs on top of it.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.controller.urilauncher.GuideUri;
import com.sydato.android.controller.urilauncher.NewIntentFactory;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.schedule.details.fragment.SessionDetailsFragment;

/**
 * Opens an "event/{id}" uri in the session details screen. The extras use the keys
 * SessionDetailsFragment reads, so the same intent can also build that fragment through
 * {@link EventProvider}: the session id as a String under KEY_ID and the guide id as a long under
 * KEY_GUIDE_ID.
 */
public class EventIntentFactory extends NewIntentFactory {

    public EventIntentFactory() {
        super(EventDetailsActivity.class);
    }

    @Override
    protected String getIdString() {
        // Names the key under which the parent stores the uri's id, in place of its default.
        return SessionDetailsFragment.KEY_ID;
    }

    @Override
    protected boolean castIdToString() {
        // Makes the parent store the id as a String rather than a number, because that is the type
        // SessionDetailsFragment reads.
        return true;
    }

    @Override
    public Intent createBaseIntent(GuideUri uri, Context context) {
        Intent intent = super.createBaseIntent(uri, context);
        // The cast widens guideId to a long, so the extra is stored with the type it is later read
        // back as.
        intent.putExtra(SessionDetailsFragment.KEY_GUIDE_ID, (long) uri.guideId);
        return intent;
    }
}
