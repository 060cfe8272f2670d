package com.cytetec.trumpplayer.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.common.Constants;
import com.cytetec.trumpplayer.config.ServerConfig;
import com.cytetec.trumpplayer.main.MainActivity;
import com.cytetec.trumpplayer.module.setting.SettingActivity;
import com.cytetec.trumpplayer.module.user.MrVideoActivity;
import com.cytetec.trumpplayer.module.user.UserInfoActivity;
import com.cytetec.trumpplayer.module.webview.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;

import wendu.dsbridge.DWebView;

public class MeTabTest extends UserTestBase {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void meShowsTheUserBalancesGridAndListAndAPullReloadsThem() throws Exception {
        server.user(funcapid).put("coin", 42);
        MainActivity main = openMe();
        GridView balances = me.findViewById(R.id.userInfoGridView);
        waitFor(() -> balances.getChildCount() == 4 && "42".equals(text(balances.getChildAt(0), R.id.me_item_num)));
        assertEquals("FUN豆", text(balances.getChildAt(1), R.id.me_item_name));
        assertEquals("35", text(balances.getChildAt(1), R.id.me_item_num));
        assertEquals("3", text(balances.getChildAt(2), R.id.me_item_num));
        assertEquals("880", text(balances.getChildAt(3), R.id.me_item_num));
        assertEquals("小明", text(me.findViewById(R.id.view_user), R.id.tvname));
        assertEquals("id：" + funcapid, text(me.findViewById(R.id.view_user), R.id.tvmsg));
        assertEquals(View.VISIBLE, me.findViewById(R.id.iv_sex).getVisibility());
        GridView grid = me.findViewById(R.id.profileGridView);
        assertEquals(4, grid.getChildCount());
        assertEquals("MR视频", text(grid.getChildAt(2), R.id.profileName));
        ViewGroup list = me.findViewById(R.id.ll_list);
        assertEquals(4, list.getChildCount()); // two rows, each with its divider
        assertEquals("客服电话", text(list.getChildAt(2), R.id.item_left_text));

        server.user(funcapid).put("coin", 50);
        int mark = server.requests().size();
        pull(me.findViewById(R.id.swipe_container));
        waitFor(() -> "50".equals(text(balances.getChildAt(0), R.id.me_item_num)));
        assertTrue(server.requests().subList(mark, server.requests().size()).contains("AppClient/getAppResourceService"));
    }

    @Test
    public void eachTapOnMeOpensWhatItShould() {
        MainActivity main = openMe();
        GridView balances = me.findViewById(R.id.userInfoGridView);
        waitFor(() -> balances.getChildCount() == 4);
        balances.performItemClick(balances.getChildAt(0), 0, 0);
        Intent page = started(main, WebViewActivity.class);
        assertEquals("FUN币", page.getStringExtra(Constants.TITLE));
        assertEquals(ServerConfig.WEBVIEW_FUN_COIN_RECORD + funcapid + "/client_type/app", page.getStringExtra(Constants.URL));

        String suffix = "/funcapid/" + funcapid + "/client_type/app";
        GridView grid = me.findViewById(R.id.profileGridView);
        tap(grid.getChildAt(0));
        assertEquals(ServerConfig.SERVER_ADDRESS_FORMAL + "AppClient/myDolls" + suffix,
                started(main, WebViewActivity.class).getStringExtra(Constants.URL));
        tap(grid.getChildAt(2));
        started(main, MrVideoActivity.class);

        ViewGroup list = me.findViewById(R.id.ll_list);
        tap(list.getChildAt(0));
        assertEquals(ServerConfig.SERVER_ADDRESS_FORMAL + "AppClient/feedBack" + suffix,
                started(main, WebViewActivity.class).getStringExtra(Constants.URL));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(list.getChildAt(2));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        tap(me.findViewById(R.id.bug_now));
        assertEquals("https://app.example/index.php/AppClient/mrPackages" + suffix,
                started(main, WebViewActivity.class).getStringExtra(Constants.URL));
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
        assertTrue(music.isChecked());
        tap(music);
        tap(settings.findViewById(R.id.img_back));
        assertTrue(settings.isFinishing());

        DWebView web = main.findViewById(R.id.mwebview);
        JSONObject option = new JSONObject(web.getEntry().call("getVideoOption", null, null)).getJSONObject("data");
        assertFalse(option.getBoolean("bgm"));
        assertTrue(option.getBoolean("voice"));
    }
}
