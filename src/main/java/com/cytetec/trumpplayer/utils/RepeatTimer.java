package com.cytetec.trumpplayer.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A repeating timer: every period the callback runs on a background thread with the number of
 * periods since the last start.
 */
public class RepeatTimer {

    public interface Callback {
        void onTick(int count);
    }

    private final long periodMs;
    private final Callback callback;
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> future;
    private int count;

    public RepeatTimer(long periodMs, Callback callback) {
        this.periodMs = periodMs;
        this.callback = callback;
    }

    /**
     * Starts the timer, or restarts it with the count back at zero.
     */
    public synchronized void start() {
        stop();
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        count = 0;
        future = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                callback.onTick(++count);
            }
        }, periodMs, periodMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Stops the timer; start() starts it again.
     */
    public synchronized void stop() {
        if (future != null) {
            future.cancel(false);
            future = null;
        }
    }

    /**
     * Stops the timer and releases its thread.
     */
    public synchronized void release() {
        stop();
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
