package com.cytetec.trumpplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cytetec.trumpplayer.data.UserInfoHelper;
import com.cytetec.trumpplayer.network.OkHttpHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.StubServer;

/**
 * Starts the server stand-in and signs in a fresh user for each test, as the sign-in would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricBase {
    private static final AtomicInteger USERS = new AtomicInteger();

    protected StubServer server;
    protected String funcapid;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start();
        funcapid = signInUser("fc" + System.nanoTime() % 100000 + "_" + USERS.incrementAndGet());
    }

    /** Stores a signed-in user as the sign-in would have. */
    public static String signInUser(String funcapid) {
        UserInfoHelper.saveFuncapId(funcapid);
        UserInfoHelper.saveNickName("小明");
        UserInfoHelper.saveUserSex(1);
        UserInfoHelper.saveLoginMethod("WECHAT_LOGIN");
        return funcapid;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's answer for a service now, for a test that puts another in its place for a while. */
    @SuppressWarnings("unchecked")
    protected StubServer.Route route(String prefix) throws Exception {
        Field routes = StubServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        return ((Map<String, StubServer.Route>) routes.get(server)).get(prefix);
    }

    /** Waits, without running the main looper, until OkHttp has called back for every request sent. */
    protected static void waitForAnswers() throws Exception {
        Field client = OkHttpHelper.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(OkHttpHelper.getInst())).dispatcher();
        long end = System.currentTimeMillis() + 10000;
        while (dispatcher.runningCallsCount() > 0) {
            if (System.currentTimeMillis() > end) {
                fail("answers not in after 10 s");
            }
            Thread.sleep(10);
        }
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper, a frame (16 ms) at a time, until the condition holds; fails after 10 s. */
    protected static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
