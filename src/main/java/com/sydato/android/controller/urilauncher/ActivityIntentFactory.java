/*
 * Builds an explicit Intent that opens one Activity class for a guide uri and ignores the uri
 * itself; subclasses can override getActivityClass to choose the class from the Context instead of
 * the constructor's fixed one.
 */
package com.sydato.android.controller.urilauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * An intent factory that launches an Activity.
 */
public class ActivityIntentFactory extends ModuleIntentFactory {
    private final Class<? extends Activity> activityClass;

    @Override
    public Intent createBaseIntent(GuideUri guideUri, Context context) {
        return new Intent(context, getActivityClass(context));
    }

    protected Class<? extends Activity> getActivityClass(Context context) {
        return activityClass;
    }

    public ActivityIntentFactory(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }
}
