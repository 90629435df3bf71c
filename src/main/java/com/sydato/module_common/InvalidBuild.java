/*
 * Fails fast: both Build entry points throw IllegalStateException naming the build type, so an
 * unknown type stops the app at initialization instead of launching any screen.
 */
package com.sydato.module_common;

import android.content.Context;

/**
 * Stands for a build_type resource with an unknown value; the app cannot start with it.
 */
@SuppressWarnings("unused")
public class InvalidBuild extends Build {

    protected InvalidBuild(Context context) {
        super(context);
    }

    @Override
    public void initializeBuild() {
        throw new IllegalStateException("Invalid build type: " + getBuildType(getContext()));
    }

    @Override
    public void launchApp() {
        throw new IllegalStateException("Invalid build type: " + getBuildType(getContext()));
    }
}
