/*
 * Drives the 玩乐 page of the main screen through Robolectric. startApp builds a fresh MainActivity
 * before each test and keeps its DWebView. Each test calls the page's bridge methods through
 * getEntry().call(name, json, callbackId), as the page would. It then checks the title bar views,
 * the started intents, the balances stored in UserInfoHelper and the answers the bridge sent back.
 * Balances come from the stub server held by the base class, so tests that read them first poll
 * with waitFor.
 */
package com.cytetec.trumpplayer.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.RobolectricBase;
import com.cytetec.trumpplayer.ShadowDebuggingWebView;
import com.cytetec.trumpplayer.data.UserInfoHelper;
import com.cytetec.trumpplayer.main.MainActivity;
import com.cytetec.trumpplayer.module.user.UserInfoActivity;
import com.cytetec.trumpplayer.module.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;
import wendu.dsbridge.DWebView;

/** The 玩乐 tab: its title bar and the page's bridge calls. */
@Config(shadows = ShadowDebuggingWebView.class)
public class EntertainmentPageTest extends RobolectricBase {
    /**
     * An address under the same server root as the page. jumpsOpenServerPagesOnlyAndUserInfo shows
     * that such an address opens, while one on another host does not. It also serves as the newer
     * history entry for the back cell.
     */
    private static final String SERVER_PAGE = "https://vm.server.example/funcap/index.php/AppClient/myDolls";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private DWebView web;

    /**
     * Runs before every test, so each test starts with a newly set-up activity and its own web
     * view.
     */
    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        web = (DWebView) activity.findViewById(R.id.mwebview);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * DWebView hands out the real android.webkit.WebView through getView(). The cast is needed
     * because shadowOf takes that type, and its shadow records the last URL loaded.
     */
    private String lastUrl() {
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    @Test
    public void titleBarShowsBalancesFromServerAndItsCellsOpenTopUp() {
        // The first page load carries the user's funcapid and terminal_type wx. wx is also what
        // getTerminalType answers when no login method is saved (see WebScreenTest).
        assertTrue(lastUrl().endsWith("AppClient/liveIndex/business_id/5a755ae926162/funcapid/" + funcapid + "/terminal_type/wx"));
        assertEquals(Boolean.FALSE, ShadowDebuggingWebView.debugging); // pages can be inspected in a debuggable build only
        // The balances arrive from the stub server asynchronously, so the test polls until both
        // views show the values the server starts this user with.
        waitFor(() -> text(R.id.tv_beans).equals("35") && text(R.id.tv_coin).equals("120"));
        // Back from another screen: the balances are fetched again.
        server.user(funcapid).put("bean", 41);
        // Pausing and resuming stands in for coming back from another screen. This triggers a new
        // balance request, which must now bring the changed bean value of 41.
        controller.pause().resume();
        waitFor(() -> text(R.id.tv_beans).equals("41"));
        // The fetched values are also stored: the bean count follows the server's change, while
        // the coupon count keeps the server's value of 3.
        assertEquals(41, UserInfoHelper.getFuncapBean());
        assertEquals(3, UserInfoHelper.getFuncapCoupon());

        // Reporting the index page first makes the balance cells visible (see
        // onPageChangedSetsTitleBarRefreshAndMenu), so the click below reaches a shown cell.
        web.getEntry().call("onPageChanged", "{\"page\":\"index\"}", "cb");
        view(R.id.ll_title_beans).performClick();
        Intent beans = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), beans.getComponent().getClassName());
        assertEquals("充值", beans.getStringExtra("TITLE"));
        assertTrue(beans.getStringExtra("URL").endsWith("AppClient/topUp/funcapid/" + funcapid + "/client_type/app"));
        // Besides opening the top-up screen, the tap also sends a showCoin2 call to the page; it
        // is the first handler call recorded.
        assertTrue(web.handlerCalls().get(0).contains("\"method\":\"showCoin2\""));
        // Runs pending main-looper work between the two taps. UserTestBase.tap does the same so
        // that the next tap is taken.
        idle();
        view(R.id.ll_title_coin).performClick();
        Intent coin = shadowOf(activity).getNextStartedActivity();
        assertEquals("支付", coin.getStringExtra("TITLE"));
        // Both cells open the same top-up address; only the title differs (充值 against 支付).
        assertEquals(beans.getStringExtra("URL"), coin.getStringExtra("URL"));

