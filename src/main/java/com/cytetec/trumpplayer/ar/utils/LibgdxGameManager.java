/*
 * Loads the AR resources for a server target, then opens ArActivity with that target as its JSON
 * config. Both public entry points share load, which forwards the loader's success or failure to
 * the callback on the main thread. On success the activity is started before loadFinished is
 * called.
 */
package com.cytetec.trumpplayer.ar.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cytetec.trumpplayer.ar.ArActivity;
import com.cytetec.trumpplayer.resourceloader.presenter.ResourceLoader;

/**
 * Description: 加载 AR 资源后打开 AR 场景
 */
public class LibgdxGameManager {
    /** The server's resource targets of the dig game and of the scan. */
    public static final String TARGET_GAME = "dig";
    public static final String TARGET_SCAN = "scan";

    /** Called on the main thread. */
    public interface ILoadArResourceCallback {
        void loadFinished();

        void loadFailed(int code);
    }

    public static void Go2Game(Activity activity, ILoadArResourceCallback callback) {
        load(activity, TARGET_GAME, callback);
    }

    public static void go2Scan(Activity activity, ILoadArResourceCallback callback) {
        load(activity, TARGET_SCAN, callback);
    }

    private static void load(final Activity activity, final String target, final ILoadArResourceCallback callback) {
        // Each result is posted to the main thread through this Handler, whatever thread the
        // loader calls back on.
        final Handler main = new Handler(Looper.getMainLooper());
        ResourceLoader.getInst().load(target, new ResourceLoader.ILoadCallback() {
            @Override
            public void onLoaded() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The JSON is built by concatenation, e.g. {"target":"dig"}; the two
                        // targets contain no quotes.
                        ArActivity.start(activity, "{\"target\":\"" + target + "\"}");
                        callback.loadFinished();
                    }
                });
            }

            @Override
            public void onFailed(final int code) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure no activity starts, and the loader's code is passed through
                        // unchanged.
                        callback.loadFailed(code);
                    }
                });
            }
        });
    }
}
