/*
 * Lets a fragment or activity pick a photo, from any camera app or from the gallery, and passes
 * the chosen image to CreatePostActivity together with the album id. When warnLogin is set and
 * nobody is logged in, uploadPhoto shows a login dialog instead. If the host is an
 * ObservableActivity, an observer then reruns uploadPhoto after a successful login. Otherwise
 * uploadPhoto makes a temp file, keeps its Uri in outFile, and starts a chooser with request code
 * 12. The host must pass its onActivityResult to handleActivityResult on the same instance,
 * because a camera result is resolved to outFile. The fragment path opens the post screen from the
 * fragment's activity, while the activity path finishes the activity and opens it in a new task.
 */
package com.sydato.android.feature.photos.upload;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.app.activity.ChooserActivity;
import com.sydato.android.feed.CreatePostActivity;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.registration.LoginActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.FileUtils;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.ObservableActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoUploader {
    /**
     * handleActivityResult acts only on this code and returns false for any other, so the host can
     * route those results elsewhere.
     */
    public static final int PHOTO_UPLOAD_REQUEST_CODE = 12;
    public static final String BUNDLE_KEY_CAPTION_TEXT = "photo_caption_text";
    public static final String BUNDLE_KEY_IMAGE_URI = "image_uri";
    public static final String BUNDLE_KEY_ALBUM_ID = "album_id";
    public static final String BUNDLE_IS_PHOTO_UPLOAD = "photo_upload";

    /**
     * Set to a new temp file each time the chooser starts, and read back by getImageUri when a
     * result looks like a camera result. It lives only in this object, so a result delivered to a
     * new instance finds it null.
     */
    private Uri outFile;
    /**
     * Put into the CreatePostActivity extras under BUNDLE_KEY_ALBUM_ID on both result paths.
     */
    private long albumId;

    public PhotoUploader(long albumId) {
        this.albumId = albumId;
    }

    /**
     * Starts the photo chooser, or asks the user to log in first when required.
     * @return true if the chooser was started, false if the user was asked to log in
     */
    public boolean uploadPhoto(final Fragment fragment, boolean warnLogin) {
        final Context context = fragment.getActivity();
        // The dialog shows only when all three hold: warnLogin is true, the client is not gated
        // SSO, and no user is logged in. In every other case the chooser starts at once.
        if (warnLogin && !AccountUtil.isGatedSSOClient() && !SessionState.getInstance().isUserLoggedIn()) {
            new AlertDialog.Builder(context)
                    .setMessage(context.getResources().getString(R.string.LOGIN_TO_ADD_PHOTO))
                    .setPositiveButton(R.string.LOG_IN, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The observer is registered before login starts so it can hear the
                            // login result. A host that is not an ObservableActivity gets no
                            // observer, so nothing reruns the upload after login.
                            if (context instanceof ObservableActivity) {
                                attachObserver(fragment, (ObservableActivity) context);
                            }
                            // Request code 13 must match the check in the observer made by
                            // attachObserver, or the upload will not restart after login.
                            LoginActivity.startForResult(fragment.getActivity(), 13);
                        }
                    })
                    .setNegativeButton(R.string.CANCEL, null)
                    .show();
            return false;
        } else {
            // Replaces any earlier outFile with a new temp file. The earlier file is not deleted
            // here.
            outFile = getOutFileUri(context);
            Intent chooserIntent = getChooserIntent(context, outFile);
            fragment.startActivityForResult(chooserIntent, PHOTO_UPLOAD_REQUEST_CODE);
            return true;
        }
    }

    /**
     * Starts the photo chooser, or asks the user to log in first when required.
     * @return true if the chooser was started, false if the user was asked to log in
     */
    public boolean uploadPhoto(final Activity activity, boolean warnLogin) {
        if (warnLogin && !AccountUtil.isGatedSSOClient() && !SessionState.getInstance().isUserLoggedIn()) {
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getResources().getString(R.string.LOGIN_TO_ADD_PHOTO))
                    .setPositiveButton(R.string.LOG_IN, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (activity instanceof ObservableActivity) {
                                // A null fragment makes the observer rerun the Activity overload
                                // instead of the Fragment one.
                                attachObserver(null, (ObservableActivity) activity);
                            }
                            LoginActivity.startForResult(activity, 13);
                        }
                    })
                    .setNegativeButton(R.string.CANCEL, null)
                    .show();
            return false;
        } else {
            outFile = getOutFileUri(activity);
            Intent chooserIntent = getChooserIntent(activity, outFile);
            activity.startActivityForResult(chooserIntent, PHOTO_UPLOAD_REQUEST_CODE);
            return true;
        }
    }

    /**
     * Returns true whenever the request code is PHOTO_UPLOAD_REQUEST_CODE, even if the result was
     * cancelled or no post screen opened.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data, Fragment fragment) {
        return handlePhotoReceived(requestCode, resultCode, data, fragment);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        return handlePhotoReceivedForActivity(requestCode, resultCode, data, activity);
    }

    /**
     * The gallery intent is the chooser's main target. The camera intents are added as
     * EXTRA_INITIAL_INTENTS, so each camera app is listed next to the gallery choices.
     */
    private static Intent getChooserIntent(Context context, Uri outFile) {
        List<Intent> cameraIntents = getCameraIntents(context, outFile);
        Intent chooser = ChooserActivity.createChooser(context, getGalleryIntent(), "");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
        return chooser;
    }

    /**
     * Builds one explicit capture intent for each activity that answers ACTION_IMAGE_CAPTURE, and
     * each intent carries the same EXTRA_OUTPUT. With no camera app the list is empty and only the
     * gallery is offered.
     */
    private static List<Intent> getCameraIntents(Context context, Uri outFile) {
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> activities = packageManager.queryIntentActivities(captureIntent, 0);
        // The camera app writes through the app's file provider, as a file Uri may not leave the
        // app.
        final Uri output = FileUtils.getUri(context, new File(outFile.getPath()));

        for (ResolveInfo activity : activities) {
            final String packageName = activity.activityInfo.packageName;
            // Copies the base capture intent, then pins the copy to one component and package so
            // that entry opens that exact camera activity.
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(activity.activityInfo.packageName, activity.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);

            cameraIntents.add(intent);
        }

        return cameraIntents;
    }

    private static Intent getGalleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        return intent;
    }

    /**
     * Makes a "gb_*.tmp" file in the external cache, or in the internal cache when
     * getExternalCacheDir returns null. An IOException is rethrown unchecked, so it comes out of
     * uploadPhoto.
     */
    private static Uri getOutFileUri(Context context) {
        try {
            File folder = context.getExternalCacheDir();
            if (folder == null) {
                folder = context.getCacheDir();
            }

            return Uri.fromFile(File.createTempFile("gb_", ".tmp", folder));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts a result as a camera capture when there is no intent, no data Uri, or data equal to
     * the capture action string. Capture apps that write to EXTRA_OUTPUT may return no data.
     */
    private static boolean isCameraResult(Intent result) {
        return null == result || null == result.getData() || result.getData().toString().equals(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    private boolean handlePhotoReceived(int requestCode, int resultCode, Intent result, Fragment fragment) {
        // This runs before the request-code check, so a cancelled result for any request code
        // dequeues the "PhotoUpload" event.
        if (resultCode == Activity.RESULT_CANCELED) {
            AnalyticsTrackerUtil.dequeueTrackingEvent("PhotoUpload");
        }

        if (PHOTO_UPLOAD_REQUEST_CODE != requestCode) {
            return false;
        }

        // If a permission prompt is shown, no upload happens. Otherwise the upload goes ahead only
        // on RESULT_OK.
        if (!checkForPermissionDenied(fragment.getActivity(), result) && resultCode == Activity.RESULT_OK) {
            uploadPhoto(result, fragment);
        }

        return true;
    }

    private boolean handlePhotoReceivedForActivity(int requestCode, int resultCode, Intent result, Activity activity) {
        if (resultCode == Activity.RESULT_CANCELED) {
            AnalyticsTrackerUtil.dequeueTrackingEvent("PhotoUpload");
        }

        if (PHOTO_UPLOAD_REQUEST_CODE != requestCode) {
            return false;
        }

        if (!checkForPermissionDenied(activity, result) && resultCode == Activity.RESULT_OK) {
            String imageUri = getImageUri(result);
            // getImageUri returns null when it finds no image, and in that case nothing opens.
            if (!TextUtils.isEmpty(imageUri) && null != activity) {
                Bundle bundle;
                // The picker's own extras are reused as the bundle, so they reach
                // CreatePostActivity along with the image Uri and album id.
                if (result != null && result.getExtras() != null) {
                    bundle = result.getExtras();
                } else {
                    bundle = new Bundle();
                }
                startPhotoPostActivity(activity, bundle, imageUri);
            }
        }

        return true;
    }

    /**
     * Returns true only when the result has the permission_denied flag set and its code is 10,
     * which shows the camera prompt, or 30, which shows the storage prompt. A missing flag, a null
     * activity or any other code returns false, and normal result handling goes on.
     */
    private boolean checkForPermissionDenied(Activity activity, Intent result) {
        if (activity != null && result != null && result.getExtras() != null && result.getBooleanExtra("permission_denied", false)) {
            int permissionRequestCode = result.getExtras().getInt("permission_reqeust_code", -1);
            if (permissionRequestCode == 10) {
                PermissionsUtil.showCameraRequest(activity);
            } else if (permissionRequestCode == 30) {
                PermissionsUtil.showReadExternalStoragePermission(activity);
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    private void uploadPhoto(Intent result, Fragment fragment) {
        String imageUri = getImageUri(result);
        if (!TextUtils.isEmpty(imageUri) && null != fragment && null != fragment.getActivity()) {
            Bundle bundle;
            if (result != null && result.getExtras() != null) {
                bundle = result.getExtras();
            } else {
                bundle = new Bundle();
            }
            startCreatePhotoPostActivity(imageUri, bundle, fragment.getActivity());
        }
    }

    /**
     * For example, a capture result with null data gives outFile's file Uri, and a gallery pick
     * gives its data Uri as a string. A capture result with outFile null gives null, and callers
     * then open nothing.
     */
    private String getImageUri(Intent result) {
        return isCameraResult(result) && outFile != null ? outFile.toString() : (result != null && result.getData() != null ? result.getData().toString() : null);
    }

    /**
     * Finishes the calling activity, then starts CreatePostActivity from the application context.
     * Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. Unlike the fragment path,
     * it does not set BUNDLE_IS_PHOTO_UPLOAD.
     */
    private void startPhotoPostActivity(Activity activity, Bundle bundle, String imageUri) {
        Context appContext = activity.getApplicationContext();
        Intent intent = new Intent(appContext, CreatePostActivity.class);

        if (null == bundle) {
            bundle = new Bundle();
        }

        bundle.putString(BUNDLE_KEY_IMAGE_URI, imageUri);
        bundle.putLong(BUNDLE_KEY_ALBUM_ID, albumId);

        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.finish();

        appContext.startActivity(intent);
    }

    /**
     * Starts the post screen in the host activity's task and leaves the host running. It marks the
     * extras with BUNDLE_IS_PHOTO_UPLOAD = true.
     */
    private void startCreatePhotoPostActivity(String imageUri, Bundle bundle, Activity activity) {
        Intent intent = new Intent(activity, CreatePostActivity.class);

        if (null == bundle) {
            bundle = new Bundle();
        }

        bundle.putBoolean(BUNDLE_IS_PHOTO_UPLOAD, true);
        bundle.putString(BUNDLE_KEY_IMAGE_URI, imageUri);
        bundle.putLong(BUNDLE_KEY_ALBUM_ID, albumId);

        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * The observer is one-shot: it reruns uploadPhoto only for RESULT_OK on code 13, but it
     * unregisters on the first result it gets, whatever that result is.
     */
    private void attachObserver(final Fragment fragment, final ObservableActivity observableContext) {
        if (observableContext != null) {
            ActivityDelegate.Observer observer = new ActivityDelegate.Observer() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK && requestCode == 13) {
                        if (fragment != null) {
                            // warnLogin stays true, so if the user is still not logged in, the
                            // dialog shows again.
                            uploadPhoto(fragment, true);
                        } else {
                            uploadPhoto(observableContext, true);
                        }
                    }

                    observableContext.activityObservable.unregister(this);

                    return super.onActivityResult(requestCode, resultCode, data);
                }
            };

            observableContext.activityObservable.register(observer);
        }
    }
}
