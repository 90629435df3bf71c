/*
 * Adds the guide id to the IdIntentFactory intent. As a side effect of building the intent, a
 * positive guide id also makes that guide from the default guide set the global current guide.
 */
package com.sydato.android.controller.urilauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sydato.android.util.GlobalsUtil;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.GuideSet;

public class NewIntentFactory extends IdIntentFactory {
    public NewIntentFactory(Class<? extends Activity> activity) {
        super(activity);
    }

    @Override
    public Intent createBaseIntent(GuideUri uri, Context context) {
        Intent intent = super.createBaseIntent(uri, context);

        new GuideParams(uri.guideId).setAsExtras(intent);
        // Ids of zero or below, such as -1 for a missing id, leave the global guide unchanged.
        if (uri.guideId > 0) {
            GlobalsUtil.setGuide(GuideSet.get().get(uri.guideId));
        }

        return intent;
    }
}
