/*
 * Tests the Me tab opened through openMe from UserTestBase. It checks that the balances grid is
 * filled from the server's user record and that the profile grid and list rows appear, and that a
 * pull reloads them. It also checks that answers arriving after the screen is destroyed are
 * dropped, that each tap starts the expected activity or URL, and that a settings switch changes
 * what the page reads through getVideoOption. me, mainController, server, funcapid and the tap,
 * text, started, follow and pull helpers come from the base classes.
 */
package com.cytetec.trumpplayer.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Switch;

import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.common.Constants;
import com.cytetec.trumpplayer.main.MainActivity;
import com.cytetec.trumpplayer.module.setting.SettingActivity;
import com.cytetec.trumpplayer.module.user.MrVideoActivity;
import com.cytetec.trumpplayer.module.user.UserInfoActivity;
import com.cytetec.trumpplayer.module.webview.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;

import wendu.dsbridge.DWebView;

import static com.cytetec.trumpplayer.config.ServerConfig.SERVER_ADDRESS_FORMAL;
import static com.cytetec.trumpplayer.config.ServerConfig.WEBVIEW_FUN_COIN_RECORD;

public class MeTabTest extends UserTestBase {

    @Test
    public void meShowsTheUserBalancesGridAndListAndAPullReloadsThem() throws Exception {
        // The coin is set before opening so that the first load shows 42.
        server.user(funcapid).put("coin", 42);
        openMe();
        GridView balances = me.findViewById(R.id.userInfoGridView);
        // Waits for both the four cells and the value, since the grid is filled asynchronously
        // after the tab opens.
        waitFor(() -> balances.getChildCount() == 4 && "42".equals(text(balances.getChildAt(0), R.id.me_item_num)));
        assertEquals("小明", text(me, R.id.tvname));
        assertEquals("id：" + funcapid, text(me, R.id.tvmsg));
        GridView grid = me.findViewById(R.id.profileGridView);
        assertEquals("MR视频", text(grid.getChildAt(2), R.id.profileName));
        ViewGroup list = me.findViewById(R.id.ll_list);
        assertEquals(4, list.getChildCount()); // two rows, each with its divider
        // With dividers interleaved as row, divider, row, divider, child 2 is the second row.
        assertEquals("客服电话", text(list.getChildAt(2), R.id.item_left_text));

        server.user(funcapid).put("coin", 50);
        // Marks the request count so only requests made by the pull are searched.
        int mark = server.requests().size();
        pull(me.findViewById(R.id.swipe_container));
        waitFor(() -> "50".equals(text(balances.getChildAt(0), R.id.me_item_num)));
        // contains compares whole request strings, so the service path must match exactly.
        assertTrue(server.requests().subList(mark, server.requests().size()).contains("AppClient/getAppResourceService"));
    }

    @Test
    public void answersThatComeAsTheScreenClosesAreDropped() throws Exception {
        openMe();
        SwipeRefreshLayout swipe = me.findViewById(R.id.swipe_container);
        pull(swipe);
        waitForAnswers();                          // their results wait on the main thread
        // Destroyed before idle, so the queued results run only after the view is gone.
        mainController.pause().stop().destroy();
        idle();
        assertTrue(swipe.isRefreshing());          // the answers no longer reach the gone view
    }

    @Test
    public void eachTapOnMeOpensWhatItShould() {
        MainActivity main = openMe();
        GridView balances = me.findViewById(R.id.userInfoGridView);
        waitFor(() -> balances.getChildCount() == 4);
        balances.performItemClick(balances.getChildAt(0), 0, 0);
        // The first balance cell opens the coin record page, built from WEBVIEW_FUN_COIN_RECORD,
        // funcapid and /client_type/app.
        assertEquals(WEBVIEW_FUN_COIN_RECORD + funcapid + "/client_type/app", started(main, WebViewActivity.class).getStringExtra(Constants.URL));

        String suffix = "/funcapid/" + funcapid + "/client_type/app";
        ViewGroup grid = me.findViewById(R.id.profileGridView);
        tap(grid.getChildAt(0));
        assertEquals(SERVER_ADDRESS_FORMAL + "AppClient/myDolls" + suffix, started(main, WebViewActivity.class).getStringExtra(Constants.URL));
        tap(grid.getChildAt(2));
        started(main, MrVideoActivity.class);

        ViewGroup list = me.findViewById(R.id.ll_list);
        tap(list.getChildAt(0));
        assertEquals(SERVER_ADDRESS_FORMAL + "AppClient/feedBack" + suffix, started(main, WebViewActivity.class).getStringExtra(Constants.URL));
        // The phone permission is granted before the tap so the row starts a dial intent.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(list.getChildAt(2));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // A dial intent with a tel: URI carrying the number.
        assertEquals("tel:4008001234", dial.getDataString());

        tap(me.findViewById(R.id.bug_now));
        // This URL's host differs from SERVER_ADDRESS_FORMAL, unlike the other pages checked here.
        assertEquals("https://app.example/index.php/AppClient/mrPackages" + suffix, started(main, WebViewActivity.class).getStringExtra(Constants.URL));
        tap(me.findViewById(R.id.fl_right));
        started(main, SettingActivity.class);
        tap(me.findViewById(R.id.view_user));
        started(main, UserInfoActivity.class);
    }

    @Test
    public void aSettingsSwitchChangesWhatThePageReads() throws Exception {
        MainActivity main = openMe();
        tap(me.findViewById(R.id.fl_right));
        SettingActivity settings = follow(main, SettingActivity.class);
        Switch music = settings.findViewById(R.id.switch_bg_music);
        // Background music starts switched on, so one tap turns it off.
        assertTrue(music.isChecked());
        tap(music);
        tap(settings.findViewById(R.id.img_back));
        assertTrue(settings.isFinishing());

        DWebView web = main.findViewById(R.id.mwebview);
        // The bridge call returns JSON synchronously, with the options under data; only bgm should
        // change, voice stays on.
        JSONObject option = new JSONObject(web.getEntry().call("getVideoOption", null, null)).getJSONObject("data");
        assertFalse(option.getBoolean("bgm"));
        assertTrue(option.getBoolean("voice"));
    }
}
