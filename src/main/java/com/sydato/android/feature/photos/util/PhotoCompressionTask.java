/*
 * Prepares a photo for upload off the main thread, then starts the upload. It scales a square icon
 * from the bitmap and posts an "uploading" notification with it. It then saves the full bitmap to
 * a timestamped PNG in the cache and recycles the bitmap. onPostExecute hands the file,
 * notification builder, notification id and icon to PhotoUploadTask, so that task can update the
 * same notification.
 */
package com.sydato.android.feature.photos.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.core.app.NotificationCompat;

import com.sydato.android.R;
import com.sydato.android.feature.photos.upload.PhotoUploadTask;
import com.sydato.android.util.BitmapUtil;
import com.sydato.android.util.push.NotificationChannelManager;
import com.sydato.android.util.push.PushNotificationHandler;
import com.sydato.models.feed.Tag;

import java.io.File;
import java.util.Map;

/**
 * The passed bitmap is recycled in doInBackground, so the caller must not draw or reuse it after
 * execute.
 */
public class PhotoCompressionTask extends AsyncTask<Void, Void, Bitmap> {

    private Context mContext;
    private File mImageFileToUpload;
    private Bitmap mBitmap;
    private int mAlbumId;
    private String mProductIdentifier;
    private String mCaption;
    private NotificationCompat.Builder mNotifBuilder;
    /**
     * Drawn once when the task is built and passed to PhotoUploadTask, so both tasks post under
     * the same notification id.
     */
    private int mNotificationId = PushNotificationHandler.getNextNotificationId();
    private Map<String, Tag> mTags;

    public PhotoCompressionTask(Context context, String productIdentifier, int albumId, String caption, Bitmap imageBitmap, Map<String, Tag> tags){
        mContext = context;
        mProductIdentifier = productIdentifier;
        mCaption = caption;
        mAlbumId = albumId;
        mBitmap = imageBitmap;
        mTags = tags;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {

        Resources resources = mContext.getResources();

        int notificationIconSize = resources.getDimensionPixelSize(R.dimen.notification_icon);

        // Create a square, aspect-ratio preserving bitmap for use as the notification's large icon.
        Bitmap largeIconBitmap =
                BitmapUtil.createAspectSafeScaledBitmap(mBitmap, notificationIconSize, notificationIconSize);

        // Stored in a field so onPostExecute can pass the builder on. It exists only after
        // doInBackground has run.
        mNotifBuilder = new NotificationCompat.Builder(mContext, NotificationChannelManager.getInteractUploadsChannelId());

        mNotifBuilder.setSmallIcon(R.drawable.ic_stat_image_photo)
                .setColor(mContext.getResources().getColor(R.color.navbar_icon_primary))
                .setTicker(mContext.getString(R.string.UPLOADING_PHOTO))
                .setContentTitle(mContext.getString(R.string.UPLOADING_PHOTO))
                .setContentText(mCaption)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mCaption))
                .setAutoCancel(true)
                .setLargeIcon(largeIconBitmap)
                .setContentIntent(PendingIntent.getActivity(mContext, 0, new Intent().setPackage(mContext.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(mNotificationId, mNotifBuilder.build());

        // write image bitmap to disk as PNG
        String fileName = "image" + System.currentTimeMillis() + ".png";
        // The millisecond timestamp gives each upload its own file name, unless two uploads start
        // in the same millisecond.
        File f = new File(mContext.getCacheDir(), fileName);

        mImageFileToUpload = BitmapUtil.saveBitmapToPngFile(mBitmap, f);

        // Recycled only after the PNG is written, because the save reads the pixels. The scaled
        // icon is a separate bitmap and is returned for later use.
        mBitmap.recycle();

        return largeIconBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap largeIconBitmap) {
        // Runs on the main thread after doInBackground and chains the upload as a second task.
        new PhotoUploadTask(mContext, mProductIdentifier, mAlbumId, mCaption, mImageFileToUpload, mNotifBuilder, mNotificationId, largeIconBitmap, mTags).execute();
    }
}
