/*
 * Checks, requests and explains Android runtime permissions (camera, location, storage) for an
 * Activity. Each showXxx method does nothing when the permission is already granted. Otherwise it
 * either shows a rationale or calls ActivityCompat.requestPermissions with one of the fixed
 * request codes. The rationale is either an indefinite Snackbar, whose Settings action and
 * sideways swipe are wired up here, or a PermissionRationaleDialogBuilder dialog. The dialog's
 * retry path maps the permission back to the same request code, so results reach the activity's
 * permission callback under a known code.
 */
package com.sydato.android.util;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;

public class PermissionsUtil {
    /**
     * Request codes passed to requestPermissions; the Activity's permission-result callback
     * receives the same code to tell the requests apart.
     */
    public final static int REQUEST_CODE_CAMERA = 10;
    public final static int REQUEST_CODE_LOCATION = 20;
    public final static int READ_CODE_EXTERNAL_STORAGE = 30;
    public final static int WRITE_CODE_EXTERNAL_STORAGE = 40;

    /**
     * A null intent yields false rather than throwing.
     */
    public static boolean isUseCameraRequest(Intent intent) {
        return intent != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction());
    }

    public static boolean isReadStorageRequest(Intent intent) {
        return intent != null && Intent.ACTION_GET_CONTENT.equals(intent.getAction());
    }

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void showCameraRequest(Activity activity) {
        showCameraRequest(activity, R.string.CAMERA_PERMISSION_MESSAGE,
                false, false);
    }

    public static void showCameraRequest(Activity activity, @StringRes int messageId, boolean skipDialog) {
        showCameraRequest(activity, messageId, skipDialog, false);
    }

    /**
     * The two shorter overloads pass false for overrideCustomAction, so only this one can choose
     * the dialog over the Snackbar.
     */
    public static void showCameraRequest(Activity activity, @StringRes int messageId, boolean skipDialog, boolean overrideCustomAction) {
        if (!hasCameraPermission(activity)) {
            // Because shouldShowRequestPermissionRationale always reports true for CAMERA, this
            // branch always returns when skipDialog is false. The system request is then reached
            // only through the dialog's retry button or the settings screen, not directly from
            // here.
            if ((!skipDialog && displayRequestPermissionRationale(activity, Manifest.permission.CAMERA, messageId, overrideCustomAction))) {
                return;
            }

            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
        }
    }

    /**
     * Both fine and coarse location must be granted; having only one counts as not granted.
     */
    public static boolean hasLocationPermission(Context context) {
        int fineLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

        return (fineLocationPermission == PackageManager.PERMISSION_GRANTED) &&
                (coarseLocationPermission == PackageManager.PERMISSION_GRANTED);
    }

    public static void showLocationRequest(Activity activity) {
        showLocationRequest(activity, R.string.LOCATION_PERMISSION_MESSAGE, false);
    }

    public static void showLocationRequest(Activity activity, @StringRes int messageId) {
        showLocationRequest(activity, messageId, false);
    }

    public static void showLocationRequest(Activity activity, @StringRes int messageId, boolean skipDialog) {
        if (!hasLocationPermission(activity)) {
            // The rationale is decided on ACCESS_FINE_LOCATION alone, even though both location
            // permissions are requested below.
            if ((!skipDialog && displayRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION, messageId, false))) {
                return;
            }

            ActivityCompat.requestPermissions(activity, new String[]
                            {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_CODE_LOCATION);
        }
    }

    public static boolean hasReadStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasWriteStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void showReadExternalStoragePermission(Activity activity) {
        showReadExternalStoragePermission(activity, R.string.STORAGE_PERMISSION_MESSAGE, false);
    }

    public static void showReadExternalStoragePermission(Activity activity, @StringRes int messageId, boolean skipDialog) {
        if (!hasReadStoragePermission(activity)) {
            if (!skipDialog && displayRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE, messageId, false)) {
                return;
            }

            ActivityCompat.requestPermissions(activity, new String[]
                            {Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_CODE_EXTERNAL_STORAGE);
        }
    }

    public static void showWriteExternalStoragePermission(Activity activity) {
        showWriteExternalStoragePermission(activity, R.string.STORAGE_PERMISSION_MESSAGE, false);
    }

    public static void showWriteExternalStoragePermission(Activity activity, @StringRes int messageId, boolean skipDialog) {
        if (!hasWriteStoragePermission(activity)) {
            if (!skipDialog && displayRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, messageId, false)) {
                return;
            }

            ActivityCompat.requestPermissions(activity, new String[]
                            {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_CODE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Only the first entry of the result array is checked, so for a multi-permission request such
     * as location this reflects the first permission alone. An empty array yields false.
     */
    public static boolean requestedPermissionGranted(int[] grantedResult) {
        return grantedResult.length > 0 && grantedResult[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens this app's page in the system app-details settings, built from the context's package
     * name.
     */
    public static void displayPermissionScreen(Context context) {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets this start from a non-Activity context; the other two flags keep the
        // settings screen out of the back stack and the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * @return Whether or not rationale was displayed
     */
    private static boolean displayRequestPermissionRationale(final Activity activity, @NonNull final String permission,
                                                             @StringRes int messageId,
                                                             boolean overrideCustomAction) {
        // When no rationale is due, the caller goes on to request the permission directly.
        if (!shouldShowRequestPermissionRationale(activity, permission)) {
            return false;
        }

        // The message resource is a format string that receives the application name as its
        // argument.
        final String fullMessage = activity.getString(messageId, activity.getString(R.string.application_name));

        if (overrideCustomAction){
            showPermissionRequestDialog(activity, permission, fullMessage);
        } else {
            Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), fullMessage, Snackbar.LENGTH_INDEFINITE);
            setSnackbarAction(activity, snackbar);

            ThemeUtil.themeSnackbar(activity, snackbar);

            snackbar.show();

            // The Snackbar is kept in ContainerActivity's static field only when the host is that
            // activity.
            if (activity instanceof ContainerActivity) {
                ContainerActivity.snackbar = snackbar;
            }
        }

        return true;
    }

    /**
     * ActivityCompat's answer is only consulted for the other permissions; for the two listed here
     * the method returns true whatever it says.
     */
    private static boolean shouldShowRequestPermissionRationale(Activity activity, final String permission) {
        // READ_EXTERNAL_STORAGE and CAMERA always get the rationale
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                || permission.equals(Manifest.permission.CAMERA)) {
            return true;
        }

        return false;
    }

    private static void setSnackbarAction(final Activity activity, final Snackbar snackbar) {
        snackbar.setAction(R.string.SETTINGS, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayPermissionScreen(activity);
            }
        });

        //Swiping the Snackbar sideways animates it out and dismisses it
        snackbar.getView().setOnTouchListener(new View.OnTouchListener() {
            // Horizontal pixels the finger must travel from the touch-down point before the swipe
            // counts.
            final int MIN_SWIPE_DISTANCE = 100;
            float lastX;
            long swipeStartTime;

            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:{
                        lastX = event.getX();
                        swipeStartTime = System.currentTimeMillis();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:{
                        // Elapsed time since ACTION_DOWN, used to scale the exit animation to the
                        // swipe's speed.
                        long currTime = System.currentTimeMillis();
                        float distance = Math.abs(lastX - event.getX());
                        if (distance > MIN_SWIPE_DISTANCE){
                            // Removing the listener at once stops further MOVE events from
                            // starting a second animation.
                            snackbar.getView().setOnTouchListener(null);
                            final int direction = event.getX() < lastX ? -1 : 1;
                            // The view slides one full width in the swipe direction while fading
                            // out. The duration is elapsed time divided by distance, times width:
                            // 200 ms over 150 px on a 600 px view gives (200/150)*600 = 800 ms.
                            view.animate()
                                    .translationXBy(direction * view.getWidth())
                                    .alpha(0.0f)
                                    .setDuration((long)(((currTime - swipeStartTime)/distance)*view.getWidth()))
                                    .setInterpolator(new AccelerateDecelerateInterpolator())
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            snackbar.dismiss();
                                        }
                                    });
                        }
                        break;
                    }
                }
                // Returning false leaves the events unconsumed, so the Snackbar's own touch
                // handling still runs.
                return false;
            }
        });
    }

    private static void showPermissionRequestDialog(final Activity activity,
                                                    final String permission,
                                                    String rationale) {
        // Read before the dialog is built and passed to the builder as a fixed value; it is not
        // re-read when buttons are pressed.
        final boolean shouldShowRequestPermissionRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);

        new PermissionRationaleDialogBuilder(
                activity,
                rationale,
                shouldShowRequestPermissionRationale,
                new PermissionRationaleDialogBuilder.SettingsListener() {
                    @Override
                    public void onSettingsSelected() {
                        displayPermissionScreen(activity);
                    }
                },
                new PermissionRationaleDialogBuilder.RetryListener() {
                    @Override
                    public void onRetryPressed() {
                        // Retry asks again for this single permission only, under the code
                        // generateRequestCode maps it to.
                        Integer requestCode = generateRequestCode(permission);
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                    }
                })
                .show();
    }

    /**
     * Reverse of the codes used in the showXxx methods; both location permissions share one code.
     * Any other permission gets the default value, so they cannot be told apart by code.
     */
    private static int generateRequestCode(final String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                return REQUEST_CODE_CAMERA;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return REQUEST_CODE_LOCATION;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return READ_CODE_EXTERNAL_STORAGE;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return WRITE_CODE_EXTERNAL_STORAGE;
            default:
                return 340;
        }
    }
}
