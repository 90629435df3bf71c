/*
 * Binds AlbumPhoto items into AlbumPhotoView cells inflated from view_album_photo, and lets
 * callers drop a single photo by its id.
 */
package com.sydato.android.feature.photos.album;

import com.sydato.android.R;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.models.AlbumPhoto;

/**
 * The album grid: one AlbumPhotoView per photo. Each cell's tag holds its position, which the cell
 * sends along when tapped.
 */
public class AlbumRecyclerViewAdapter extends BindableAdapter<AlbumPhoto, AlbumPhotoView> {

    public AlbumRecyclerViewAdapter() {
        super(R.layout.view_album_photo);
    }

    /**
     * Removes the photo with this id, if the album shows it.
     */
    public void removePhotoById(int photoId) {
        // Linear scan, so the cost grows with the album size; only the first match is removed, and
        // the return ends the loop before the shifted indices matter. An unknown id leaves the
        // list untouched.
        for (int i = 0; i < getItemCount(); i++) {
            AlbumPhoto photo = getItemAt(i);
            if (photo != null && photo.getId() == photoId) {
                removeItemAt(i);
                return;
            }
        }
    }
}
