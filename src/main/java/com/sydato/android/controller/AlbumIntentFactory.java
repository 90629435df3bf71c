/*
 * Builds intents that open AlbumActivity for an album URI and places an Album built from that URI
 * in the extras. The album id comes from the URI's "album" parameter, or from the base intent's
 * string extra of the same name when the parameter is absent.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.controller.urilauncher.GuideUri;
import com.sydato.android.controller.urilauncher.NewIntentFactory;
import com.sydato.android.feature.photos.album.Album;
import com.sydato.android.feature.photos.album.AlbumActivity;

public class AlbumIntentFactory extends NewIntentFactory {
    private static final String KEY_ALBUM_ID = "album";

    private static Album fromUri(GuideUri guideUri, Intent intent) {
        String albumId;
        if (guideUri.parameters.hasKey(KEY_ALBUM_ID)) {
            albumId = guideUri.parameters.get(KEY_ALBUM_ID);
        } else {
            albumId = intent.getStringExtra(KEY_ALBUM_ID);
        }

        int guideId = guideUri.guideId;
        // Long.parseLong throws NumberFormatException for a non-numeric id, and for null when
        // neither source supplies one.
        return new Album(Long.parseLong(albumId), guideId, -1);
    }

    @Override
    protected boolean castIdToString() {
        return true;
    }

    @Override
    protected String getIdString() {
        return KEY_ALBUM_ID;
    }

    @Override
    public Intent createBaseIntent(GuideUri guideUri, Context context) {
        // The base intent has to exist first because fromUri may read its "album" extra.
        Intent intent = super.createBaseIntent(guideUri, context);

        // Build the album from the uri and put it into the intent extras
        Album album = fromUri(guideUri, intent);
        album.toExtras(intent);

        return intent;
    }

    public AlbumIntentFactory() {
        super(AlbumActivity.class);
    }
}
