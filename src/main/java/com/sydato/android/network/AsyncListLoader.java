/*
 * Subclasses do the loading in doInBackground. AsyncTask then runs onPostExecute on the main
 * thread, and that passes the list to the listener. A null listener drops the result.
 */
package com.sydato.android.network;

import android.os.AsyncTask;

import java.util.List;

/**
 * Loads a list in doInBackground and hands it to the listener on the main thread.
 */
public abstract class AsyncListLoader<T> extends AsyncTask<Void, Void, List<T>> {

    public interface Listener<T> {
        void onListLoaded(List<T> list);
    }

    private final Listener<T> listener;

    public AsyncListLoader(Listener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(List<T> list) {
        if (listener != null) {
            listener.onListLoaded(list);
        }
    }
}
