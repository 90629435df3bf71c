/*
 * Caches one album's photos under a database name that embeds the album id. For album 42 the name
 * is album_photos:42, and each photo is stored as album_photos:42:<photoId>. updateCache stamps
 * each photo with the album id and the current user's like state from LikeCache. It then replaces
 * all stored photos and can also record the check time.
 */
package com.sydato.android.cache;

import android.content.Context;

import com.sydato.models.AlbumPhoto;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AlbumPhotoCache extends Cache {

    private static final String DB_NAME = "album_photos";

    private long albumId;

    public AlbumPhotoCache(Context context, long albumId) {
        super(context, String.format("%s:%s", DB_NAME, albumId));

        this.albumId = albumId;
    }

    @Override
    protected boolean shouldClearOnUpgrade() {
        return true;
    }

    @Override
    protected int getLatestDbVersion() {
        return 0;
    }

    @Override
    protected void migrate(int oldVersion, int currentVersion) {
        // unused because we clear the cache on upgrade
    }

    public AlbumPhoto getPhoto(int photoId) {
        open();

        // The full key matches the dbName:id form that generateKey and Cache.write produce, so an
        // unknown id gives null.
        Object obj = read(String.format("%s:%s", dbName, photoId), AlbumPhoto.class);

        close();

        if ((obj != null) && (obj instanceof AlbumPhoto)) {
            return (AlbumPhoto) obj;
        }

        return null;
    }

    public List<AlbumPhoto> getPhotos() {
        return getPhotos(false);
    }

    public List<AlbumPhoto> getPhotos(boolean cleanList) {
        List<AlbumPhoto> list = readAll(AlbumPhoto.class);

        if ((list != null) && !list.isEmpty()) {
            // null entries are always removed
            Iterator<AlbumPhoto> iter = list.iterator();
            while (iter.hasNext()) {
                AlbumPhoto photo = iter.next();
                if (photo == null) {
                    iter.remove();
                }
            }

            // Nulls come from keys that readAll could not read. Once they are removed, the list is
            // returned in the reverse of the key order readAll gave.
            Collections.reverse(list);
        }

        return list;
    }

    @Override
    protected String generateKey(final Object obj) {
        return String.format("%s", ((AlbumPhoto) obj).getId());
    }

    public void updateCache(boolean updateLastTimeChecked) {
        // Re-reads the stored photos and sends them through the full update, which refreshes their
        // album id and like flags.
        updateCache(getPhotos(), updateLastTimeChecked);
    }

    public void updateCache(List<AlbumPhoto> photos, boolean updateLastTimeChecked) {
        if ((photos != null) && !photos.isEmpty()) {
            // add metadata to the photos
            LikeCache likeCache = LikeCache.getLikeCacheForCurrentUser(context);
            for (AlbumPhoto photo : photos) {
                if (photo != null) {
                    // albumId is a long but the photo takes an int, so the value is narrowed by
                    // intValue().
                    photo.setAlbumId(Long.valueOf(albumId).intValue());

                    if (likeCache != null) {
                        photo.setIsLiked(likeCache.isLiked(photo));
                    }
                }
            }

            if (likeCache != null) {
                likeCache.close();
            }

            // delete the entire cache to avoid appending the updated photos to the existing data
            deleteAll(); // FIXME: need to save the metadata

            // write the updated photos to cache
            write(photos);

            // update last checked
            if (updateLastTimeChecked) {
                // deleteAll() without retention erased the metadata entry, so the last-checked
                // time exists again only when this flag asks for it.
                updateLastTimeChecked();
            }

            // close the database before returning
            close();
        }
    }
}
