/*
 * Runs the avatar change flow. onAvatarClicked creates a temp image and launches PhotoPicker. The
 * picked image, either a camera file or a copy of a content Uri, is passed to PhotoCropper for a
 * 200x200 crop into a second temp image, and the cropped file goes to Listener.onAvatarSet. The
 * host activity must forward onCreate, onSaveInstanceState and onActivityResult to this class.
 * Both temp file paths are saved in the Bundle so that, after the activity is recreated, a new
 * picker or cropper can be rebuilt with the same output files.
 */
package com.sydato.android.controller;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class ProfileImagesEditor implements ProfileImagesListener {

    private static final String KEY_CROPPER_OUT_FILE = "cropperOutFile";
    private static final String KEY_PICKER_OUT_FILE = "pickerOutFile";

    private final Activity activity;
    private PhotoPicker picker;
    private PhotoCropper cropper;
    private Listener listener;

    /**
     * Kept as fields, rather than only inside picker and cropper, so they can be written to and
     * restored from the saved state.
     */
    private File pickerOutFile;
    private File cropperOutFile;

    public interface Listener {

        void onPickStarted();
        void onPickDone();
        void onCropStarted();
        void onCropDone();
        void onAvatarSet(File file);
    }

    public ProfileImagesEditor(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        // Only non-null saved values are restored, so a missing key leaves the field unchanged.
        if (savedInstanceState.containsKey(KEY_CROPPER_OUT_FILE) && savedInstanceState.getSerializable(KEY_CROPPER_OUT_FILE) != null) {
            cropperOutFile = (File) savedInstanceState.getSerializable(KEY_CROPPER_OUT_FILE);
        }

        if (savedInstanceState.containsKey(KEY_PICKER_OUT_FILE) && savedInstanceState.getSerializable(KEY_PICKER_OUT_FILE) != null) {
            pickerOutFile = (File) savedInstanceState.getSerializable(KEY_PICKER_OUT_FILE);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(KEY_CROPPER_OUT_FILE, cropperOutFile);
        outState.putSerializable(KEY_PICKER_OUT_FILE, pickerOutFile);
    }

    /**
     * Routes by request code; if the picker or cropper was lost through recreation, a new one is
     * built with the avatar listener and the restored output file. Other codes return false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PhotoPicker.REQUEST_CODE) {
            if (picker == null) {
                picker = new PhotoPicker();
                picker.setListener(new AvatarListener());
                picker.setContext(activity);
                picker.setOutFile(pickerOutFile);
            }

            return picker.handleActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == PhotoCropper.REQUEST_CODE) {
            if (cropper == null) {
                cropper = new PhotoCropper();
                cropper.setListener(new AvatarCropListener());
                cropper.setOutFile(cropperOutFile);
            }

            return cropper.handleActivityResult(requestCode, resultCode, data);
        }

        return false;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onAvatarClicked() {
        pickPhoto(new AvatarListener());
    }

    /**
     * onPickStarted fires before launch; if creating the temp file throws, pickerOutFile keeps its
     * previous value (null the first time) and the pick still starts.
     */
    private void pickPhoto(PickPhotoListener pickPhotoListener) {
        if (listener != null) {
            listener.onPickStarted();
        }
        picker = new PhotoPicker();
        picker.setListener(pickPhotoListener);

        try {
            pickerOutFile = FileUtils.createTempImage(activity);
        } catch (IOException e) {
            e.printStackTrace();
        }

        picker.pickPhoto(activity, pickerOutFile);
    }

    /**
     * Reports onCropStarted and replaces the cropper with a new one that uses the given listener.
     */
    private void preparePhotoCrop(CropPhotoListener listener) {
        if (this.listener != null) {
            this.listener.onCropStarted();
        }
        cropper = new PhotoCropper();
        cropper.setListener(listener);
    }

    private void cropAvatar(CropPhotoListener listener, Uri photoUri) {
        preparePhotoCrop(listener);

        // Same temp-file handling as pickPhoto, so cropperOutFile may keep its previous value if
        // creation throws.
        try {
            cropperOutFile = FileUtils.createTempImage(activity);
        } catch (IOException e) {
            e.printStackTrace();
        }

        cropper.cropAvatar(activity, photoUri, cropperOutFile);
    }

    private void setAvatar(File file) {
        if (listener != null) {
            listener.onAvatarSet(file);
        }
    }

    @Nullable
    private File getFile(Uri uri) {
        return FileUtils.getFile(activity, uri);
    }

    /**
     * Shared onDone reports onCropDone after both success and failure.
     */
    private abstract class CropPhotoListener implements PhotoCropper.Listener {

        @Override
        public abstract void onPhotoCropped(File file);

        @Override
        public abstract void onPhotoCropFail(Uri uri);

        protected void onDone() {
            if (listener != null) {
                listener.onCropDone();
            }
        }

    }

    private class AvatarCropListener extends CropPhotoListener {

        @Override
        public void onPhotoCropped(File file) {
            // The avatar is set before onCropDone is reported.
            setAvatar(file);
            onDone();
        }

        @Override
        public void onPhotoCropFail(Uri uri) {
            onDone();
        }
    }

    private abstract class PickPhotoListener implements PhotoPicker.Listener {

        /**
         * Copies the content Uri into a temp file, then calls onPhotoPicked(File), which starts
         * the crop before onPickDone runs; an IOException shows INVALID_IMAGE and calls onFailed.
         */
        @Override
        public void onPhotoPicked(Uri uri) {
            ContentResolver resolver = activity.getContentResolver();
            try {
                InputStream in = resolver.openInputStream(uri);
                File tempFile = FileUtils.createTempFile(activity);
                FileOutputStream out = new FileOutputStream(tempFile);
                IOUtils.copy(in, out);
                in.close();
                out.close();
                onPhotoPicked(tempFile);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity, R.string.INVALID_IMAGE, Toast.LENGTH_LONG).show();
                onFailed();
            }
            onDone();
        }

        @Override
        public void onFailed() {
            onDone();
        }

        private void onDone() {
            if (listener != null) {
                listener.onPickDone();
            }
        }

    }

    /**
     * Links picking to cropping: every picked file is turned into a Uri and cropped with an
     * AvatarCropListener.
     */
    private class AvatarListener extends PickPhotoListener {

        @Override
        public void onPhotoPicked(File file) {
            // A camera file or the copied temp file is turned into a Uri and cropped.
            cropAvatar(new AvatarCropListener(), FileUtils.getUri(activity, file));
        }

        @Override
        public void onPhotoPicked(Uri photoUri) {
            super.onPhotoPicked(photoUri);
        }

    }
}
