/*
 * An unchanging pairing of a download task with its total size, both fixed at construction;
 * nothing here checks or computes either value.
 */
package com.sydato.rxdownloader;

/**
 * A download task together with the size of its file, learnt before the download starts.
 */
public class DownloadData {

    private final DownloadTask task;
    private final long totalSize;

    public DownloadData(DownloadTask task, long totalSize) {
        this.task = task;
        this.totalSize = totalSize;
    }

    public DownloadTask getTask() {
        return task;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
