/*
 * Starts a system crop activity on a photo and later reports the outcome to a Listener. cropAvatar
 * fixes a square 200x200 output and hands off to cropPhoto. cropPhoto stores the context, source
 * Uri and output file in fields, checks that the output file exists and that some activity answers
 * the crop action, grants each such package access to both Uris, and starts the first one for a
 * result. The host must then pass its activity result to handleActivityResult, which reads those
 * same fields to choose onPhotoCropFail or onPhotoCropped. When outFile is unset at that point,
 * the file is resolved from the Uri returned in the result.
 */
package com.sydato.android.controller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.sydato.android.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoCropper {

    /**
     * Ties startActivityForResult to handleActivityResult; it differs from PhotoPicker's 10, so
     * one host can route both results by code.
     */
    public static final int REQUEST_CODE = 11;
    private Context context;
    private Uri photoUri;
    private Listener listener;
    /**
     * Destination of the crop, set by cropPhoto or setOutFile; on success it is the file handed to
     * onPhotoCropped.
     */
    private File outFile;

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }

    public File getOutFile() {
        return outFile;
    }

    /**
     * Returns true for request code 11 even when no listener is set, so the caller knows the
     * result was consumed; returns false for any other code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return handlePhotoReceived(requestCode, resultCode, data);
    }

    private boolean handlePhotoReceived(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE != requestCode) {
            return false;
        }

        if (listener == null) {
            return true;
        }

        // A cancelled or other non-OK result fails with a null Uri, while an OK result without a
        // data Uri fails with the stored source photoUri.
        if (Activity.RESULT_OK != resultCode) {
            listener.onPhotoCropFail(null);
        } else if (data == null || data.getData() == null) {
            listener.onPhotoCropFail(photoUri);
        } else {
            // A known outFile is kept, because the crop wrote to EXTRA_OUTPUT; otherwise the file
            // is derived from the returned Uri through FileUtils.
            if (outFile == null) {
                outFile = FileUtils.getFile(context, data.getData());
            }
            listener.onPhotoCropped(outFile);
        }

        return true;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Requests a square avatar with aspect 1:1 and output 200x200, so a 1000x800 photo yields a
     * square region scaled to 200x200; outFile must be non-null, since getName is called on it
     * here.
     */
    public void cropAvatar(Activity activity, Uri photoUri, File outFile) {
        Bundle bundle = new Bundle();
        bundle.putInt("outputX", 200);
        bundle.putInt("outputY", 200);
        bundle.putInt("aspectX", 1);
        bundle.putInt("aspectY", 1);
        bundle.putString("fileName", outFile.getName());

        cropPhoto(activity, photoUri, outFile, bundle);
    }

    /**
     * The three fields set first are the state that handleActivityResult relies on later.
     */
    private void cropPhoto(Activity activity, Uri photoUri, File outFile, Bundle extras) {
        this.context = activity;
        this.photoUri = photoUri;
        this.outFile = outFile;

        // The output file must already exist, and ProfileImagesEditor creates a temp image first;
        // if it does not, failure is reported at once and nothing is started.
        if (!outFile.exists()) {
            if (listener != null) {
                listener.onPhotoCropFail(this.photoUri);
            }
            return;
        }

        // Uri of the output file, later granted read/write to every matching crop package.
        Uri outFileUri = FileUtils.getUri(context, outFile);
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setType("image/*");
        cropIntent.putExtra("crop", true);
        cropIntent.putExtra("scale", true);
        // With return-data false, the cropped image is written to EXTRA_OUTPUT instead of coming
        // back as a bitmap extra.
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUri(context, outFile));
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // Finds the activities that handle the crop action; an empty list means there is no crop
        // app, which is reported as a failure with the source Uri.
        List<ResolveInfo> resInfos = activity.getPackageManager().queryIntentActivities(cropIntent, 0);
        if (resInfos.size() == 0) {
            if (listener != null) {
                listener.onPhotoCropFail(this.photoUri);
            }
            return;
        }

        cropIntent.setData(photoUri);
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cropIntent.putExtras(extras);

        // Builds one explicit copy of the intent per crop activity; grantUriPermission gives each
        // package read access on the source and read/write on the output, in addition to the flags
        // carried by the intent.
        List<Intent> intents = new ArrayList<Intent>();
        for (ResolveInfo resInfo : resInfos) {
            String packageName = resInfo.activityInfo.packageName;
            Intent intent = new Intent(cropIntent);
            intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
            intent.setPackage(packageName);
            context.grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.grantUriPermission(packageName, outFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intents.add(intent);
        }

        // Only the first matching activity is started, and request code 11 brings its result back
        // to handleActivityResult.
        activity.startActivityForResult(intents.get(0), REQUEST_CODE);
        Intent chooser = Intent.createChooser(intents.get(0), "");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[0]));
    }

    /**
     * onPhotoCropped receives the output file; onPhotoCropFail receives the source Uri, or null
     * when the crop did not return RESULT_OK.
     */
    public interface Listener {

        void onPhotoCropped(File file);
        void onPhotoCropFail(Uri uri);
    }
}
