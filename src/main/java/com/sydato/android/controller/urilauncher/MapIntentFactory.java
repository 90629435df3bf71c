/*
 * Takes NewIntentFactory's intent for MapActivity and adds map parameters from the last module
 * segment of the guide uri.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.MapActivity;
import com.sydato.android.model.MapParams;

/**
 * Opens the guide's maps; with an id in the uri (e.g. .../map/12) that map is shown first.
 */
public class MapIntentFactory extends NewIntentFactory {

    public MapIntentFactory() {
        super(MapActivity.class);
    }

    @Override
    public Intent createBaseIntent(GuideUri uri, Context context) {
        Intent intent = super.createBaseIntent(uri, context);

        // Only the innermost module counts; modules must not be empty, or this index throws. A
        // segment without an id adds no map parameters.
        GuideUri.Segment segment = uri.modules[uri.modules.length - 1];
        if (segment.hasId()) {
            new MapParams(segment.getId(), uri.guideId).setAsExtras(intent);
        }

        return intent;
    }
}
