/*
 * Looks up each task's size by running the prepared call at the same index and reading its
 * content-length header. Each size is reported to the task's parent group, stored in the shared
 * size map and wrapped in DownloadData. The full list is emitted once, after every call has
 * succeeded. Cancellation stops the loop and completes without emitting the list.
 */
package com.sydato.rxdownloader;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FileSizeFlowable implements Disposable, FlowableOnSubscribe<List<DownloadData>> {
  private List<DownloadTask> tasks;
  private List<Call> calls;
  private Map<DownloadTask, Long> sizeMap;
  private boolean canceled = false;

  public FileSizeFlowable(List<DownloadTask> tasks, List<Call> calls, Map<DownloadTask, Long> sizeMap) {
    this.tasks = tasks;
    this.calls = calls;
    this.sizeMap = sizeMap;
  }

  @Override
  public void subscribe(FlowableEmitter<List<DownloadData>> e) throws Exception {
    List<DownloadData> datas = new ArrayList<>();

    try {
      for (int i = 0; i < tasks.size(); i++) {
        if (e.isCancelled()) {
          e.serialize().onComplete();
          break;
        }
        // A missing header makes parseLong throw NumberFormatException, which the catch below
        // turns into DownloadFailedException.
        long fileSize = Long.parseLong(calls.get(i).execute().headers().get("content-length"));
        tasks.get(i).parentGroup.onItemSizeReceived(tasks.get(i), fileSize);
        sizeMap.put(tasks.get(i), fileSize);
        datas.add(new DownloadData(tasks.get(i), fileSize));
      }

      if (!e.isCancelled()) {
        e.serialize().onNext(datas);
        e.serialize().onComplete();
      } else {
        e.serialize().onComplete();
      }
    } catch (Exception ex) {
      if (!e.isCancelled()) {
        e.serialize().onError(new RxDownloader.DownloadFailedException(ex));
      }
    }
  }

  @Override
  public void dispose() {
    canceled = true;
  }

  public boolean isDisposed() {
    return canceled;
  }

  public void cancel() throws Exception {
    canceled = true;
  }
}
