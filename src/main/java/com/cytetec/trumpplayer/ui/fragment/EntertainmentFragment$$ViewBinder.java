/*
 * Looks up each annotated view of an EntertainmentFragment in the inflated layout, stores it in
 * the matching field and wires three of them to the fragment's click methods. bind must run after
 * the layout is inflated and before any field is used, and unbind nulls the same eleven fields so
 * the fragment no longer holds views once they are gone.
 */
package com.cytetec.trumpplayer.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cytetec.trumpplayer.R;

public class EntertainmentFragment$$ViewBinder<T extends EntertainmentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, so the layout must contain every id bound here.
    view = finder.findRequiredView(source, R.id.mwebview, "field 'dWebView'");
    target.dWebView = finder.castView(view, R.id.mwebview, "field 'dWebView'");
    view = finder.findRequiredView(source, R.id.fl_left, "field 'flLeft' and method 'clickLeftBtn'");
    target.flLeft = finder.castView(view, R.id.fl_left, "field 'flLeft'");
    // A debouncing listener drops clicks that arrive too soon after an earlier one, so a fast
    // double tap calls clickLeftBtn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLeftBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.entertainment_title, "field 'entertainmentTitle'");
    // The field is declared as a plain View, so the found view is assigned without a cast.
    target.entertainmentTitle = view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.swipe_container, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.ll_title_beans, "field 'llTitleBeans' and method 'clickTitleBeans'");
    target.llTitleBeans = finder.castView(view, R.id.ll_title_beans, "field 'llTitleBeans'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTitleBeans();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_title_coin, "field 'llTitleCoin' and method 'clickTitleCoin'");
    target.llTitleCoin = finder.castView(view, R.id.ll_title_coin, "field 'llTitleCoin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTitleCoin();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_coin, "field 'tvCoin'");
    target.tvCoin = finder.castView(view, R.id.tv_coin, "field 'tvCoin'");
    view = finder.findRequiredView(source, R.id.tv_beans, "field 'tvBeans'");
    target.tvBeans = finder.castView(view, R.id.tv_beans, "field 'tvBeans'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_left, "field 'ivLeft'");
    target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");
    view = finder.findRequiredView(source, R.id.rl_bg_title, "field 'menuTitleBg'");
    // The title background is also kept as a plain View, because only its background is changed.
    target.menuTitleBg = view;
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here; the click listeners set in bind stay on the views
    // themselves.
    target.dWebView = null;
    target.flLeft = null;
    target.entertainmentTitle = null;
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
