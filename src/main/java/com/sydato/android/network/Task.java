/*
 * Wraps one AsyncTask so subclasses write plain hook methods instead. The wrapped task forwards
 * each AsyncTask phase to the matching hook and keeps the returned value in result. Cancellation
 * is shared with it: cancel marks it, execute polls it, and AsyncTask then picks onCancelled over
 * onPostExecute.
 */
package com.sydato.android.network;

import android.os.AsyncTask;

/**
 * A piece of background work with main-thread hooks before and after it. onPreExecute and
 * onPostExecute run on the main thread and execute on a worker thread; a task runs at most once.
 */
public abstract class Task<T> {

    /**
     * Created once with the Task, so a second queue or queueSerial throws, as AsyncTask allows
     * only one execute.
     */
    private final AsyncTask<Void, Void, T> asyncTask = new AsyncTask<Void, Void, T>() {
        @Override
        protected void onPreExecute() {
            Task.this.onPreExecute();
        }

        @Override
        protected T doInBackground(Void... params) {
            try {
                return Task.this.execute();
            } catch (Cancelled cancelled) {
                // The task stopped itself; it ends as cancelled and onPostExecute is skipped.
                cancel(false);
                return null;
            }
        }

        @Override
        protected void onPostExecute(T t) {
            // Stored before the hook so getResult already holds the value inside onPostExecute.
            result = t;
            Task.this.onPostExecute();
        }

        @Override
        protected void onCancelled(T t) {
            // Receives whatever execute returned, or null when execute threw Cancelled.
            result = t;
            Task.this.onCancelled();
        }
    };

    private T result;

    /**
     * Runs alongside other tasks.
     */
    public void queue() {
        // The shared AsyncTask pool runs tasks in parallel.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs after every task queued serially before it.
     */
    public void queueSerial() {
        // SERIAL_EXECUTOR is shared process-wide, so this waits behind every serial AsyncTask, not
        // just Tasks.
        asyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * A running execute is not interrupted; it can check isCancelled or call checkCancelled.
     * onPostExecute is then not called, onCancelled is.
     */
    public void cancel() {
        asyncTask.cancel(false);
    }

    public boolean isCancelled() {
        return asyncTask.isCancelled();
    }

    /**
     * Throws Cancelled once cancel has been called, so execute can stop between steps.
     */
    protected void checkCancelled() throws Cancelled {
        if (isCancelled()) throw new Cancelled();
    }

    /**
     * What execute returned; null until onPostExecute.
     */
    protected T getResult() {
        return result;
    }

    protected void onPreExecute() {
    }

    protected abstract T execute() throws Cancelled;

    protected void onPostExecute() {
    }

    protected void onCancelled() {
    }

    /**
     * Thrown from execute to stop a task that was cancelled.
     */
    public static class Cancelled extends Exception {

        public Cancelled() {
            super("Task cancelled");
        }
    }
}
