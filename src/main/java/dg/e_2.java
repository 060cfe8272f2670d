package dg;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A repeating timer: every period the callback runs on a background thread with the number of
 * periods since the last start.
 */
public class e_2 {

    public interface a_2 {
        void a(int count);
    }

    private final long periodMs;
    private final a_2 callback;
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> future;
    private int count;

    public e_2(long periodMs, a_2 callback) {
        this.periodMs = periodMs;
        this.callback = callback;
    }

    /**
     * Starts the timer, or restarts it with the count back at zero.
     */
    public synchronized void b() {
        a();
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        count = 0;
        future = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                callback.a(++count);
            }
        }, periodMs, periodMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Stops the timer; b() starts it again.
     */
    public synchronized void a() {
        if (future != null) {
            future.cancel(false);
            future = null;
        }
    }

    /**
     * Stops the timer and releases its thread.
     */
    public synchronized void c() {
        a();
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
