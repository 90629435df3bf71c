/*
 * A callback for exceptions from a task's task(), kept separate from Task.
 */
package com.sydato.android.thread;

/**
 * A task that wants to hear, on the main thread, about an exception thrown by its task().
 */
public interface ErrorTask {

    void error(Exception exception);
}
