package com.sydato.rxdownloader;

import io.reactivex.g_2;
import io.reactivex.h_2;

public class BeforeDownloadFlowable implements h_2<DownloadTask> {
  private final DownloadTask task;

  public BeforeDownloadFlowable(DownloadTask task) {
    this.task = task;
  }

  @Override
  public void subscribe(g_2<DownloadTask> e) throws Exception {
    // The task's own hook runs before the emitter is checked, so it fires even if the subscriber
    // already cancelled.
    task.beforeDownload();
    if (!e.b()) {
      e.c().a(task);
      e.c().a();
    } else {
      e.c().a();
    }
  }
}
