/*
 * Routes poi uris to PoiActivity. It supplies only the target screen and leaves building the
 * extras to NewIntentFactory.
 */
package com.sydato.android.controller;

import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.controller.urilauncher.NewIntentFactory;

/**
 * Opens an "info/{id}" or "poi/{id}" uri in the poi details screen. The poi id goes under "id" and
 * the guide under its guide params; a "category" query parameter is passed on as an extra like
 * every other parameter.
 */
public class PoiIntentFactory extends NewIntentFactory {

    public PoiIntentFactory() {
        // No key or type overrides: the id and the query parameters go in as the parent writes
        // them.
        super(PoiActivity.class);
    }
}
