/*
 * OkHttp reads contentType and contentLength for the request headers, then calls writeTo. writeTo
 * streams the file into the sink in fixed chunks and works out a percentage after each one. Every
 * listener call goes through a main-looper Handler created per writeTo, so it runs on the main
 * thread in the order it was posted.
 */
package com.sydato.android.rest.request;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * A file request body that reports how much of the file has been written, as a percentage, to an
 * UploadCallback on the main thread.
 */
public class FileRequestBodyWithProgress extends RequestBody {

    /**
     * Bytes per read, which sets how often progress is computed: a 1 MB file takes 512 reads.
     */
    private static final int DEFAULT_BUFFER_SIZE = 2048;

    private final File file;
    private final String contentType;
    private final UploadCallback listener;

    /**
     * A null listener makes this a plain file body.
     */
    public FileRequestBodyWithProgress(File file, String contentType, UploadCallback listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        // A null content type gives a null MediaType without calling parse.
        return contentType != null ? MediaType.parse(contentType) : null;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = file.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        Handler handler = new Handler(Looper.getMainLooper());
        long uploaded = 0;
        int lastPercent = -1;

        InputStream in = new FileInputStream(file);
        try {
            int read;
            // An empty file never enters the loop, so it gets no progress post, only onFinish.
            while ((read = in.read(buffer)) != -1) {
                uploaded += read;
                sink.write(buffer, 0, read);

                // Only whole-percent changes are posted, so a large file does not flood the main
                // thread.
                int percent = fileLength > 0 ? (int) (100 * uploaded / fileLength) : 100;
                // With a 10,000-byte file the first chunk gives 100 * 2048 / 10000 = 20 and the
                // fifth gives 100. Because lastPercent starts at -1, the first chunk is always
                // posted.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    handler.post(new ProgressUpdater(percent));
                }
            }
        } catch (IOException e) {
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError();
                    }
                });
            }
            // Rethrown after the post so that OkHttp still fails the call; the finally block
            // closes the stream either way.
            throw e;
        } finally {
            in.close();
        }

        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish();
                }
            });
        }
    }

    /**
     * Holds one percent value, so each post delivers the number from the moment it was queued.
     */
    private class ProgressUpdater implements Runnable {
        private final int percent;

        ProgressUpdater(int percent) {
            this.percent = percent;
        }

        @Override
        public void run() {
            if (listener != null) {
                listener.onProgressUpdate(percent);
            }
        }
    }

    public interface UploadCallback {
        /**
         * @param percentage how much of the file has been written, from 0 to 100.
         */
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }
}
