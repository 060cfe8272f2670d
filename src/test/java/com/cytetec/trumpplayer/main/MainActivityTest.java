/*
 * Checks MainActivity's first screen and its back handling. The balances come from the StubServer
 * user set up in RobolectricBase. The web page loads the entertainment URL, and the coin and bean
 * counts arrive from the server, on the header and on the me tab's grid. Back first asks the page
 * to go back and finishes the activity only when it cannot.
 */
package com.cytetec.trumpplayer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.RobolectricBase;
import com.cytetec.trumpplayer.config.ServerConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import wendu.dsbridge.DWebView;

public class MainActivityTest extends RobolectricBase {

    @Test
    public void startsOnEntertainmentWithBalancesThenMeShowsThemAndBackLeaves() {
        // The balances are set on the server's user before the activity starts, so the first fetch
        // returns them.
        server.user(funcapid).put("coin", 77);
        server.user(funcapid).put("bean", 12);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        DWebView web = activity.findViewById(R.id.mwebview);
        // The page URL ends with this user's id and the wx terminal type.
        assertEquals(ServerConfig.WEBVIEW_ENTERTAINMENT + funcapid + "/terminal_type/wx",
                shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
        TextView coin = activity.findViewById(R.id.tv_coin);
        // The counts arrive by network, so the test waits for the coin text instead of reading it
        // at once.
        waitFor(() -> "77".equals(coin.getText().toString()));
        assertEquals("12", ((TextView) activity.findViewById(R.id.tv_beans)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_layout).getVisibility());

        activity.findViewById(R.id.tab_me).performClick();
        GridView balances = activity.findViewById(R.id.userInfoGridView);
        // The grid fills after its own fetch. Item 0 holds coins and item 1 holds beans.
        waitFor(() -> balances.getChildCount() == 4
                && "77".equals(((TextView) balances.getChildAt(0).findViewById(R.id.me_item_num)).getText().toString()));
        assertEquals("12", ((TextView) balances.getChildAt(1).findViewById(R.id.me_item_num)).getText().toString());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnEntertainmentAsksTheFragmentFirst() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DWebView web = activity.findViewById(R.id.mwebview);
        ShadowWebView page = shadowOf((android.webkit.WebView) web.getView());
        // While the page can go back, back moves the page back once and leaves the activity open.
        page.setCanGoBack(true);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, page.getGoBackInvocations());
        page.setCanGoBack(false);
        // Once the page cannot go back, the same press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
