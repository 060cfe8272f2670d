/*
 * Builds a full-width dialog at the bottom of the screen, with one button per platform string,
 * each tagged with its platform and bound to share(). share() routes the ShareParams content to
 * SharePlatforms by share type and then reports through ICancelShare. The cancel button, the back
 * key and an outside touch all report through the same interface. isHideSelWhenCancel decides both
 * whether those close the dialog and whether it closes after sharing.
 */
package com.cytetec.trumpplayer.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.share.ShareParams;
import com.cytetec.trumpplayer.utils.LogUtil;

import socialshare.SharePlatforms;

/**
 * 分享对话框：页面share_platform中的每个平台一个按钮，另有取消按钮。
 * 点平台按钮把分享内容交给该平台并回调onShare()；点取消回调onClick()。
 * ShareParams.isHideSelWhenCancel()为true时，对话框在取消、分享后、点外部或按返回键时自己关闭
 * （点外部或返回键也算取消，同样回调onClick()）；为false时只由调用方关闭。
 */
public class ShareDialog extends Dialog {

    private static final String TAG = "ShareDialog";

    public interface ICancelShare {
        /**
         * 已分享到所选平台
         */
        void onShare();

        /**
         * 取消分享
         */
        void onClick();
    }

    private final ShareParams params;
    private final ICancelShare cancelShare;

    public ShareDialog(Activity activity, String[] platforms, ShareParams params, ICancelShare cancelShare) {
        super(activity);
        this.params = params;
        this.cancelShare = cancelShare;
        // requestWindowFeature has to come before setContentView, or the framework rejects the
        // feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        LinearLayout llPlatforms = (LinearLayout) findViewById(R.id.ll_share_platforms);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // A null platform list yields a dialog with only the cancel button.
        if (platforms != null) {
            // The loop value is final so each click listener captures the platform of its own
            // button.
            for (final String platform : platforms) {
                // Inflated with the row as parent but not attached, so the item layout's params
                // apply; addView then attaches it.
                TextView tvPlatform = (TextView) inflater.inflate(R.layout.item_share_platform, llPlatforms, false);
                tvPlatform.setText(platformName(platform));
                tvPlatform.setTag(platform);
                tvPlatform.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(platform);
                    }
                });
                llPlatforms.addView(tvPlatform);
            }
        }

        findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs first; when isHideSelWhenCancel is false the dialog stays open
                // and the caller closes it, for example through SharePresenter.hideShareDialog.
                ShareDialog.this.cancelShare.onClick();
                if (ShareDialog.this.params.isHideSelWhenCancel()) {
                    dismiss();
                }
            }
        });

        // With isHideSelWhenCancel false, back and outside touches are ignored, so they produce no
        // cancel event below.
        setCancelable(params.isHideSelWhenCancel());
        setCanceledOnTouchOutside(params.isHideSelWhenCancel());
        // Runs for the back key and an outside touch only; the cancel button calls dismiss, not
        // cancel, so onClick is not reported twice.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ShareDialog.this.cancelShare.onClick();
            }
        });
    }

    private void share(String platform) {
        LogUtil.i(TAG, "分享到：" + platform + " 分享类型：" + params.getShareType());
        // Each branch passes the platform, title and text, plus the content that type uses: link
        // url and thumbnail, image url, or bitmap.
        switch (params.getShareType()) {
            case ShareParams.SHARE_TYPE_LINK:
                SharePlatforms.shareLink(platform, params.getTitle(), params.getText(), params.getLinkUrl(), params.getmThumbnail());
                break;
            case ShareParams.SHARE_TYPE_NETWORK_IMAGE:
                SharePlatforms.shareImageUrl(platform, params.getTitle(), params.getText(), params.getNetworkImage());
                break;
            case ShareParams.SHARE_TYPE_LOCAL_IMAGE:
                SharePlatforms.shareImage(platform, params.getTitle(), params.getText(), params.getLocalBitmap());
                break;
            default:
                LogUtil.e(TAG, "未知的分享类型：" + params.getShareType());
                // An unknown type returns before onShare and dismiss, leaving the dialog open with
                // nothing reported.
                return;
        }
        cancelShare.onShare();
        if (params.isHideSelWhenCancel()) {
            dismiss();
        }
    }

    /**
     * 平台按钮上的名字；不认识的平台直接显示页面给的名字。
     */
    private String platformName(String platform) {
        // Matching ignores case, so "WeChat" and "wechat" get the same label.
        if ("wechat".equalsIgnoreCase(platform)) {
            return getContext().getString(R.string.share_wechat);
        } else if ("wechat_moments".equalsIgnoreCase(platform)) {
            return getContext().getString(R.string.share_wechat_moments);
        } else if ("qq".equalsIgnoreCase(platform)) {
            return getContext().getString(R.string.share_qq);
        } else if ("qzone".equalsIgnoreCase(platform)) {
            return getContext().getString(R.string.share_qzone);
        } else if ("weibo".equalsIgnoreCase(platform)) {
            return getContext().getString(R.string.share_weibo);
        }
        return platform;
    }
}
