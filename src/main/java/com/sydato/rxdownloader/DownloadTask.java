package com.sydato.rxdownloader;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * A class to represent an individual file download.
 *
 * All events in this task are called in a worker thread.
 */
public class DownloadTask implements Downloadable {
  private String url;
  private final File outFile;
  private final Map<String, String> headers;

  /**
   * Set by the downloader before any event is routed; events go through the group, not straight to
   * the task.
   */
  DownloadGroup parentGroup;

  private boolean cancelled = false;
  private boolean cleanedUp = false;

  public DownloadTask(String url, File outFile, Map<String, String> headers) {
    this.url = url;
    this.outFile = outFile;
    this.headers = headers;
  }

  public DownloadTask(String url, File outFile) {
    this(url, outFile, Collections.<String, String>emptyMap());
  }

  /**
   * @return This task's HTTP headers.
   */
  public Map<String, String> getHeaders() {
    return headers;
  }

  /**
   * @return The URL of the file associated with this task.
   */
  public String getUrl() {
    return url;
  }

  /**
   * @return The outfile to store this file in.
   */
  public File getOutFile() {
    return outFile;
  }

  @Override
  public void afterDownload() throws IOException {
  }

  @Override
  public void beforeDownload() throws IOException {
  }

  @Override
  public void onProgressChanged(long fileSize, long downloadedBytes, long deltaBytes) {
  }

  @Override
  public void onSizeReceived(long totalBytes) {
  }

  /**
   * Marks the task cleaned up even if deleting the output file fails. An output file that cannot
   * be deleted throws an unchecked exception.
   */
  @Override
  public void cleanUp() {
    cleanedUp = true;
    if (outFile.exists() && !outFile.delete()) {
      throw new CleanupFailedException();
    }
  }

  void setParentGroup(DownloadGroup parentGroup) {
    this.parentGroup = parentGroup;
  }

  boolean isCancelled() {
    return cancelled;
  }

  void cancel() {
    cancelled = true;
  }

  /**
   * Thrown from cleanUp when an existing output file survives deletion.
   */
  private static class CleanupFailedException extends RuntimeException {
  }
}
