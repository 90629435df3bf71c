/*
 * Launches a guide's home screen. Validation requires a guide id and rejects any module path. Once
 * the guide is downloaded and accessible, the intent goes to the container screen, or to the SSO
 * login splash when moving into the target space needs a login first.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.StringUtil;
import com.sydato.util.router.UriLauncher;

public class HomeUriLauncher extends GuideUriLauncher {

    public HomeUriLauncher(String uriString) {
       super(uriString);
    }

    @Override
    protected void validateUri(GuideUri uri) {
        assertValidGuideId(uri);
        assertNoModules(uri);
    }

    @Override
    protected Intent getBaseIntentGuideExists(GuideUri uri, Context context) {
        SpacesManager spacesManager = SpacesManager.get();

        GuideParams params = new GuideParams(uri.spaceUid, uri.guideId);
        String targetSpaceUid = uri.spaceUid;

        // A link without a space uid targets the current space, so the SSO check then compares the
        // current space with itself.
        if (StringUtil.isEmpty(targetSpaceUid)) {
            targetSpaceUid = spacesManager.getCurrentSpace().getUid();
        }

        // The SSO splash is chosen only when the manager knows the target space, and an unknown
        // uid falls through to the container. Both intents get params built from the link's own
        // space uid, which may be null, not from the resolved target.
        if (spacesManager.spaceExists(targetSpaceUid)
                && spacesManager.isSsoLoginNeeded(spacesManager.getCurrentSpace(), spacesManager.getSpace(targetSpaceUid))) {
            return SSOLoginSplashActivity.makeIntent(context, params);
        } else {
            return ContainerActivity.makeIntent(context, params);
        }

    }

    private static void assertValidGuideId(GuideUri uri) {
        if (!uri.hasGuideId()) {
            throw new UriLauncher.ValidationException("No valid guide id found.");
        }
    }

    private static void assertNoModules(GuideUri uri) {
        if (uri.hasModules()) {
            throw new UriLauncher.ValidationException("Uri cannot contain modules.");
        }
    }
}
