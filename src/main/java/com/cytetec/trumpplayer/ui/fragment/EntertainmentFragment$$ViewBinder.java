package com.cytetec.trumpplayer.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.view.ScrollSwipeRefreshLayout;

import wendu.dsbridge.DWebView;

/**
 * findRequiredView fails if the inflated layout lacks any of these ids, so every id bound here
 * must exist in it. Clicks go through ButterKnife's DebouncingOnClickListener, which ignores a
 * click that arrives too soon after the previous one.
 */
public class EntertainmentFragment$$ViewBinder<T extends EntertainmentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.mwebview, "field 'dWebView'");
    target.dWebView = (DWebView) finder.castView(view, R.id.mwebview, "field 'dWebView'");
    view = (View) finder.findRequiredView(source, R.id.fl_left, "field 'flLeft' and method 'clickLeftBtn'");
    target.flLeft = (FrameLayout) finder.castView(view, R.id.fl_left, "field 'flLeft'");
    // Left-button taps pass this debounce and then the AntiShake check in clickLeftBtn.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLeftBtn();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.entertainment_title, "field 'entertainMentTitle'");
    target.entertainMentTitle = view;
    view = (View) finder.findRequiredView(source, R.id.swipe_container, "field 'refreshLayout'");
    target.refreshLayout = (ScrollSwipeRefreshLayout) finder.castView(view, R.id.swipe_container, "field 'refreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.ll_title_beans, "field 'llTitleBeans' and method 'clickTitleBeans'");
    target.llTitleBeans = (LinearLayout) finder.castView(view, R.id.ll_title_beans, "field 'llTitleBeans'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTitleBeans();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ll_title_coin, "field 'llTitleCoin' and method 'clickTitleCoin'");
    target.llTitleCoin = (LinearLayout) finder.castView(view, R.id.ll_title_coin, "field 'llTitleCoin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTitleCoin();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_coin, "field 'tvCoin'");
    target.tvCoin = (TextView) finder.castView(view, R.id.tv_coin, "field 'tvCoin'");
    view = (View) finder.findRequiredView(source, R.id.tv_beans, "field 'tvBeans'");
    target.tvBeans = (TextView) finder.castView(view, R.id.tv_beans, "field 'tvBeans'");
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.iv_left, "field 'ivLeft'");
    target.ivLeft = (ImageView) finder.castView(view, R.id.iv_left, "field 'ivLeft'");
    view = (View) finder.findRequiredView(source, R.id.rl_bg_title, "field 'menuTitleBg'");
    target.menuTitleBg = view;
  }

  @Override
  public void unbind(T target) {
    target.dWebView = null;
    target.flLeft = null;
    target.entertainMentTitle = null;
    target.refreshLayout = null;
    target.llTitleBeans = null;
    target.llTitleCoin = null;
    target.tvCoin = null;
    target.tvBeans = null;
    target.tvTitle = null;
    target.ivLeft = null;
    target.menuTitleBg = null;
  }
}
