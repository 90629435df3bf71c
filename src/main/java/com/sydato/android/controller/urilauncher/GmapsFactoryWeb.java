/*
 * Opens WebActivity on a Google Maps page for the guide whose product identifier the base intent
 * carries under the superclass's key. The guide is looked up in GuideSet; its first stored venue
 * gives latitude and longitude to Util1.getGmapsUrl, and a missing guide falls back to the plain
 * maps page. The resulting url goes in the "dataSource" extra.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.WebActivity;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.Util1;

import java.util.List;

public class GmapsFactoryWeb extends ProductIdentifierIntentFactory {
    public GmapsFactoryWeb() {
        super(WebActivity.class);
    }

    @Override
    public Intent createBaseIntent(GuideUri guideUri, Context context) {
        Intent guidebookIntent = super.createBaseIntent(guideUri, context);
        guidebookIntent.putExtra("dataSource", getUrl(guidebookIntent.getStringExtra(getProductIdentifierKey()), context));
        return guidebookIntent;
    }

    private static String getUrl(String productId, Context context) {
        Guide guide = GuideSet.get().get(productId);
        if (guide == null) {
            return "http://maps.google.com/";
        } else {
            // loadAll reads every venue row from the guide's database, though only the first is
            // used.
            List<GuideVenue> venues = guide.getDatabase(context).getSession().getGuideVenueDao().loadAll();
            // Only the first venue is used; an empty venue list falls back to the plain maps page.
            if (venues.isEmpty()) {
                return "http://maps.google.com/";
            }
            GuideVenue venue = venues.get(0);
            float lat = venue.getLatitude();
            float lon = venue.getLongitude();
            return Util1.getGmapsUrl(guide.getName(), lat, lon);
        }
    }
}
