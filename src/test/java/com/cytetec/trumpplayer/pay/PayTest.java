/*
 * Drives payment requests through the page bridge of a DWebView and checks what comes back to the
 * page and what the stub pay services and server recorded. The DWebView is hosted either by
 * MainActivity or by a WebViewActivity opened through MFGT.gotoWebView. Each test builds its page,
 * then calls onReceiveAlipayOrder or onAddOrderPostage with JSON from order. It reads the answer
 * with pageCall, which polls the web view's recorded handler calls. AlipayService,
 * WechatPayService, UserInfoHelper and server keep their records across calls, so assertions look
 * at the last entry or compare with a count taken before the call.
 */
package com.cytetec.trumpplayer.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.RobolectricBase;
import com.cytetec.trumpplayer.common.MFGT;
import com.cytetec.trumpplayer.data.UserInfoHelper;
import com.cytetec.trumpplayer.main.MainActivity;
import com.cytetec.trumpplayer.module.webview.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import paysdk.AlipayService;
import paysdk.WechatPayService;
import wendu.dsbridge.DWebView;

/** Payment from a page: order from the server, the pay service, the answer back to the page. */
public class PayTest extends RobolectricBase {

    private DWebView entertainmentPage() {
        return (DWebView) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.mwebview);
    }

    /**
     * Builds MainActivity, has MFGT.gotoWebView start the web screen, then builds WebViewActivity
     * from the intent MainActivity recorded as started, so the page runs in the second host rather
     * than the main tab.
     */
    private DWebView webScreenPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MFGT.gotoWebView(main, "充值", "https://vm.server.example/funcap/index.php/AppClient/topUp");
        return (DWebView) Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get().findViewById(R.id.mwebview);
    }

    /**
     * Plain concatenation with no escaping, so payType and totalFee must not contain quotes; an
     * empty totalFee gives "total_fee":"", which the refusal test relies on.
     */
    private String order(String payType, String totalFee) {
        return "{\"total_fee\":\"" + totalFee + "\",\"funcapid\":\"" + funcapid + "\",\"pay_type\":\"" + payType
                + "\",\"source\":\"app\",\"terminal_type\":\"wx\"}";
    }

    /** Waits for the count-th call of the page function method and gives its first argument. */
    private static String pageCall(DWebView web, String method, int count) throws Exception {
        // The list is cleared on each poll so it holds only the current matches instead of piling
        // up duplicates from earlier polls.
        List<String> calls = new ArrayList<>();
        waitFor(() -> {
            calls.clear();
            for (String call : web.handlerCalls()) {
                // Matches the serialized call by its method field; with count 2 for checkPayOrder
                // it waits until two such calls exist and returns the second one's first argument.
                if (call.contains("\"method\":\"" + method + "\"")) {
                    calls.add(call);
                }
            }
            return calls.size() >= count;
        });
        // count is 1-based, so count - 1 picks the matching call.
        return new JSONObject(calls.get(count - 1)).getJSONArray("args").get(0).toString();
    }

    private static String last(List<String> values) {
        // Throws on an empty list, so callers rely on the pay service having recorded at least one
        // entry.
        return values.get(values.size() - 1);
    }

    @Test
    public void alipayAndWechatOrdersGetServerOrderAndSendUnpaidToPage() throws Exception {
        DWebView web = entertainmentPage();
        web.getEntry().call("onReceiveAlipayOrder", order("alipay", "0.01"), null);
        assertEquals("unpaid", pageCall(web, "checkPayOrder", 1));
        assertEquals("PAY_METHOD_ALIPAY", UserInfoHelper.getPayMethod());
        assertTrue(last(AlipayService.orders()).endsWith("_" + funcapid + "&total_amount=0.01&sign=stub"));

        // The same page gets a second order paid by wx, so the answer index moves to 2 because the
        // first checkPayOrder call is still recorded.
        web.getEntry().call("onReceiveAlipayOrder", order("wx", "6"), null);
        assertEquals("unpaid", pageCall(web, "checkPayOrder", 2));
        assertEquals("PAY_METHOD_WECHAT", UserInfoHelper.getPayMethod());
        assertTrue(last(WechatPayService.prepayIds()).endsWith("_" + funcapid));
        // The server counts both orders for this user, whatever the pay type.
        assertEquals(2, server.user(funcapid).get("orders"));
    }

    @Test
    public void postageFromWebScreenSendsCheckPayPostage() throws Exception {
        DWebView web = webScreenPage();
        web.getEntry().call("onAddOrderPostage", order("wx", "8"), "cb");
        JSONObject result = new JSONObject(pageCall(web, "checkPayPostage", 1));
        assertEquals("unpaid", result.getString("result_code"));
        assertEquals(2, result.getInt("pay_action"));
        assertEquals("wx", result.getString("pay_type"));
        assertTrue(result.getString("out_trade_no").startsWith("P")); // the postage service's order
    }

    @Test
    public void paidAnswerReachesPage() throws Exception {
        DWebView web = webScreenPage();
        // Set before the bridge call so the stub answers paid for this order and the page receives
        // success instead of unpaid.
        AlipayService.answerNextPaid();
        web.getEntry().call("onReceiveAlipayOrder", order("alipay", "30"), null);
        assertEquals("success", pageCall(web, "checkPayOrder", 1));
    }

    @Test
    public void refusedOrderReachesPageWithoutPaying() throws Exception {
        DWebView web = entertainmentPage();
        // The size is taken before the call so the final check shows that the refused order
        // reached no pay service.
        int paid = AlipayService.orders().size();
        web.getEntry().call("onReceiveAlipayOrder", order("alipay", ""), null);
        assertEquals("order_fail", pageCall(web, "checkPayOrder", 1));
        assertEquals(paid, AlipayService.orders().size());
    }
}
