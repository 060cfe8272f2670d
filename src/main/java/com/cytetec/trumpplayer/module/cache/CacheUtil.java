/*
 * Turns on DOM storage, the database and the app cache for each registered web view, pointing the
 * cache at CacheManager's web folder, and keeps the view in a shared set until removeWebView drops
 * it.
 */
package com.cytetec.trumpplayer.module.cache;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashSet;
import java.util.Set;

/**
 * 网页缓存设置：注册的网页使用DOM存储和CacheManager的网页缓存目录
 */
public class CacheUtil {

    private static final Set<WebView> webViews = new HashSet<>();

    public static void registerWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        String webCache = CacheManager.getInstance().getWebCache().getDir().getAbsolutePath();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(webCache);
        // Adding and removing both lock the set, so the two agree even when called from different
        // threads.
        synchronized (webViews) {
            webViews.add(webView);
        }
    }

    public static void removeWebView(WebView webView) {
        synchronized (webViews) {
            webViews.remove(webView);
        }
    }
}
