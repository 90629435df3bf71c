/*
 * Wraps one task or a list of tasks as a DownloadGroup with no hooks of its own, copying them into
 * its own list, which getTasks returns as is.
 */
package com.sydato.rxdownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WrappingDownloadGroup extends DownloadGroup {
  private List<DownloadTask> tasks = new ArrayList<>();

  WrappingDownloadGroup(DownloadTask task) {
    this.tasks.add(task);
  }

  WrappingDownloadGroup(List<DownloadTask> tasks) {
    this.tasks.addAll(tasks);
  }

  @Override
  public List<DownloadTask> getTasks() throws IOException {
    return tasks;
  }
}
