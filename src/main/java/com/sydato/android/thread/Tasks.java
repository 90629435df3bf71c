/*
 * Runs work off the main thread and hands its result back on the main thread. executeTask wraps an
 * object and a Task in ExecuteTask. Called on the main thread, it goes to a shared cached thread
 * pool; called elsewhere, it runs inline. Once task() returns or throws, an ExecuteAction is
 * posted through a main-looper Handler. That action delivers the data or the error only if the
 * object is still reachable.
 */
package com.sydato.android.thread;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Tasks {

    private static Executor WORKER_EXECUTOR = Executors.newCachedThreadPool();
    private static Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnWorkerThread(Runnable runnable) {
        WORKER_EXECUTOR.execute(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        UI_HANDLER.post(runnable);
    }

    public static <OBJECT, DATA> void executeTask(OBJECT object, Task<OBJECT, DATA> task) {
        Runnable taskAndAction = new ExecuteTask<>(object, task);

        // Off the main thread the work runs synchronously, blocking the caller until task()
        // returns; the action is still posted to the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runOnWorkerThread(taskAndAction);
        } else {
            taskAndAction.run();
        }
    }

    private static class ExecuteTask<OBJECT, DATA> implements Runnable {

        /**
         * Held weakly so pending work does not keep the object alive after everything else has
         * dropped it.
         */
        private final WeakReference<OBJECT> objectRef;
        private final Task<OBJECT, DATA> task;

        @Override
        public void run() {

            DATA data = null;
            Exception exception = null;

            try {
                data = task.task();
            } catch (Exception e) {
                exception = e;
            }

            Runnable action = new ExecuteAction<>(objectRef, task, data, exception);

            runOnUiThread(action);
        }

        private ExecuteTask(OBJECT object, Task<OBJECT, DATA> task) {
            this.objectRef = new WeakReference<>(object);
            this.task = task;
        }
    }

    private static class ExecuteAction<OBJECT, DATA> implements Runnable {

        private final DATA data;
        private final WeakReference<OBJECT> objectRef;
        private final Task<OBJECT, DATA> task;
        private final Exception exception;

        @Override
        public void run() {

            OBJECT object = objectRef.get();

            // A collected object means nothing runs; an exception reaches error() only when the
            // task is an ErrorTask and is otherwise dropped.
            if (object != null) {
                if (exception == null) {
                    task.action(object, data);
                } else if (task instanceof ErrorTask) {
                    ((ErrorTask) task).error(exception);
                }
            }
        }

        private ExecuteAction(WeakReference<OBJECT> objectRef, Task<OBJECT, DATA> task, DATA data, Exception exception) {
            this.objectRef = objectRef;
            this.task = task;
            this.data = data;
            this.exception = exception;
        }
    }
}
