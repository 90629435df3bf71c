/*
 * Wraps an AsyncTask so subclasses get typed callbacks. The worker returns either the body or a
 * parsed ErrorResponse as a plain Object, and a failed flag set on the worker tells onPostExecute
 * which of the two it received. Only RetrofitError is turned into onError.
 */
package com.sydato.android.network;

import android.os.AsyncTask;

import com.sydato.android.model.ErrorResponse;
import com.sydato.android.util.ErrorResponseUtil;

import support_retrofit.RetrofitError;

/**
 * Runs the ApiRequest from getRequest on a worker thread and reports on the main thread: onStart
 * first, then onSuccess with the body, onError with the parsed error, or onCancel when cancelled.
 */
public abstract class ApiRequestAsync<T> {

    /**
     * Holds only the latest run; after a second execute, cancel reaches only the newer one.
     */
    private Runner runner;

    protected abstract ApiRequest<T> getRequest();

    protected abstract void onStart();

    protected abstract void onSuccess(T result);

    protected abstract void onError(ErrorResponse error);

    protected abstract void onCancel();

    /**
     * Must be called on the main thread. Calling it again while a run is going starts another
     * run.
     */
    public void execute(AccountApi api) {
        runner = new Runner(api);
        // The thread pool executor lets runs go in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor.
        runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The running call is not interrupted, but only onCancel is reported.
     */
    public void cancel() {
        if (runner != null) {
            runner.cancel(false);
        }
    }

    private class Runner extends AsyncTask<Void, Void, Object> {
        private final AccountApi api;
        private ApiRequest<T> request;
        private boolean failed;

        Runner(AccountApi api) {
            this.api = api;
        }

        @Override
        protected void onPreExecute() {
            // Asked for on the main thread, so the subclass can read its fields safely.
            request = getRequest();
            onStart();
        }

        @Override
        protected Object doInBackground(Void... params) {
            try {
                return request.execute(api);
            } catch (RetrofitError error) {
                // Set before the parsed error is returned, so onPostExecute can tell an error from
                // a result, since both arrive as Object.
                failed = true;
                return ErrorResponseUtil.parseError(error);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object result) {
            // AsyncTask calls onPostExecute only for a run that was not cancelled; a cancelled run
            // goes to onCancelled instead.
            if (failed) {
                onError((ErrorResponse) result);
            } else {
                onSuccess((T) result);
            }
        }

        @Override
        protected void onCancelled(Object result) {
            onCancel();
        }
    }
}
