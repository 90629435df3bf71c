package com.sydato.rxdownloader;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.reactivestreams.Publisher;

/**
 * Class to perform file downloads in a reactive fashion.
 *
 * The {@code download} method returns a {@link Builder} each time it is called;
 * its {@code build} method returns a {@link Flowable} that reports download progress.
 */
public class RxDownloader {
  private static RxDownloader INSTANCE;

  private Scheduler executionScheduler;
  private Scheduler notificationScheduler;
  private int maxConcurrency;
  private OkHttpClient client;

  /**
   * Initialize and set up downloader configuration and resources.
   *
   * @param executionScheduler The scheduler to perform computational work on (like the download operations).
   * @param notificationScheduler The sceduler to notify progress on.
   * @param maxConcurrency The number of concurrent downloads allowed.
   */
  public static void init(Scheduler executionScheduler, Scheduler notificationScheduler, int maxConcurrency) {
    // Builds a default HTTP client from a fresh builder.
    init(executionScheduler, notificationScheduler, new OkHttpClient.Builder().build(), maxConcurrency);
  }

  /**
   * Initialize and set up downloader configuration and resources.
   *
   * @param executionScheduler The scheduler to perform computational work on (like the download operations).
   * @param notificationScheduler The sceduler to notify progress on.
   * @param maxConcurrency The number of concurrent downloads allowed.
   * @param client The {@link okhttp3.OkHttpClient} to consume.
   */
  public static void init(Scheduler executionScheduler,
      Scheduler notificationScheduler, OkHttpClient client, int maxConcurrency) {
    RxDownloader.INSTANCE = new RxDownloader(executionScheduler, notificationScheduler, client, maxConcurrency);
  }

  /**
   *
   * @return A {@link RxDownloader} instance, or null if init was not called.
   */
  public static RxDownloader getInstance() {
    return INSTANCE;
  }

  /**
   * Start a new download.
   *
   * @return A {@link Builder} that can be used to set up the download.
   */
  public Builder download() {
    return new Builder(this);
  }

  private RxDownloader(Scheduler executionScheduler,
      Scheduler notificationScheduler, OkHttpClient client, int maxConcurrency) {
    this.executionScheduler = executionScheduler;
    this.notificationScheduler = notificationScheduler;
    this.maxConcurrency = maxConcurrency;
    this.client = client;
  }

