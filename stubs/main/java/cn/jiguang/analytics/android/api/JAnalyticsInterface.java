// Stand-in for JAnalytics' (Jiguang analytics SDK) JAnalyticsInterface: onEvent logs the event
// to logcat (tag "JAnalytics") instead of reporting it to the analytics service.
package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.util.Log;

public class JAnalyticsInterface {
    public static final String TAG = "JAnalytics";

    public static void onEvent(Context context, CountEvent event) {
        Log.i(TAG, "onEvent " + event);
    }
}
