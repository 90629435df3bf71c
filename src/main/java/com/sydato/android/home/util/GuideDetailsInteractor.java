/*
 * Supplies the two app-specific answers that AbstractGuideDetailsInteractor asks for: the current
 * space, and whether opening a guide needs a newer app. The upgrade check looks up the downloaded
 * copy of the guide by product identifier and compares its minimum app version with this app's
 * version resource. Any missing piece of that chain means no upgrade is needed.
 */
package com.sydato.android.home.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sydato.android.R;
import com.sydato.android.home.GuideApi;
import com.sydato.persistence.Space;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.spaces.SpacesManager;

/**
 * Guide details lookups for the app: the current space comes from SpacesManager, and an upgrade is
 * required when the guide's stored bundle asks for a newer app than this one.
 */
public class GuideDetailsInteractor extends AbstractGuideDetailsInteractor {

    /**
     * The same callbacks as the base class, named through this class for its callers.
     */
    public interface Listener extends AbstractGuideDetailsInteractor.Listener {
    }

    /**
     * Used only in needsAppUpgrade, by which time the activity has its base context.
     */
    private final Context context;

    public GuideDetailsInteractor(@NonNull Context context, @NonNull GuideApi guideApi, @NonNull Listener listener) {
        super(guideApi, listener);
        // Kept as given: an activity builds this in a field initializer, before it has a base
        // context, so getApplicationContext() would fail here.
        this.context = context;
    }

    @Override
    protected Space getCurrentSpace() {
        // Read on every call, so a space switch is seen straight away.
        return SpacesManager.get().getCurrentSpace();
    }

    /**
     * The guide details response carries no version requirement, so the check uses the copy of
     * the guide already on the device, if any: its summary names the lowest app version that can
     * open it, compared with this app's version number.
     */
    @Override
    protected boolean needsAppUpgrade(HomeGuide guide) {
        // Without an identifier there is no local copy to look up, so no upgrade is required.
        if (guide.getProductIdentifier() == null) {
            return false;
        }
        Guide localGuide = GuideSet.get().get(guide.getProductIdentifier());
        // A guide not on the device, or one whose summary names no minimum, never blocks opening.
        if (localGuide == null || localGuide.getSummary() == null || localGuide.getSummary().minAppVersion == null) {
            return false;
        }
        // getApplicationContext is safe here because this runs after construction, once the
        // activity is attached.
        int appVersion = context.getApplicationContext().getResources().getInteger(R.integer.gb_version);
        // Strictly greater: a minimum of 120 with app version 118 needs an upgrade, while 120
        // against 120 does not.
        return localGuide.getSummary().minAppVersion > appVersion;
    }
}