  /**
   * Pipeline: expand groups into tasks, run before-hooks, fetch sizes, download each file, then
   * total the progress. The output is throttled to steps of at least 1%.
   */
  private Flowable<DownloadProgress> downloadFiles(List<DownloadGroup> taskGroups) {
    final Map<DownloadTask, Long> sizeMap = new HashMap<>();
    final Map<DownloadTask, Long> deltaMap = new HashMap<>();

    final RxDownloader downloader = this;
    return Flowable.just(taskGroups)
        .flatMap((Function<List<DownloadGroup>, Publisher<List<DownloadTask>>>) groups -> {
          List<DownloadTask> tasks = new ArrayList<>();
          for (DownloadGroup group : groups) {
            List<DownloadTask> tasksInternal = new ArrayList<>();
            try {
              // A group whose task list cannot be read fails the whole flow instead of being
              // skipped.
              tasksInternal.addAll(group.getTasks());
            } catch (IOException e) {
              return Flowable.error(new DownloadFailedException(e));
            }

            // Registers the tasks before parent pointers are set; the cleanup bookkeeping depends
            // on both.
            group.setTasksInternal(tasksInternal);

            for (DownloadTask t : tasksInternal) {
              t.setParentGroup(group);
            }

            tasks.addAll(tasksInternal);
          }
          return Flowable.just(tasks);
        })
        .doOnNext((List<DownloadTask> downloadTasks) -> {
          downloader.executeBeforeDownload(downloadTasks);
        })
        .flatMap((List<DownloadTask> downloadTasks) -> downloader.getFileSize(downloadTasks, sizeMap), getMaxConcurrency())
        .flatMapIterable(downloadData -> downloadData)
        .flatMap(downloadData -> downloader.download(downloadData, deltaMap), getMaxConcurrency())
        .observeOn(getExecutionScheduler())
        .flatMap(new Function<FileProgress, Flowable<DownloadProgress>>() {
          // Running byte count across all files. The total is re-summed on each emission, because
          // sizes may still be arriving.
          private long downloaded = 0;
          @Override
          public Flowable<DownloadProgress> apply(FileProgress fileProgress) throws Exception {
            downloaded += fileProgress.getDelta();
            long totalSize = downloader.sum(sizeMap.values());
            return Flowable.just(new DownloadProgress(totalSize, downloaded));
          }
        }, getMaxConcurrency())
        .doOnError(new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            throwable.printStackTrace();
            // On an error or a cancellation, every task is cancelled and cleaned up through its
            // group.
            downloader.cancelAll(taskGroups);
          }
        })
        .doOnCancel(() -> {
          downloader.cancelAll(taskGroups);
        })
        .filter(new Predicate<DownloadProgress>() {
          // Passes an update once progress has grown by at least 0.01 since the last one passed,
          // or when it reaches exactly 1.0. The initial value of -0.01 lets the first update
          // through.
          private final static float MIN_DELTA = 0.01f;
          private float lastProgress = -MIN_DELTA;
          @Override
          public boolean test(DownloadProgress downloadProgress) throws Exception {
            if (downloadProgress.getProgress() - lastProgress >= MIN_DELTA
                || downloadProgress.getProgress() == 1.0) {
              lastProgress = downloadProgress.getProgress();
              return true;
            } else {
              return false;
            }
          }
        })
        .observeOn(getNotificationScheduler())
        .subscribeOn(getExecutionScheduler());
  }

  /**
   * Cleaning up through the group means the group's own cleanUp runs once all of its tasks are
   * done.
   */
  private void cancelAll(List<DownloadGroup> groups) {
    for (DownloadGroup group : groups) {
      for (DownloadTask task : group.getTasksInternal()) {
        task.cancel();
        task.parentGroup.onItemCleanUp(task);
      }
    }
  }

  private long sum(Collection<Long> data) {
    long result = 0;
    for (long i : data) {
      result += i;
    }
    return result;
  }

  private void executeBeforeDownload(List<DownloadTask> downloadTasks) throws IOException {
    for (DownloadTask task : downloadTasks) {
      try {
        task.parentGroup.onItemBeforeDownload(task);
      } catch (IOException e) {
        throw new DownloadFailedException(e);
      }
    }
  }

  private Flowable<List<DownloadData>> getFileSize(List<DownloadTask> downloadTasks,
      Map<DownloadTask, Long> sizeMap) {
    List<Call> calls = new ArrayList<>();

    for (DownloadTask task : downloadTasks) {
      calls.add(getSize(task.getUrl(), task.getHeaders()));
    }

    FileSizeFlowable flowable = new FileSizeFlowable(downloadTasks, calls, sizeMap);
    return Flowable.create(flowable, BackpressureStrategy.LATEST);
  }

  private Call getSize(String url, Map<String, String> headers) {
    Request request = new Request.Builder()
        .head()
        .headers(headersFromMap(headers))
        .url(url)
        .build();
    return client.newCall(request);
  }

  private Call getFile(DownloadData data) {
    Request request = new Request.Builder()
        .get()
        .headers(headersFromMap(data.getTask().getHeaders()))
        .url(data.getTask().getUrl())
        .build();

    return client.newCall(request);
  }

  private Flowable<FileProgress> download(DownloadData downloadData, Map<DownloadTask, Long> deltaMap) {
    return Flowable.create(new FileDownloadFlowable(downloadData, getFile(downloadData), deltaMap),
        BackpressureStrategy.BUFFER);
  }

  private Scheduler getExecutionScheduler() {
    return executionScheduler;
  }

  private Scheduler getNotificationScheduler() {
    return notificationScheduler;
  }

  private int getMaxConcurrency() {
    return maxConcurrency;
  }

  private Headers headersFromMap(Map<String, String> map) {
    Headers.Builder builder = new Headers.Builder();

    for (String key : map.keySet()) {
      builder.add(key, map.get(key));
    }

    return builder.build();
  }

  /**
   * Wraps any failure in the flow, including IO, HTTP and parsing errors.
   */
  public static class DownloadFailedException extends RuntimeException {
    public DownloadFailedException() {
      super("Download failed!");
    }

    public DownloadFailedException(Exception e) {
      super("Download failed!", e);
    }
  }

  public static class DownloadCancelledException extends RuntimeException {
  }

  public class Builder {
    private List<DownloadGroup> groups = new ArrayList<>();
    private RxDownloader downloader;

    Builder(RxDownloader downloader) {
      this.downloader = downloader;
    }

    /**
     * Adds a download task to this builder.
     *
     * @param task {@link DownloadTask} to add.
     * @return {@link Builder} for chaining.
     */
    public Builder addTask(DownloadTask task) {
      // A single task gets its own group, so group hooks run for that task alone.
      groups.add(new WrappingDownloadGroup(task));
      return this;
    }

    /**
     * Adds a list of download tasks to this builder.
     *
     * @param tasks List of {@link DownloadTask}s to add.
     * @return {@link Builder} for chaining.
     */
    public Builder addTasks(List<DownloadTask> tasks) {
      groups.add(new WrappingDownloadGroup(tasks));
      return this;
    }

    /**
     * Add a {@link DownloadGroup} to this builder.
     *
     * @param group {@link DownloadGroup} to add.
     * @return {@link Builder} for chaining.
     */
    public Builder addGroup(DownloadGroup group) {
      groups.add(group);
      return this;
    }

    /**
     * Build a {@link Flowable} from this builder.
     *
     * @return {@link Flowable} representing the download flow.
     */
    public Flowable<DownloadProgress> build() {
      // Each call builds a new flow over the same groups list.
      return downloader.downloadFiles(groups);
    }
  }
}
