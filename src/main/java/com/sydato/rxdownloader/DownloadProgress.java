package com.sydato.rxdownloader;

/**
 * Represents download progress for a set of {@link DownloadTask}s.
 */
public class DownloadProgress {
  private final long totalSizeBytes;
  private final long bytesDownloaded;

  /**
   * @param totalSizeBytes Size of all files in the set in bytes.
   * @param bytesDownloaded Number of bytes downloaded thus far.
   */
  DownloadProgress(long totalSizeBytes, long bytesDownloaded) {
    this.totalSizeBytes = totalSizeBytes;
    this.bytesDownloaded = bytesDownloaded;
  }

  public long getTotalSizeBytes() {
    return totalSizeBytes;
  }

  public long getBytesDownloaded() {
    return bytesDownloaded;
  }

  /**
   * With a total size of 0 this yields NaN or infinity instead of a fraction.
   */
  public float getProgress() {
    return (float) bytesDownloaded / (float) totalSizeBytes;
  }

  /**
   * Two progress values are equal when both fields match; hashCode is inherited and not
   * overridden.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (obj == null || !(obj instanceof DownloadProgress)) {
      return false;
    } else {
      DownloadProgress progress = (DownloadProgress) obj;
      return getTotalSizeBytes() == progress.getTotalSizeBytes() && getBytesDownloaded() == progress.getBytesDownloaded();
    }
  }
}
