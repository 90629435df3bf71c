/*
 * Immutable outcome value; status picks which of result or error is meaningful.
 */
package com.sydato.android.network.requestqueue;

/**
 * The outcome of one run of a Request: a result, an error, or a request to run it again later.
 */
public class Response<T, E> {

    public enum Status {
        SUCCESS,
        ERROR,
        RETRY
    }

    private final Status status;
    private final T result;
    private final E error;

    /**
     * Private so only the factories build one, keeping status and payload consistent.
     */
    private Response(Status status, T result, E error) {
        this.status = status;
        this.result = result;
        this.error = error;
    }

    public static <T, E> Response<T, E> success(T result) {
        return new Response<>(Status.SUCCESS, result, null);
    }

    public static <T, E> Response<T, E> error(E error) {
        return new Response<>(Status.ERROR, null, error);
    }

    /**
     * Typically for network failures: the queue runs the request again after a delay.
     */
    public static <T, E> Response<T, E> retry() {
        return new Response<>(Status.RETRY, null, null);
    }

    public Status getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status == Status.SUCCESS;
    }

    public boolean isError() {
        return status == Status.ERROR;
    }

    public boolean isRetry() {
        return status == Status.RETRY;
    }

    /**
     * Null for error and retry responses, and for a success built with null.
     */
    public T getResult() {
        return result;
    }

    public E getError() {
        return error;
    }
}
