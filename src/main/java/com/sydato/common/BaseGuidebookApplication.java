/*
 * Gives code without a Context a way to reach the running application through INSTANCE.
 */
package com.sydato.common;

import android.app.Application;

/**
 * Base application class. Keeps the running application in INSTANCE so that code without a
 * Context of its own can reach one; INSTANCE is set at the start of onCreate.
 */
public abstract class BaseGuidebookApplication extends Application {

    public static BaseGuidebookApplication INSTANCE;

    @Override
    public void onCreate() {
        // Assigned before super.onCreate, so code reached from there already finds it; before
        // onCreate it is null.
        INSTANCE = this;
        super.onCreate();
    }
}
