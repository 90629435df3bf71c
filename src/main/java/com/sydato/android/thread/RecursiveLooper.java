/*
 * Delays a Runnable by re-posting to a looper's Handler until a countdown runs out, so the task
 * runs only after the messages queued ahead of each post.
 */
package com.sydato.android.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on a looper after the given number of passes through its message queue, so work
 * already queued (layout, pending posts) is done first.
 */
public class RecursiveLooper {

    private final Handler handler;
    private final Runnable task;

    public RecursiveLooper(Looper looper, Runnable task) {
        // The Handler is bound to the given looper, so the task runs on that looper's thread
        // whatever thread calls loop().
        this.handler = new Handler(looper);
        this.task = task;
    }

    /**
     * Posts itself times times, running the task on the last pass; zero or less runs it on the
     * next pass.
     */
    public void loop(final int times) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // For loop(3), the first message calls loop(2), the second calls loop(1), and the
                // third runs the task, which gives three trips through the queue.
                if (times <= 1) {
                    task.run();
                } else {
                    loop(times - 1);
                }
            }
        });
    }
}
