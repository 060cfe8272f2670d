/*
 * Checks three shared helpers: ParamUtil's JSON reads, an OkHttp POST answered by the StubServer
 * that RobolectricBase starts, and AntiShake's repeat filter. Robolectric's clock drives the
 * AntiShake test.
 */
package com.cytetec.trumpplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytetec.trumpplayer.network.NetworkHandler;
import com.cytetec.trumpplayer.network.NetworkHttpParam;
import com.cytetec.trumpplayer.network.OkHttpHelper;
import com.cytetec.trumpplayer.utils.ParamUtil;
import com.cytetec.trumpplayer.utils.clickevent.AntiShake;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

public class CommonRulesTest extends RobolectricBase {

    @Test
    public void paramUtilReadsAbsentNestedAndArrayValues() {
        // The JSON holds a plain value, a JSON null, a nested object and an array that mixes a
        // string with an object, so one string covers each read below.
        String json = "{\"a\":\"x\",\"n\":null,\"data\":{\"coin\":5},\"list\":[\"wx\",{\"k\":1}]}";
        assertEquals("", ParamUtil.getValue(json, "missing"));
        assertEquals("", ParamUtil.getValue(json, "n"));
        assertEquals("2", ParamUtil.getValue(json, "n", "2"));
        // Text that is not JSON gives "" rather than throwing.
        assertEquals("", ParamUtil.getValue("not json", "a"));
        assertEquals("5", ParamUtil.getValue(ParamUtil.getValue(json, "data"), "coin"));
        // Array elements come back as strings, and an object element is kept as its JSON text.
        assertArrayEquals(new String[]{"wx", "{\"k\":1}"}, ParamUtil.toArray(ParamUtil.getValue(json, "list")));
        // Comma-separated text is not a JSON array, so it yields an empty array rather than two
        // items.
        assertEquals(0, ParamUtil.toArray("wx,qq").length);
    }

    @Test
    public void theServerSettingSendsEveryRequestToTheStandIn() {
        // Both callbacks fill the same reference, so the wait below ends on success or failure
        // alike.
        AtomicReference<Object> answer = new AtomicReference<>();
        NetworkHttpParam param = new NetworkHttpParam();
        param.put("funcapid", funcapid);
        OkHttpHelper.getInst().requestStringPost("https://app.example/funcap/index.php/AppUser/getUserInfoService", new NetworkHandler() {
            @Override
            public void onSuccess(Object result) {
                answer.set(result);
            }

            @Override
            public void onFailure(int code) {
                answer.set(code);
            }
        }, param);
        // Runs the main looper until a callback has fired.
        waitFor(() -> answer.get() != null);
        assertEquals("120", ParamUtil.getValue(ParamUtil.getValue(answer.get().toString(), "data"), "coin"));
        // The URL names another host, yet the test server logged this service as its last request,
        // so the call reached it.
        assertEquals("AppUser/getUserInfoService", server.requests().get(server.requests().size() - 1));
    }

    @Test
    public void antiShakeDropsARepeatOfTheSameIdOnly() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The first check of an id passes, and an immediate repeat of it is dropped.
        assertFalse(AntiShake.check(1));
        assertTrue(AntiShake.check(1));
        // A different id is not held back by the last check of id 1.
        assertFalse(AntiShake.check(2));
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        // After 600 ms on the shadow clock, the same id passes again, so the repeat window is at
        // most 600 ms.
        assertFalse(AntiShake.check(2));
    }
}
