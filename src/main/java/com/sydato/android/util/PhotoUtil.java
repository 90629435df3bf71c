/*
 * Sends photo report and delete requests through Retrofit and saves a bitmap to the app's pictures
 * folder, giving feedback as bottom toasts. Report and delete share toastingCallback, which picks
 * the toast from the call's outcome. It also keeps a process-wide synchronized set of photo post
 * ids whose uploads are still in progress, which callers add to, check and remove from.
 */
package com.sydato.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.sydato.android.R;
import com.sydato.android.feature.photos.util.SavePhotoUtil;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.models.AlbumPhoto;
import com.sydato.rest.rest.RetrofitProvider;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Photo actions from the overflow menu (report, save, delete) and the set of photo posts whose
 * upload progress is being shown.
 */
public class PhotoUtil {

    /**
     * Synchronized because ids may be added and removed from different threads; long arguments are
     * boxed to Long.
     */
    private static final Set<Long> photoPostUploadProgressIds = Collections.synchronizedSet(new HashSet<Long>());

    public static boolean isIdInPhotoPostUploadProgressSet(long postId) {
        return photoPostUploadProgressIds.contains(postId);
    }

    public static void setIdToPhotoPostUploadProgressSet(long postId) {
        photoPostUploadProgressIds.add(postId);
    }

    public static void removeIdFromPhotoPostUploadProgressSet(long postId) {
        photoPostUploadProgressIds.remove(postId);
    }

    public static void reportPhoto(final Context context, AlbumPhoto photo) {
        // With no current guide there is no product identifier to report under, so nothing is
        // sent.
        if (GlobalsUtil.GUIDE == null) {
            return;
        }
        PhotoApi api = RetrofitProvider.newBuilderApi(PhotoApi.class);
        api.reportPhoto(GlobalsUtil.GUIDE.getProductIdentifier(), photo.getId())
                .enqueue(toastingCallback(context, R.string.PHOTO_REPORTED));
    }

    /**
     * Saves the shown bitmap into the pictures folder.
     */
    public static void downloadPhoto(Context context, AlbumPhoto photo, Bitmap bitmap) {
        // getExternalFilesDir returns null when shared storage isn't available, which is treated
        // like a missing bitmap.
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (bitmap == null || folder == null) {
            ToastUtil.showToastBottom(context, R.string.ERROR);
            return;
        }
        // SavePhotoUtil adds the extension and tells when the photo is saved.
        SavePhotoUtil.saveToSdCard(context, bitmap, folder.getPath(), "photo_" + photo.getId());
    }

    /**
     * Deletes the user's own photo on the server; the album and gallery reload when told.
     */
    public static void deletePhoto(final Context context, AlbumPhoto photo, boolean isUserInGallery) {
        PhotoApi api = RetrofitProvider.newBuilderApi(PhotoApi.class);
        // The session data sent with the request identifies the user as the photo's owner.
        api.deletePhoto(SessionState.getInstance().getData(), photo.getId())
                .enqueue(toastingCallback(context, R.string.PHOTO_DELETED));
    }

    private static Callback<ResponseBody> toastingCallback(final Context context, final int successMessage) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A response with a non-2xx status still reaches onResponse, so isSuccessful
                // chooses between the success message and the generic error.
                ToastUtil.showToastBottom(context, response.isSuccessful() ? successMessage : R.string.ERROR);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // onFailure means no usable response at all, such as a network failure, hence the
                // connection message.
                ToastUtil.showToastBottom(context, R.string.ERROR_CHECK_CONNECTION);
            }
        };
    }
}
