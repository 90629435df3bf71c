/* Stand-in under the shortened name io.reactivex.v: RxJava 2's Scheduler; a Scheduler of its own that hands all work to a served scheduler. */
package io.reactivex;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class v extends Scheduler {

    private final Scheduler real;

    public v(Scheduler real) {
        if (real == null) {
            throw new NullPointerException("scheduler == null");
        }
        this.real = real;
    }

    @Override
    public Worker createWorker() {
        return real.createWorker();
    }

    @Override
    public long now(TimeUnit unit) {
        return real.now(unit);
    }

    @Override
    public void start() {
        real.start();
    }

    @Override
    public void shutdown() {
        real.shutdown();
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        return real.scheduleDirect(run, delay, unit);
    }

    @Override
    public Disposable schedulePeriodicallyDirect(Runnable run, long initialDelay, long period, TimeUnit unit) {
        return real.schedulePeriodicallyDirect(run, initialDelay, period, unit);
    }
}
