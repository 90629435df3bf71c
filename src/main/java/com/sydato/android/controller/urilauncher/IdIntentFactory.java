/*
 * Adds the id of the last module segment to the base activity intent. Subclasses can change the
 * extra's key through getIdString and its type through castIdToString.
 */
package com.sydato.android.controller.urilauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IdIntentFactory extends ActivityIntentFactory {

    public IdIntentFactory(Class<? extends Activity> homeActivity) {
        super(homeActivity);
    }

    protected String getIdString() {
        return "id";
    }

    protected boolean castIdToString() {
        return false;
    }

    @Override
    public Intent createBaseIntent(GuideUri uri, Context context) {
        Intent intent = super.createBaseIntent(uri, context);

        setId(intent, uri);

        return intent;
    }

    private void setId(Intent intent, GuideUri guideUri) {
        // Reads the last segment, so the URI must have at least one module; an empty array throws
        // ArrayIndexOutOfBoundsException. For "/event/42" the "id" extra gets the int 42, and a
        // last segment without an id adds nothing.
        GuideUri.Segment segment = guideUri.modules[guideUri.modules.length-1];

        if (!segment.hasId()) {
            return;
        }

        int id = segment.getId();

        if (castIdToString()) {
            intent.putExtra(getIdString(), String.valueOf(id));
        } else {
            intent.putExtra(getIdString(), id);
        }
    }
}
