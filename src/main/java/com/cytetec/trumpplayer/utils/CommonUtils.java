package com.cytetec.trumpplayer.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cytetec.trumpplayer.base.BaseApplication;

public class CommonUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Callers include network threads, so the toast is always posted to the main thread.
     */
    public static void showShortToast(final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 1 男, 2 女, anything else 保密.
     */
    public static String convertSex(int sex) {
        if (sex == 1) {
            return "男";
        } else if (sex == 2) {
            return "女";
        }
        return "保密";
    }
}
