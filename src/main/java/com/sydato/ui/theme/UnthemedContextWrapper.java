/*
 * Only the layout inflater service is replaced; every other service request goes to the base
 * context. Pass an instance wherever a view should be inflated without the app theme.
 */
package com.sydato.ui.theme;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

/**
 * Wraps an activity context so that views inflated through it skip the activity's theming
 * inflater factory, for example the platform date and time pickers.
 */
public class UnthemedContextWrapper extends ContextWrapper {

    /**
     * Created on first request and cached, so every lookup through this wrapper gets the same
     * inflater.
     */
    private LayoutInflater inflater;

    public UnthemedContextWrapper(Context base) {
        super(base);
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                // The application's inflater has no factory installed; cloning it keeps it that way.
                inflater = LayoutInflater.from(getBaseContext().getApplicationContext()).cloneInContext(this);
            }
            return inflater;
        }
        return super.getSystemService(name);
    }
}
