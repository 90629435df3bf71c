/*
 * Launches through UriLauncher: the agreement splash while shouldShowAgreementSplash holds,
 * otherwise the current space's home uri; initializeBuild has nothing to set up.
 */
package com.sydato.module_common;

import android.content.Context;

import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.router.UriLauncher;

/**
 * The regular app: it opens on the home screen of the current space.
 */
@SuppressWarnings("unused")
public class NormalBuild extends Build {

    protected NormalBuild(Context context) {
        super(context);
    }

    @Override
    public void initializeBuild() {
    }

    @Override
    public void launchApp() {
        if (shouldShowAgreementSplash(getContext())) {
            UriLauncher.launch("gb://agreement-splash", getContext());
        } else {
            String spaceUid = SpacesManager.get().getCurrentSpace().getUid();
            UriLauncher.launch(String.format("gb://space/%s", spaceUid), getContext());
        }
    }
}
