package com.cytetec.trumpplayer.utils.clickevent;

import android.os.SystemClock;

/**
 * Drops repeated taps: a tap on an id is refused while less than {@link #INTERVAL} ms have passed
 * since the last accepted tap on that same id.
 */
public class AntiShake {
    private static final long INTERVAL = 500;

    private static Object lastId;
    private static long lastTime;

    public static synchronized boolean check(Object id) {
        long now = SystemClock.elapsedRealtime();
        if (id.equals(lastId) && now - lastTime < INTERVAL) {
            return true;
        }
        lastId = id;
        lastTime = now;
        return false;
    }
}
