package com.sydato.rxdownloader;

import java.io.IOException;

/**
 * Something that can be downloaded: a single file (DownloadTask) or a group of them
 * (DownloadGroup). All callbacks are made on a worker thread.
 */
public interface Downloadable {

    /**
     * Called before any bytes are fetched.
     */
    void beforeDownload() throws IOException;

    /**
     * Called once every byte has been written.
     */
    void afterDownload() throws IOException;

    /**
     * Called once the total size to download is known.
     */
    void onSizeReceived(long totalBytes);

    /**
     * Called as bytes arrive: the total size, the bytes written so far and the bytes written since
     * the previous call.
     */
    void onProgressChanged(long totalSize, long bytesCompleted, long bytesDelta);

    /**
     * Removes whatever a failed or cancelled download left behind.
     */
    void cleanUp();
}
