/*
 * Checks WebViewActivity and the bridge methods the app offers its pages. openWebScreen has
 * MFGT.gotoWebView build the intent from a real MainActivity, so the screen starts with the same
 * extras the app sends. A call made without a callback id returns its answer as JSON text, which
 * data() cuts down to the data part. A call made with an id leaves its answers, in order, in
 * web.answers(id). Tests that need only the bridge use the DWebView on the main screen instead of
 * opening the web screen.
 */
package com.cytetec.trumpplayer.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.RobolectricBase;
import com.cytetec.trumpplayer.ShadowDebuggingWebView;
import com.cytetec.trumpplayer.common.MFGT;
import com.cytetec.trumpplayer.data.UserInfoHelper;
import com.cytetec.trumpplayer.main.MainActivity;
import com.cytetec.trumpplayer.module.user.MrVideoActivity;
import com.cytetec.trumpplayer.module.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.List;

import wendu.dsbridge.DWebView;

/** The web screen, the bridge's getters and echo, and the bridge's errors. */
@Config(shadows = ShadowDebuggingWebView.class)
public class WebScreenTest extends RobolectricBase {
    private static final String PAGE = "https://vm.server.example/funcap/index.php/AppClient/feedBack";

    /** Opens the web screen as MFGT.gotoWebView does from the 我的 tab or a page. */
    private WebViewActivity openWebScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MFGT.gotoWebView(main, "问题反馈", PAGE);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The web screen is built from the recorded intent, not started by the framework, so its
        // extras are exactly what gotoWebView put in.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static ShadowWebView shadowWeb(DWebView web) {
        return shadowOf((android.webkit.WebView) web.getView());
    }

    /** The data of the page's answer to one call (sync) as JSON text. */
    private static String data(String answer) {
        // The answer is taken to end with data as its last key and one closing brace. For example,
        // {"code":0,"data":"wx"} gives "wx" with its quotes: 7 skips the text "data": and the
        // final character dropped is the }.
        return answer.substring(answer.indexOf("\"data\":") + 7, answer.length() - 1);
    }

    @Test
    public void webScreenOpensPageAndFollowsItsCalls() {
        WebViewActivity activity = openWebScreen();
        DWebView web = (DWebView) activity.findViewById(R.id.mwebview);
        ShadowWebView shadow = shadowWeb(web);
        assertEquals("问题反馈", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        assertEquals(Boolean.FALSE, ShadowDebuggingWebView.debugging); // not in a release build

        // The page starts: the address gets the user's funcapid and client_type.
        shadow.getWebViewClient().onPageStarted((android.webkit.WebView) web.getView(), PAGE, null);
        assertEquals(PAGE + "/funcapid/" + funcapid + "/client_type/app", shadow.getLastLoadedUrl());

        // The page asks for a right-hand button with a relative url. Clicking the button loads
        // that url under the app's base address.
        web.getEntry().call("isShowRightBtn", "{\"url\":\"AppClient/paymentRecord\",\"title\":\"记录\"}", "cb");
        TextView right = (TextView) activity.findViewById(R.id.txt_right);
        assertEquals("记录", right.getText().toString());
        right.performClick();
        idle();
        assertEquals("https://vm.example/funcap/index.php/AppClient/paymentRecord", shadow.getLastLoadedUrl());

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
        // onPageTop starts the refresh spinner and reloads the page once. idle lets the posted
        // work run before the checks.
        web.getEntry().call("onPageTop", null, "cb");
        idle();
        assertTrue(refresh.isRefreshing());
        assertEquals(1, shadow.getReloadInvocations());
        // isWebRefresh hands pull-to-refresh to the page, so the screen's own swipe layout is
        // turned off.
        web.getEntry().call("isWebRefresh", null, "cb");
        assertFalse(refresh.isEnabled());
        web.getEntry().call("onPageChanged", "{\"page\":\"feedBack\",\"show_title\":false}", "cb");
        assertEquals(View.GONE, activity.findViewById(R.id.layout_title).getVisibility());

        // The argument is a bare JSON string, not an object, and is stored as the user's mobile
        // number.
        web.getEntry().call("onMobileBinded", "\"13800138000\"", "cb");
        assertEquals("13800138000", UserInfoHelper.getUserMobile());

        // On a successful bind the video screen opens with the album id, and the web screen
        // finishes.
        web.getEntry().call("openMRVideoAlbum", "{\"bind_success\":\"success\",\"album_id\":\"12\"}", "cb");
        Intent videos = shadowOf(activity).getNextStartedActivity();
        assertEquals(MrVideoActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("12", videos.getStringExtra("album_id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onFinishWebViewClosesTheScreen() {
        WebViewActivity activity = openWebScreen();
        DWebView web = (DWebView) activity.findViewById(R.id.mwebview);
        web.getEntry().call("onFinishWebView", null, "cb");
        // The bridge first answers the callback with a success message, then closes the screen.
        assertTrue(web.answers("cb").get(0).contains("onFinishWebView 调用成功"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gettersAnswerWithTheStoredUser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DWebView.Entry page = ((DWebView) main.findViewById(R.id.mwebview)).getEntry();
        // Only the music setting is changed. voice and voice1 in the answer below keep their
        // stored values.
        UserInfoHelper.saveBackgroundMusicState(false);
        UserInfoHelper.saveUserMobile("13900139000");
        assertEquals("{\"bgm\":false,\"voice\":true,\"voice1\":1}", data(page.call("getVideoOption", null, null)));
        // getUserMoblie is the bridge's method name as spelled. The number comes back as a JSON
        // string.
        assertEquals("\"13900139000\"", data(page.call("getUserMoblie", null, null)));
        // No login method has been saved yet, and the answer is wx. ALIPAY_LOGIN gives alipay, and
        // PHONE_LOGIN gives an empty string.
        assertEquals("\"wx\"", data(page.call("getTerminalType", null, null)));
        UserInfoHelper.saveLoginMethod("ALIPAY_LOGIN");
        assertEquals("\"alipay\"", data(page.call("getTerminalType", null, null)));
        UserInfoHelper.saveLoginMethod("PHONE_LOGIN");
        assertEquals("\"\"", data(page.call("getTerminalType", null, null)));
    }

    @Test
    public void asyncCallsAndEchoAnswerThePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DWebView web = (DWebView) main.findViewById(R.id.mwebview);
        // An async call answers its callback id once, marked complete.
        web.getEntry().call("testNoArgAsyn", null, "t");
        assertEquals("[{\"code\":0,\"data\":\"testNoArgAsyn   called [ asyn call]\",\"complete\":true}]", web.answers("t").toString());

        web.getEntry().call("callProgress", null, "p");
        // callProgress answers as the looper's clock moves on. Idling 12 seconds lets every answer
        // through: 10, 9, … 0 with complete false, then a final 0 with complete true, which makes
        // 12 in all.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(12));
        List<String> progress = web.answers("p");
        assertEquals(12, progress.size());
        for (int i = 0; i <= 10; i++) {
            assertEquals("{\"code\":0,\"data\":" + (10 - i) + ",\"complete\":false}", progress.get(i));
        }
        assertEquals("{\"code\":0,\"data\":0,\"complete\":true}", progress.get(11));

        // The echo namespace gives its argument back unchanged: the syn form as the return value,
        // the asyn form as one completed answer.
        assertEquals("{\"a\":[1,\"b\"]}", data(web.getEntry().call("echo.syn", "{\"a\":[1,\"b\"]}", null)));
        web.getEntry().call("echo.asyn", "\"你好\"", "e");
        assertEquals("{\"code\":0,\"data\":\"你好\",\"complete\":true}", web.answers("e").get(0));
    }

    @Test
    public void unknownMethodOrNamespaceAnswersAnError() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DWebView web = (DWebView) main.findViewById(R.id.mwebview);
        // An unknown method, an unknown method in a known namespace and an unknown namespace all
        // return code -1. The error is only returned, never sent to callback x.
        assertTrue(web.getEntry().call("noSuchMethod", null, "x").startsWith("{\"code\":-1"));
        assertTrue(web.getEntry().call("echo.noSuch", "1", null).startsWith("{\"code\":-1"));
        assertTrue(web.getEntry().call("nope.syn", "1", null).startsWith("{\"code\":-1"));
        assertTrue(web.answers("x").isEmpty());
    }
}
