/*
 * A task carries a name and a delay in milliseconds, both fixed at construction and defaulting to
 * "" and 0, which TaskHelper reads before running it. UICallBackTask gives execute() an empty
 * body, so a subclass can supply only the main-thread callback.
 */
package com.brivatix.ads;

/**
 * A unit of work for TaskHelper: execute() runs off the main thread after the delay, then
 * callBack() gets the exception it threw, or null.
 */
public abstract class Task {
    public final String name;
    /**
     * In milliseconds; TaskHelper delays only when it is above 0, so 0 or less runs at once.
     */
    public final long delay;

    public Task() {
        this("", 0);
    }

    public Task(String name) {
        this(name, 0);
    }

    public Task(long delay) {
        this("", delay);
    }

    private Task(String name, long delay) {
        this.name = name;
        this.delay = delay;
    }

    public abstract void execute() throws Exception;

    /**
     * Runs on the worker thread right after execute(), even when it failed; the default does
     * nothing.
     */
    public void callBack(Exception e) {
    }

    /**
     * A task whose result is delivered on the main thread: callBackOnUIThread() runs there once
     * execute() has returned normally.
     */
    public abstract static class UICallBackTask extends Task {
        public UICallBackTask() {
            super();
        }

        public UICallBackTask(long delay) {
            super(delay);
        }

        @Override
        public void execute() throws Exception {
        }

        public abstract void callBackOnUIThread();
    }
}
