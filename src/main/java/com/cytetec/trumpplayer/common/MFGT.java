/*
 * Starts the app's screens through explicit Intents from static helpers, so callers need not know
 * the target classes. Only the web view and the album variant of the video screen carry extras.
 */
package com.cytetec.trumpplayer.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cytetec.trumpplayer.module.setting.SettingActivity;
import com.cytetec.trumpplayer.module.user.MrVideoActivity;
import com.cytetec.trumpplayer.module.user.UserInfoActivity;
import com.cytetec.trumpplayer.module.webview.WebViewActivity;

/**
 * Screen changes.
 */
public class MFGT {

    public static void finish(Activity activity) {
        activity.finish();
    }

    /**
     * The URL and title travel as extras under the Constants.URL and Constants.TITLE keys, so the
     * receiving screen must read those same keys.
     */
    public static void gotoWebView(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(Constants.URL, url);
        intent.putExtra(Constants.TITLE, title);
        context.startActivity(intent);
    }

    public static void gotoSettingActivity(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    public static void gotoUserInfoActivity(Context context) {
        context.startActivity(new Intent(context, UserInfoActivity.class));
    }

    public static void gotoMrVideoActivity(Context context) {
        context.startActivity(new Intent(context, MrVideoActivity.class));
    }

    /**
     * The album id goes under the literal "album_id" key; the one-argument overload above sends no
     * extra at all.
     */
    public static void gotoMrVideoActivity(Context context, String albumId) {
        Intent intent = new Intent(context, MrVideoActivity.class);
        intent.putExtra("album_id", albumId);
        context.startActivity(intent);
    }
}
