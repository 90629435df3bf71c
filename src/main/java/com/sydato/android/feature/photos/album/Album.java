/*
 * Serializable album reference passed between screens in intent extras under one fixed key, along
 * with the guide id as GuideParams extras.
 */
package com.sydato.android.feature.photos.album;

import android.content.Intent;
import android.os.Bundle;

import com.sydato.module_common.GuideParams;

import java.io.Serializable;

public class Album implements Serializable {
    public final long id;
    public final int guideId;
    public long selectedPhotoId;

    private static String KEY = "KEY_ALBUM";

    /**
     * Returns null when the bundle has no entry under the key; the cast fails if a different type
     * is stored there.
     */
    public static Album fromBundle(Bundle bundle) {
        return (Album)bundle.getSerializable(KEY);
    }

    public void toExtras(Intent extras) {
        extras.putExtra(KEY, this);
        // The guide id is written a second time as separate GuideParams extras.
        GuideParams params = new GuideParams(guideId);
        params.setAsExtras(extras);
    }

    public Album(long id, int guideId, long selectedPhotoId) {
        this.id = id;
        this.guideId = guideId;
        this.selectedPhotoId = selectedPhotoId;
    }
}
