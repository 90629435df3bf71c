/*
 * Builds the intent for the consent-view module, a container intent showing the privacy prompt for
 * the URI's space and guide, and chooses the route by whether a user is signed in.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.module_common.Build;
import com.sydato.module_common.GuideParams;

public class PrivacyConsentIntentFactory extends ModuleIntentFactory {
    @Override
    public Intent createBaseIntent(GuideUri params, Context context) {
        Intent containerIntent = ContainerActivity.makePrivacyPromptIntent(context,
                new GuideParams(params.spaceUid, params.guideId));
        // A signed-in user gets the prompt intent directly. Otherwise, on builds with login
        // enabled, it is wrapped in the sign-up fork intent, and builds without login cannot use
        // this module.
        if (GlobalsUtil.CURRENT_USER != null) {
            return containerIntent;
        } else if (Build.isLoginEnabled(context)) {
            return SignUpForkActivity.getIntent(context, containerIntent);
        }

        throw new CouldNotCreateIntentException("consent-view module not valid on login disabled builds!");
    }
}
