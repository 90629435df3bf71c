/*
 * Adapts a Retrofit call to the Task contract. task() runs the call and returns the body or throws
 * on an HTTP error, and action() is a no-op hook for subclasses.
 */
package com.sydato.android.thread;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A task whose work is one Retrofit call, executed synchronously on the worker thread. An
 * unsuccessful response is thrown as an IOException, so the action only ever sees a body (which
 * may be null for an empty response).
 */
public abstract class CallTask<OBJECT, DATA> implements Task<OBJECT, DATA> {

    /**
     * Should return a new Call on each invocation, since a Retrofit Call can be executed only
     * once.
     */
    public abstract Call<DATA> call();

    @Override
    public DATA task() throws Exception {
        // execute() blocks until the response arrives, so this must run on the worker thread the
        // Task contract puts task() on.
        Response<DATA> response = call().execute();
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        return response.body();
    }

    /**
     * Does nothing by default; subclasses that show the result override it.
     */
    @Override
    public void action(OBJECT object, DATA data) {
    }
}
