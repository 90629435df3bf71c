/*
 * RequestQueue calls onPreExecute, then execute until it stops returning retry, then onSuccess or
 * onError.
 */
package com.sydato.android.network.requestqueue;

/**
 * A request run by RequestQueue: onPreExecute, onSuccess and onError run on the main thread,
 * execute on the queue's worker thread.
 *
 * @param <T> the result of a successful request
 * @param <E> the error of a failed one
 */
public interface Request<T, E> {

    void onPreExecute();

    /**
     * Returns Response.success, Response.error, or Response.retry to be run again later.
     */
    Response<T, E> execute();

    void onSuccess(T result);

    void onError(E error);
}
