/*
 * Builds the intent that opens the album screen from a guide URI. The last URI module supplies the
 * selected photo, the module before it supplies the album, and both are packed with the guide id
 * into an Album extra.
 */
package com.sydato.android.feature.photos;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.controller.urilauncher.GuideUri;
import com.sydato.android.controller.urilauncher.ProductIdentifierIntentFactory;
import com.sydato.android.feature.photos.album.Album;
import com.sydato.android.feature.photos.album.AlbumActivity;

public class PhotoIntentFactory extends ProductIdentifierIntentFactory {

    /**
     * Example: modules [album 5, photo 12] give parent 5. A single module, or a parent without an
     * id, gives -1.
     */
    private static int getParentId(GuideUri uri) {
        if (uri.modules.length < 2) {
            return -1;
        }
        GuideUri.Segment parentSegment = uri.modules[uri.modules.length - 2];
        return parentSegment.hasId() ? parentSegment.getId() : -1;
    }

    @Override
    public Intent createBaseIntent(GuideUri uri, Context context) {
        Intent intent = super.createBaseIntent(uri, context);

        int parentId = getParentId(uri);
        // Expects at least one module; the last module's id is the photo to show first.
        int selectedPhotoId = uri.modules[uri.modules.length - 1].getId();

        Album album = new Album(parentId, uri.guideId, selectedPhotoId);
        album.toExtras(intent);

        return intent;
    }

    public PhotoIntentFactory() {
        super(AlbumActivity.class);
    }

    @Override
    protected String getIdString() {
        return "photoId";
    }
}
