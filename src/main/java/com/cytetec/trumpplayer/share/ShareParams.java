/*
 * Mutable holder for what a page asks to share: title, text, a share type with the fields that
 * type uses, and cancel behaviour. shareType 0 pairs linkUrl with mThumbnail, 1 uses networkImage
 * and 2 uses localBitmap.
 */
package com.cytetec.trumpplayer.share;

import android.graphics.Bitmap;

/**
 * 分享参数：页面通过showShareDialog传来的内容。
 * shareType 0 分享链接（linkUrl + mThumbnail），1 分享网络图片（networkImage），2 分享本地图片（localBitmap）。
 */
public class ShareParams {

    public static final int SHARE_TYPE_LINK = 0;
    public static final int SHARE_TYPE_NETWORK_IMAGE = 1;
    public static final int SHARE_TYPE_LOCAL_IMAGE = 2;

    private String title;
    private String text;
    /**
     * Left unset it is 0, SHARE_TYPE_LINK.
     */
    private int shareType;
    private String linkUrl;
    private Bitmap mThumbnail;
    private String networkImage;
    private Bitmap localBitmap;
    private int mCancelEvent;

    /**
     * true（默认）：点取消、点对话框外或按返回键时对话框自己关闭；false：只有调用方的hideShareDialog才关闭它。
     */
    private boolean hideSelWhenCancel = true;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getShareType() {
        return shareType;
    }

    /**
     * No range check; any int is stored as given, so values outside 0 to 2 are not rejected here.
     */
    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public Bitmap getmThumbnail() {
        return mThumbnail;
    }

    /**
     * Stores the caller's Bitmap reference itself, so changes made to that bitmap elsewhere show
     * here too.
     */
    public void setmThumbnail(Bitmap mThumbnail) {
        this.mThumbnail = mThumbnail;
    }

    public String getNetworkImage() {
        return networkImage;
    }

    public void setNetworkImage(String networkImage) {
        this.networkImage = networkImage;
    }

    public Bitmap getLocalBitmap() {
        return localBitmap;
    }

    public void setLocalBitmap(Bitmap localBitmap) {
        this.localBitmap = localBitmap;
    }

    public int getmCancelEvent() {
        return mCancelEvent;
    }

    public void setmCancelEvent(int mCancelEvent) {
        this.mCancelEvent = mCancelEvent;
    }

    public boolean isHideSelWhenCancel() {
        return hideSelWhenCancel;
    }

    public void setHideSelWhenCancel(boolean hideSelWhenCancel) {
        this.hideSelWhenCancel = hideSelWhenCancel;
    }
}
