/*
 * Builds the id-based intent, then adds the product identifier and guide params of the downloaded
 * guide with the URI's guide id. Each call makes a fresh IntentCreator, which holds the base
 * intent and the URI while the extras are added.
 */
package com.sydato.android.controller.urilauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

public class ProductIdentifierIntentFactory extends IdIntentFactory {
    public ProductIdentifierIntentFactory(Class<? extends Activity> activityClass) {
        super(activityClass);
    }

    @Override
    protected boolean castIdToString() {
        return true;
    }

    @Override
    public Intent createBaseIntent(GuideUri params, Context context) {
        return new IntentCreator(params, context).create();
    }

    protected String getProductIdentifierKey() {
        return "prodIdent";
    }

    private class IntentCreator {
        private final Intent intent;
        private final GuideUri uri;

        private IntentCreator(GuideUri params, Context context) {
            this.uri = params;
            // The qualified super call reaches IdIntentFactory's version; an unqualified
            // createBaseIntent would land back in this class's override and recurse.
            this.intent = ProductIdentifierIntentFactory.super.createBaseIntent(params, context);
        }

        private Intent create() {
            setProductIdentifier();
            return intent;
        }

        private void setProductIdentifier() {
            Guide guide = GuideSet.get().getDownloadedWithId(uri.guideId);

            // Only downloaded guides qualify: an unknown or not yet downloaded id fails with a
            // RuntimeException instead of producing an intent.
            if (guide == null) {
                throw new RuntimeException("Guide " + uri.guideId + " has not been downloaded.");
            }

            intent.putExtra(getProductIdentifierKey(), guide.getProductIdentifier());
            intent.putExtras(new GuideParams(guide.getGuideId()).toBundle());
        }
    }
}
