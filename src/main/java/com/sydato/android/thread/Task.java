/*
 * The two halves of a unit of background work: task() produces the data, and action() receives it
 * together with the caller's object.
 */
package com.sydato.android.thread;

/**
 * Work run by Tasks.executeTask: task() runs on a worker thread, then action() gets its result on
 * the main thread with the object the task was started for.
 */
public interface Task<OBJECT, DATA> {

    DATA task() throws Exception;

    void action(OBJECT object, DATA data);
}
