package com.sydato.rxdownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class to represent a group of related {@link DownloadTask}s.
 *
 * The methods of this class are similar to those in DownloadTask, except
 * that any 'before' methods will only be called when the FIRST task in this
 * group is about to be downloaded, and the corresponding 'after' methods will be
 * called only when the group's LAST task has been downloaded.
 *
 * In addition, the onSizeReceived and onProgressChanged methods will be called
 * with group-level numbers, and not per-task numbers.
 */

public abstract class DownloadGroup implements Downloadable {
  /**
   * This internal tasks list get wired with pointers to the containing groups and
   * used for internal bookkeeping purposes.
   */
  private List<DownloadTask> tasksInternal = new ArrayList<>();
  /**
   * Tracks which member tasks have been cleaned up; the group's own cleanUp fires once every entry
   * is true.
   */
  private Map<DownloadTask, Boolean> cleanUpMap = new HashMap<>();

  /**
   * Guards the group-level beforeDownload so only the first member task to start triggers it.
   */
  private boolean beforeDownloadOnce = false;

  private int sizeReceivedCount = 0;
  private int afterDownloadCount = 0;

  private long downloadSize = 0;
  private long downloadedAmount = 0;

  /**
   * Each task MUST be provided here.
   * @return All download tasks.
   */
  public abstract List<DownloadTask> getTasks() throws IOException;

  @Override
  public void beforeDownload() throws IOException {
  }

  @Override
  public void afterDownload() throws IOException {
  }

  @Override
  public void onSizeReceived(long totalBytes) {
  }

  @Override
  public void onProgressChanged(long totalSize, long bytesCompleted, long bytesDelta) {
  }

  @Override
  public void cleanUp() {

  }

  /**
   * Group hook runs before the task hook, and only on the first call for this group.
   */
  void onItemBeforeDownload(DownloadTask task) throws IOException {
    if (!beforeDownloadOnce) {
      beforeDownload();
      beforeDownloadOnce = true;
    }
    task.beforeDownload();
  }

  /**
   * The group's afterDownload fires when the count reaches the member count; with three tasks, on
   * the third completion.
   */
  void onItemAfterDownload(DownloadTask task) throws IOException {
    task.afterDownload();
    afterDownloadCount += 1;
    if (afterDownloadCount == tasksInternal.size()) {
      afterDownload();
    }
  }

  void onItemCleanUp(DownloadTask task) {
    // A task not registered through setTasksInternal has no entry here, and unboxing the missing
    // value throws. A repeat call for the same task returns early.
    if (cleanUpMap.get(task)) return;

    cleanUpMap.put(task, true);
    task.cleanUp();
    boolean allComplete = true;
    for (DownloadTask aTask : cleanUpMap.keySet()) {
      allComplete &= cleanUpMap.get(aTask);
    }

    if (allComplete) {
      cleanUp();
    }
  }

  /**
   * The group total is reported once, after every member has reported a size; two files of 100 and
   * 300 bytes give 400.
   */
  void onItemSizeReceived(DownloadTask task, long sizeBytes) {
    task.onSizeReceived(sizeBytes);
    sizeReceivedCount += 1;
    downloadSize += sizeBytes;
    if (sizeReceivedCount == tasksInternal.size()) {
      onSizeReceived(downloadSize);
    }
  }

  void onItemProgressChanged(DownloadTask task, long fileSize, long downloadedBytes, long deltaBytes) {
    task.onProgressChanged(fileSize, downloadedBytes, deltaBytes);
    // The running total is reported against downloadSize, which is only complete once all sizes
    // have arrived.
    downloadedAmount += deltaBytes;
    onProgressChanged(downloadSize, downloadedAmount, deltaBytes);
  }

  /**
   * Every member starts as not cleaned up, so the group cleanUp waits for all of them.
   */
  void setTasksInternal(List<DownloadTask> tasksInternal) {
    this.tasksInternal = tasksInternal;
    for (DownloadTask task : tasksInternal) {
      cleanUpMap.put(task, false);
    }
  }

  List<DownloadTask> getTasksInternal() {
    return tasksInternal;
  }
}
