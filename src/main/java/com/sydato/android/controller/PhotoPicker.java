/*
 * Lets the user either take a photo with a camera app or pick an image, through a single chooser,
 * and passes the outcome to a Listener. pickPhoto stores the output file and the application
 * context, then starts the chooser with request code 10. The chooser's main target is the gallery
 * intent, and each camera activity is added as an explicit capture intent that writes to the
 * output file's Uri. handleActivityResult then uses isCameraResult to decide whether the image is
 * in outFile or at the returned data Uri. A new instance handling a result after the activity is
 * recreated needs setOutFile, setContext and setListener first.
 */
package com.sydato.android.controller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.sydato.android.R;
import com.sydato.android.util.BitmapUtil;
import com.sydato.android.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPicker {

    private Context context;
    private File outFile;

    private Listener listener;

    public static final int REQUEST_CODE = 10;

    /**
     * The title comes from a string resource; camera intents go in EXTRA_INITIAL_INTENTS so they
     * appear next to the gallery apps.
     */
    private static Intent getChooserIntent(Context context, Uri cameraOutput) {        
        List<Intent> cameraIntents = getCameraIntents(context, cameraOutput);
        Intent galleryIntent = getGalleryIntent();
        Intent chooserIntent = Intent.createChooser(galleryIntent, context.getResources().getString(R.string.PHOTO_PICKER_MESSAGE));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
        
        return chooserIntent;
    }
    
    /**
     * Builds one explicit intent per activity answering ACTION_IMAGE_CAPTURE, each with
     * EXTRA_OUTPUT set to cameraOutput so the full-size photo lands in the picker's file; with no
     * camera app the list is empty and only pickers are offered.
     */
    private static List<Intent> getCameraIntents(Context context, Uri cameraOutput) {
        List<Intent> cameraIntents = new ArrayList<Intent>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(captureIntent, 0);
        
        for (ResolveInfo resInfo: resInfos) {
            String packageName = resInfo.activityInfo.packageName;
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutput);
            
            cameraIntents.add(intent);
        }
        
        return cameraIntents;
    }
    
    private static Intent getGalleryIntent() {
        Intent pickIntent;

        // From API 19, ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE returns a Uri that can be
        // opened as a stream; older versions use ACTION_GET_CONTENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            pickIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        }

        pickIntent.setType("image/*");
        
        return pickIntent;
    }
    
    private static boolean isCameraResult(Intent data) {
        // A capture with EXTRA_OUTPUT may return no intent or no data Uri, so both cases count as
        // a camera result whose image is in outFile.
        if (data == null) {
            return true;
        }
        
        if (data.getData() == null) {
            return true;
        }
        
        return data.getData().equals(MediaStore.ACTION_IMAGE_CAPTURE);
    }
    
    /**
     * Always returns true; the stored application context is used later by getImageUri.
     */
    public boolean pickPhoto(Activity activity, File outFile) {
        this.outFile = outFile;
        this.context = activity.getApplicationContext();
        activity.startActivityForResult(getChooserIntent(context, FileUtils.getUri(context, this.outFile)), REQUEST_CODE);
        return true;
    }
    
    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }
    
    public void setContext(Context context) {
        this.context = context;
    }
    
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return handlePhotoReceived(requestCode, resultCode, data);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns true for request code 10 even with no listener. An OK camera result yields
     * onPhotoCropped-style delivery of outFile via onPhotoPicked(File), an OK result with data
     * yields onPhotoPicked(Uri), and any other result code yields onFailed.
     */
    private boolean handlePhotoReceived(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE != requestCode) {
            return false;
        }

        if (listener == null) {
            return true;
        }

        if (Activity.RESULT_OK == resultCode) {
            if (isCameraResult(data)) {
                listener.onPhotoPicked(outFile);
            } else {
                listener.onPhotoPicked(getImageUri(data));
            }
        } else {
            listener.onFailed();
        }

        return true;
    }

    private Uri getImageUri(Intent data) {
        if (isCameraResult(data)) {
            // For a camera result, outFile is processed by BitmapUtil with size 1280 and its path
            // is returned as a Uri; any exception falls back to the plain file Uri.
            try {
                return Uri.parse(BitmapUtil.rotateImageFileToFile(context, Uri.fromFile(outFile), 1280, outFile).getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                return Uri.fromFile(outFile);
            }
        }

        // For a picked image, returns the Uri that the document or content picker sent back.
        return data.getData();
    }
    
    /**
     * The two onPhotoPicked overloads separate a camera file from a picked content Uri.
     */
    public interface Listener {

        void onPhotoPicked(File file);
        void onPhotoPicked(Uri uri);
        void onFailed();
    }
}
