package com.cytetec.trumpplayer.share;

import android.app.Activity;

import com.cytetec.trumpplayer.view.ShareDialog;

/**
 * 分享：弹出与关闭分享对话框。
 */
public interface IShare {

    /**
     * 弹出分享对话框，每个平台一个按钮，另有取消按钮。可在任意线程调用。
     *
     * @param activity    对话框所在的页面
     * @param platforms   页面share_platform给出的平台
     * @param params      分享内容
     * @param cancelShare 分享与取消的回调
     */
    void showShareDialog(Activity activity, String[] platforms, ShareParams params, ShareDialog.ICancelShare cancelShare);

    /**
     * 关闭正在显示的分享对话框，没有时不做处理。可在任意线程调用。
     */
    void hideShareDialog();
}
