/*
 * Points the space file store at an app-private folder whose path is worked out once, at
 * construction.
 */
package com.sydato.persistence.spaces;

import android.content.Context;

import java.io.File;

/**
 * Keeps each space's files in its own folder under the app's internal "spaces" directory.
 */
public class AndroidSpaceFilePersister extends SpaceFilePersister {
    private final String root;

    public AndroidSpaceFilePersister(Context context) {
        // The application context is used so no Activity is held; the path is the "spaces" folder
        // under getFilesDir.
        this.root = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "spaces";
    }

    @Override
    public String getSpaceStorageRoot() {
        return root;
    }
}
