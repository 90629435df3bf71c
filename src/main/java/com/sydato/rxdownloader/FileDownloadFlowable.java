/*
 * Streams one task's HTTP response body into its output file in fixed-size chunks, creating the
 * file and missing parent directories first. Each chunk is reported to the task's parent group,
 * and a FileProgress is emitted for every chunk except the last. Copying stops at the size
 * recorded in DownloadData, or sooner if the body runs out. If the subscriber or the task is
 * cancelled, the streams are closed and the task goes to group cleanup instead of completing. The
 * last chunk's delta goes out with the completion event, which also runs the group's
 * after-download bookkeeping.
 */
package com.sydato.rxdownloader;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class FileDownloadFlowable implements Disposable, FlowableOnSubscribe<FileProgress> {
  /**
   * Bytes copied per loop pass and per progress event, except for a shorter final chunk.
   */
  private static final int CHUNK_SIZE = 4096;

  private DownloadData data;
  private Call call;
  private BufferedSource source;
  private BufferedSink sink;
  private boolean disposed = false;

  public FileDownloadFlowable(DownloadData data, Call call, Map<DownloadTask, Long> sizeMap) {
    this.data = data;
    this.call = call;
  }

  @Override
  public void subscribe(FlowableEmitter<FileProgress> e) throws Exception {
    if (e.isCancelled()) return;

    if (!data.getTask().getOutFile().exists()) {
      if (!data.getTask().getOutFile().getParentFile().exists()) {
        if (!data.getTask().getOutFile().getParentFile().mkdirs()) {
          if (!e.isCancelled()) {
            e.serialize().onError(new RxDownloader.DownloadFailedException(
                new IOException("Failed to create parent directory for download!")));
          }
        }
      }
      if (!data.getTask().getOutFile().createNewFile()) {
        if (!e.isCancelled()) {
          e.serialize().onError(new RxDownloader.DownloadFailedException(
              new IOException("Failed to create outfile for download!")));
        }
      }
    }

    boolean cancelled = false;
    long totalWritten = 0;
    long delta = 0;

    try {
      Response response = call.execute();
      sink = Okio.buffer(Okio.sink(data.getTask().getOutFile()));
      source = Okio.buffer(response.body().source());

      // The size from the earlier HEAD request bounds the copy even if the body is longer.
      while (totalWritten < data.getTotalSize() && !source.exhausted()) {
        if (e.isCancelled() || data.getTask().isCancelled()) {
          source.close();
          sink.close();

          // Skip the completion step once the task has been cleaned up
          cancelled = true;
          // Group cleanup deletes this task's partial output file and skips tasks it has already
          // cleaned.
          data.getTask().parentGroup.onItemCleanUp(data.getTask());
          break;
        }

        // With a total of 10000 bytes, two full passes write 8192 bytes, then 10000 - 8192 = 1808
        // bytes, after which totalWritten equals the total and the loop ends.
        if (data.getTotalSize() - totalWritten >= CHUNK_SIZE) {
          sink.write(source, CHUNK_SIZE);
          delta = CHUNK_SIZE;
          totalWritten += CHUNK_SIZE;
        } else {
          delta = data.getTotalSize() - totalWritten;
          sink.write(source, delta);
          totalWritten = data.getTotalSize();
        }
        // The final chunk is not emitted here; it is emitted by the completion update below.
        data.getTask().parentGroup.onItemProgressChanged(data.getTask(),
            data.getTotalSize(), totalWritten, delta);
        if (totalWritten < data.getTotalSize()) {
          update(e, delta, false);
        }
      }

      // The sink is flushed before closing so buffered bytes reach the file; delta still holds the
      // last chunk's size.
      if (!cancelled) {
        source.close();
        sink.flush();
        sink.close();
        update(e, delta, true);
      }
    } catch (Exception ex) {
      if (!e.isCancelled()) {
        e.serialize().onError(new RxDownloader.DownloadFailedException(ex));
      }
    }
  }

  /**
   * Each call emits one FileProgress. On completion it runs the parent group's after-download step
   * before completing, and skips both if the subscriber has cancelled.
   */
  public void update(FlowableEmitter<FileProgress> e, long delta, boolean complete) throws IOException {
    if (!e.isCancelled()) {
      e.serialize().onNext(new FileProgress(data.getTask(), delta));
    }
    if (complete) {
      if (!e.isCancelled()) {
        data.getTask().parentGroup.onItemAfterDownload(data.getTask());
        e.serialize().onComplete();
      }
    }
  }

  @Override
  public void dispose() {
    disposed = true;
  }

  public boolean isDisposed() {
    return disposed;
  }

  public void cancel() throws Exception {
    disposed = true;
  }
}