        // The page moved on; the back cell steps back in its history.
        ShadowWebView history = shadowOf((android.webkit.WebView) web.getView());
        // Two entries are pushed so that the view has a page to go back to. The back cell must
        // then call goBack exactly once, and the view ends on the first page's address again.
        history.pushEntryToHistory(lastUrl());
        history.pushEntryToHistory(SERVER_PAGE);
        idle();
        view(R.id.fl_left).performClick();
        assertEquals(1, history.getGoBackInvocations());
        assertEquals(lastUrl(), web.getOriginalUrl());
    }

    @Test
    public void balancesThatComeAfterTheScreenClosesAreDropped() throws Exception {
        waitFor(() -> text(R.id.tv_coin).equals("120"));
        CountDownLatch answer = new CountDownLatch(1);
        StubServer.Route userInfo = route("AppUser/getUserInfoService");
        // This wrapper blocks on the latch, then delegates to the original route saved just above,
        // so the answer itself is unchanged.
        server.route("AppUser/getUserInfoService", (path, params) -> {
            answer.await(10, TimeUnit.SECONDS);
            return userInfo.handle(path, params);
        });
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A throw on a background thread would not fail the test, so the default handler captures
        // it for the assertNull below.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            // Counting only the requests after this mark makes sure the request awaited below is
            // the one made by resume, not the one made at start-up.
            int mark = server.requests().size();
            controller.pause().resume();               // asks for the balances again
            waitFor(() -> server.requests().subList(mark, server.requests().size()).contains("AppUser/getUserInfoService"));
            controller.pause().stop().destroy();
            answer.countDown();
            waitForAnswers();
            Thread.sleep(200);                         // a throw reaches the thread's handler after that
            assertNull(crash.get());
        } finally {
            // Counting down again is harmless after success. After a failure it frees a server
            // thread that would otherwise wait up to 10 seconds. The original route and handler
            // are then restored for later tests.
            answer.countDown();
            server.route("AppUser/getUserInfoService", userInfo);
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void onPageChangedSetsTitleBarRefreshAndMenu() {
        // The title bar stays hidden until the page reports which page it shows.
        assertEquals(View.GONE, view(R.id.entertainment_title).getVisibility());
        web.getEntry().call("onPageChanged", "{\"page\":\"index\"}", "cb");
        assertEquals(View.VISIBLE, view(R.id.entertainment_title).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ll_title_coin).getVisibility());
        // INVISIBLE rather than GONE: the plain title keeps its space while the balance cells are
        // shown.
        assertEquals(View.INVISIBLE, view(R.id.tv_title).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.menu_layout).getVisibility());
        assertTrue(view(R.id.swipe_container).isEnabled());
        // The bridge answers the callback id cb with a completed answer.
        assertTrue(web.answers("cb").get(0).contains("\"complete\":true"));

        // The second call turns off the balance cells, the refresh and the menu. It also gives a
        // title colour, which is applied to both the title background and the status bar.
        web.getEntry().call("onPageChanged",
                "{\"page\":\"gameRecord\",\"title_bar_bg_color\":\"#ff3300\",\"refresh\":false,\"show_menu\":false}", "cb");
        assertEquals(View.GONE, view(R.id.ll_title_beans).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tv_title).getVisibility());
        assertEquals(Color.parseColor("#ff3300"), ((ColorDrawable) view(R.id.rl_bg_title).getBackground()).getColor());
        assertEquals(Color.parseColor("#ff3300"), activity.getWindow().getStatusBarColor());
        assertEquals(View.GONE, view(R.id.menu_layout).getVisibility());
        assertTrue(!view(R.id.swipe_container).isEnabled());
    }

    @Test
    public void onInfoUpdatedShowsAndStoresBalances() {
        waitFor(() -> "120".equals(text(R.id.tv_coin)));
        // The callback id is null, so there is no answer to check. The string values "66" and "77"
        // must end up as numbers in UserInfoHelper.
        web.getEntry().call("onInfoUpdated", "{\"funcoin\":\"66\",\"funbean\":\"77\"}", null);
        // The views change only once the main looper has run the work the call posted.
        idle();
        assertEquals("66", text(R.id.tv_coin));
        assertEquals("77", text(R.id.tv_beans));
        assertEquals(66, UserInfoHelper.getFuncapCoin());
        assertEquals(77, UserInfoHelper.getFuncapBean());
    }

    @Test
    public void jumpsOpenServerPagesOnlyAndUserInfo() {
        // A server page opens with /funcapid/<id>/client_type/app appended, and the title is
        // passed through unchanged.
        web.getEntry().call("jumpToWebView", "{\"url\":\"" + SERVER_PAGE + "\",\"title\":\"我的娃娃\"}", "cb");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("我的娃娃", intent.getStringExtra("TITLE"));
        assertEquals(SERVER_PAGE + "/funcapid/" + funcapid + "/client_type/app", intent.getStringExtra("URL"));

        // An address on another host starts no activity, so no next intent is recorded.
        web.getEntry().call("jumpToWebView", "{\"url\":\"https://other.example/a\",\"title\":\"外站\"}", "cb");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // This call needs no arguments and no callback id.
        web.getEntry().call("jumpToUserInfoActivity", null, null);
        assertEquals(UserInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
