/* Stand-in under the shortened name com.google.android.gms.common.api.d: the Play services API
   client (GoogleApiClient). Places search is a host service answered in memory, so the client
   only keeps the APIs added and whether it is connected; an auto-managed client connects as soon
   as it is built. Nested: a_2 = its Builder, c_2 = OnConnectionFailedListener, plus the API key,
   pending-result and status types its calls hand back. */
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class d {

    /** Told when the client cannot connect (OnConnectionFailedListener). */
    public interface c_2 {
        void onConnectionFailed(@NonNull ConnectionResult connectionResult);
    }

    /** Names an API that can be added to a client (Api). */
    public static final class ApiKey {
        private final String name;

        public ApiKey(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** The outcome of a call (Status), handing on to the served Status. */
    public static final class ResultStatus {
        private final Status status;

        public ResultStatus(int statusCode) {
            this.status = new Status(statusCode);
        }

        /** Whether the call succeeded (isSuccess). */
        public boolean d() {
            return status.isSuccess();
        }

        public Status getStatus() {
            return status;
        }
    }

    /** The result of a call, already at hand (PendingResult). */
    public static final class Pending<R> {
        private final R result;

        public Pending(R result) {
            this.result = result;
        }

        /** Waits for the result (await). */
        public R a() {
            return result;
        }

        /** Waits at most the given time for the result (await with a timeout). */
        public R a(long time, TimeUnit unit) {
            // The timeout is ignored because the result is already held, while the library's await
            // blocks until the result comes or the timeout ends.
            return result;
        }
    }

    /** Builds a client (GoogleApiClient.Builder). */
    public static final class a_2 {
        private final Context context;
        private final List<ApiKey> apis = new ArrayList<>();
        private FragmentActivity autoManageActivity;
        private c_2 failedListener;

        public a_2(Context context) {
            if (context == null) {
                throw new NullPointerException("context must not be null");
            }
            this.context = context;
        }

        /** Lets the activity's lifecycle manage the connection (enableAutoManage). */
        public a_2 a(FragmentActivity activity, int clientId, c_2 listener) {
            if (activity == null) {
                throw new NullPointerException("activity must not be null");
            }
            this.autoManageActivity = activity;
            this.failedListener = listener;
            return this;
        }

        /** Adds an API (addApi). */
        public a_2 a(ApiKey api) {
            if (api == null) {
                throw new NullPointerException("api must not be null");
            }
            apis.add(api);
            return this;
        }

        /** Builds the client (build). */
        public d b() {
            d client = new d(context, apis, failedListener);
            if (autoManageActivity != null) {
                // A client that is not auto-managed stays disconnected, because this stub has no
                // connect call, unlike the library, where connect starts the connection.
                client.connected = true;
            }
            return client;
        }
    }

    private final Context context;
    private final List<ApiKey> apis;
    private final c_2 failedListener;
    private volatile boolean connected;

    d(Context context, List<ApiKey> apis, c_2 failedListener) {
        this.context = context;
        this.apis = Collections.unmodifiableList(new ArrayList<>(apis));
        this.failedListener = failedListener;
    }

    /** Whether the client is connected (isConnected). */
    public boolean j() {
        return connected;
    }

    public List<ApiKey> getApis() {
        return apis;
    }

    public Context getContext() {
        return context;
    }
}
