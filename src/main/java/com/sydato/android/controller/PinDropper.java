/*
 * Opens a downloaded guide's database and shows the pins that PinFactory builds for a POI, an
 * event or a location. dropPins decides how they are shown: a single pin drops itself, while
 * several are passed to MultiplePinActivity as a list with the guide id. A null or empty list does
 * nothing.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.MultiplePinActivity;
import com.sydato.android.persistence.PinFactory;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.ArrayList;
import java.util.List;

public class PinDropper {

    private final long guideId;
    private final PinFactory pinFactory;
    /**
     * Opened in the constructor; its session is what PinFactory queries.
     */
    private GuideDatabase db = null;

    public PinDropper(long guideId, Context context) {
        this.guideId = guideId;
        // The guide id is narrowed to int to find the guide in the downloaded set, and the result
        // is used directly, so the guide is expected to be downloaded.
        db = GuideSet.get().getDownloadedWithId((int) guideId).getDatabase(context);
        this.pinFactory = new PinFactory(db.getSession());

    }

    public PinDropper(Guide guide, Context context) {
        this.guideId = guide.getGuideId();
        db = guide.getDatabase(context);
        this.pinFactory = new PinFactory(db.getSession());
    }

    public void pinPoi(int poiId, Context context) {
        dropPins(pinFactory.fromPoi(poiId), context);
    }

    public void pinEvent(int eventId, Context context) {
        dropPins(pinFactory.fromEvent(eventId), context);
    }

    public void pinLocation(int locationId, Context context) {
        dropPins(pinFactory.fromLocation(locationId), context);
    }

    public void dropPins(List<Pin> pins, Context context) {
        if (pins != null && !pins.isEmpty()) {
            if (pins.size() == 1) {
                pins.get(0).drop(guideId, context);
            } else if (pins.size() > 1) {
                // Several pins are copied into an ArrayList for the extras; for example, three
                // pins for one POI open the multiple-pin screen instead of a map.
                Intent intent = new Intent(context, MultiplePinActivity.class);
                new MultiplePinActivity.Params(
                        new ArrayList<>(pins),
                        (int) guideId
                ).setAsExtras(intent);
                context.startActivity(intent);
            }
        }
    }

}
