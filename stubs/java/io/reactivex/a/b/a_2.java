/* Stand-in under the shortened name io.reactivex.a.b.a_2: RxAndroid's AndroidSchedulers (a = mainThread), built on the served RxJava with a main-looper Handler. */
package io.reactivex.a.b;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.v;

import java.util.concurrent.Executor;

public final class a_2 {

    private static volatile v mainThread;

    private a_2() {
    }

    /** A scheduler whose work runs on the Android main thread, posted to its looper. */
    public static v a() {
        v s = mainThread;
        if (s == null) {
            synchronized (a_2.class) {
                s = mainThread;
                if (s == null) {
                    s = new v(Schedulers.from(new MainThreadExecutor()));
                    mainThread = s;
                }
            }
        }
        return s;
    }

    private static final class MainThreadExecutor implements Executor {
        private volatile Handler handler;

        @Override
        public void execute(Runnable command) {
            Handler h = handler;
            if (h == null) {
                h = new Handler(Looper.getMainLooper());
                handler = h;
            }
            h.post(command);
        }
    }
}
