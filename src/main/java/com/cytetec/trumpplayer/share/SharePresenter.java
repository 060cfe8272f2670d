/*
 * Keeps at most one share dialog open across the app through a lazily created singleton. Both
 * showShareDialog and hideShareDialog pass their work to runOnMain, so the shareDialog field is
 * only read and written on the main thread. A show first dismisses and drops any dialog still
 * held, then builds and shows a new one for the given activity.
 */
package com.cytetec.trumpplayer.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cytetec.trumpplayer.utils.LogUtil;
import com.cytetec.trumpplayer.view.ShareDialog;

/**
 * 分享对话框的唯一入口。页面的调用来自JS桥的线程，对话框的操作都转到主线程执行。
 */
public class SharePresenter implements IShare {

    private static final String TAG = "SharePresenter";

    private static SharePresenter inst;

    private ShareDialog shareDialog;

    /**
     * Synchronized so that two threads asking at the same moment cannot each create an instance.
     */
    public static synchronized SharePresenter getInst() {
        if (inst == null) {
            inst = new SharePresenter();
        }
        return inst;
    }

    private SharePresenter() {
    }

    @Override
    public void showShareDialog(final Activity activity, final String[] platforms, final ShareParams params, final ShareDialog.ICancelShare cancelShare) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable because a posted show may run after the activity has
                // begun finishing.
                if (activity.isFinishing()) {
                    LogUtil.w(TAG, "页面已关闭，不弹出分享对话框");
                    return;
                }
                // 同一时间只显示一个分享对话框
                dismiss();
                shareDialog = new ShareDialog(activity, platforms, params, cancelShare);
                shareDialog.show();
            }
        });
    }

    @Override
    public void hideShareDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private void dismiss() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so no old dialog or its activity stays
        // referenced.
        shareDialog = null;
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
