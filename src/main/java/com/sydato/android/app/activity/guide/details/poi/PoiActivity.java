/*
 * Opens the details screen for one point of interest, passing the fixed value 2 to
 * DetailsActivity. getIntent puts the guide parameters and the "category" and "id" extras on the
 * launching Intent.
 */
package com.sydato.android.app.activity.guide.details.poi;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.guide.details.DetailsActivity;
import com.sydato.module_common.GuideParams;

public class PoiActivity extends DetailsActivity {

    public PoiActivity() {
        super(2);
    }

    public static Intent getIntent(Context context, int guideId, long poiId, String poiCategoryId) {
        Intent intent = new Intent(context, PoiActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        intent.putExtra("category", poiCategoryId);
        intent.putExtra("id", poiId);
        return intent;
    }

}
