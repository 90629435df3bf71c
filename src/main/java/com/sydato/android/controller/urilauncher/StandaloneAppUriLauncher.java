/*
 * Opens the standalone app's guide when it is in the guide set and falls back to LaunchActivity
 * otherwise. validateInternal reads the product identifier from a string resource into a field
 * that getBaseIntent later uses. Validation must therefore run first on the same instance.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.app.activity.LaunchActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.router.UriLauncher;

public class StandaloneAppUriLauncher extends AppUriLauncher {
    private String productIdentifier;

    @Override
    public void validateInternal(String urlString, Context context) {
        super.validateInternal(urlString, context);
        this.productIdentifier = getProductIdentifier(context);

        // An empty identifier is rejected here rather than being looked up in the guide set.
        if (TextUtils.isEmpty(this.productIdentifier)) {
            throw new UriLauncher.ValidationException("Standalone product identifier is not set.");
        }
    }

    @Override
    protected Intent getBaseIntent(Void aVoid, Context context) {
        Guide guide = getGuide(this.productIdentifier);

        // A product identifier with no matching guide in the set gets a plain LaunchActivity
        // intent instead of a container intent.
        if (guide == null) {
            return new Intent(context, LaunchActivity.class);
        }

        Intent intent = new Intent(context, ContainerActivity.class);
        new GuideParams(guide.getGuideId()).setAsExtras(intent);

        return intent;
    }

    /**
     * Protected, so a subclass can return a different identifier; validateInternal reads it only
     * through this method.
     */
    protected String getProductIdentifier(Context context) {
        return context.getString(R.string.standalone_product_identifier);
    }

    protected StandaloneAppUriLauncher(String uri) {
        super(uri);
    }

    private static Guide getGuide(String productIdentifier) {
        return GuideSet.get().get(productIdentifier);
    }
}
