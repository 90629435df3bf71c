package com.sydato.rxdownloader;

/**
 * Represents fetch progress for a specific {@link DownloadTask}.
 */
public class FileProgress {
  private DownloadTask task;
  private long delta;

  /**
   * @param task The {@link DownloadTask} that has received fetch progress.
   * @param delta The number of bytes fetched last.
   */
  FileProgress(DownloadTask task, long delta) {
    this.task = task;
    this.delta = delta;
  }

  public DownloadTask getTask() {
    return task;
  }

  public long getDelta() {
    return delta;
  }
}
