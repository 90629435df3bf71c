/*
 * Saves a bitmap as a JPEG off the main thread, has the media scanner index the file, and shows a
 * toast on the main thread with the result. saveToSdCard creates the folder if needed, writes the
 * file, and on success starts a SingleFileScanner. The scanner connects, scans its one path in the
 * connect callback, and disconnects when that path's scan completes.
 */
package com.sydato.android.feature.photos.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sydato.android.R;

import java.io.File;
import java.io.FileOutputStream;

public class SavePhotoUtil {


    public static void saveToSdCard(Context context, Bitmap bitmap, String folderName, String filename){
        new SavePhotoTask(context, bitmap, folderName, filename).execute();
    }

    /**
     * mkdir creates only the last level of the path, so parent folders must already exist. The
     * File is returned whether or not the folder was made.
     */
    public static File makeDirectory(String dir_path){
        File dir = new File(dir_path);
        if(!dir.exists())
            dir.mkdir();
        return dir;
    }

    private static class SavePhotoTask extends AsyncTask<Void, Void, Boolean> {
        Context context;
        Bitmap bitmap;
        String folderName;
        String fileName;

        private SavePhotoTask(Context context, Bitmap bitmap, String folderName, String fileName){
            this.context = context;
            this.bitmap = bitmap;
            this.folderName = folderName;
            this.fileName = fileName;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            File dir = makeDirectory(folderName);

            // ".jpeg" is added to the given name, so callers pass the name without an extension.
            File file = new File(dir, fileName + ".jpeg");

            try {
                FileOutputStream fos = new FileOutputStream(file);
                // Quality 100 is the highest JPEG quality setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e){
                e.printStackTrace();
                return false;
            }
            // The scan starts only after the file is fully written and closed.
            SavePhotoUtil.SingleFileScanner.getInstance(file.getAbsolutePath(), context).scanFile();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean){
                // The success toast formats the folder's string resource into the completed
                // message.
                Toast.makeText(context, String.format(context.getString(R.string.DOWNLOAD_PHOTO_COMPLETED), context.getString(R.string.DOWNLOAD_PHOTO_FOLDER)), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.DOWNLOAD_PHOTO_ERROR, Toast.LENGTH_SHORT).show();
            }
        }
    }


    public static class SingleFileScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection connection;
        private String absoluteFilePath;

        private SingleFileScanner(String filePath){
            absoluteFilePath = filePath;
        }

        /**
         * The connection and the scanner refer to each other, so the connection's callbacks reach
         * this scanner.
         */
        public static SingleFileScanner getInstance(String filePath, Context context){
            SingleFileScanner scanner = new SingleFileScanner(filePath);
            scanner.setScanner(new MediaScannerConnection(context, scanner));

            return scanner;
        }

        /**
         * connect returns before the service is bound. The scan itself starts in
         * onMediaScannerConnected.
         */
        public void scanFile(){
            if (connection == null){
                return;
            }
            connection.connect();
        }

        public void setScanner(MediaScannerConnection mediaScannerConnection){
            connection = mediaScannerConnection;
        }

        @Override
        public void onMediaScannerConnected() {
            connection.scanFile(absoluteFilePath, null);
        }

        @Override
        public void onScanCompleted(String s, Uri uri) {
            // Disconnects only when the completed path equals the one this scanner asked for.
            if (s.equals(absoluteFilePath) && connection.isConnected()){
                connection.disconnect();
            }
        }
    }
}
