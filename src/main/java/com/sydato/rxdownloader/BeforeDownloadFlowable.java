/*
 * Runs the task's beforeDownload hook on subscribe, then emits that task once and completes, or
 * only completes if the subscriber has already cancelled.
 */
package com.sydato.rxdownloader;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

public class BeforeDownloadFlowable implements FlowableOnSubscribe<DownloadTask> {
  private final DownloadTask task;

  public BeforeDownloadFlowable(DownloadTask task) {
    this.task = task;
  }

  @Override
  public void subscribe(FlowableEmitter<DownloadTask> e) throws Exception {
    task.beforeDownload();
    if (!e.isCancelled()) {
      e.serialize().onNext(task);
      e.serialize().onComplete();
    } else {
      e.serialize().onComplete();
    }
  }
}
