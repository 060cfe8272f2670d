/*
 * A SwipeRefreshLayout that lets a pull start only when its X5 WebView child is at the top.
 * canChildScrollUp reads the web scroll position of the first WebView child. When no child is a
 * WebView, it falls back to the default check.
 */
package com.cytetec.trumpplayer.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

/**
 * 下拉刷新布局：内部的网页滚动到顶部时才开始下拉刷新
 */
public class ScrollSwipeRefreshLayout extends SwipeRefreshLayout {

    public ScrollSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ScrollSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // Only the first WebView found decides, and later children are not examined.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof WebView) {
                // The X5 web view scrolls its inner view, so its own scroll position stays 0.
                return ((WebView) child).getWebScrollY() > 0;
            }
        }
        return super.canChildScrollUp();
    }
}
