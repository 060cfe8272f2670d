/*
 * Binds WebViewActivity's annotated view fields to the views in the activity's layout and clears
 * them again. bind looks up each required view by id, casts it to the field's type and stores it
 * on the target. The back image also gets a debounced click handler that calls close. unbind sets
 * the same six fields back to null.
 */
package com.cytetec.trumpplayer.module.webview;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cytetec.trumpplayer.R;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txt_title'");
    target.txt_title = finder.castView(view, R.id.txt_title, "field 'txt_title'");
    // The description names both the field and the 'close' handler because this one lookup serves
    // the field binding and the click wiring. ButterKnife reports the description text if the id
    // is not found in the layout.
    view = finder.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'close'");
    target.img_back = finder.castView(view, R.id.img_back, "field 'img_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = finder.findRequiredView(source, R.id.mwebview, "field 'dWebView'");
    target.dWebView = finder.castView(view, R.id.mwebview, "field 'dWebView'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.swipe_container, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.txt_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.txt_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.layout_title, "field 'layoutTitle'");
    target.layoutTitle = view;
  }

  /**
   * This clears exactly the six fields assigned in bind, so a maintainer adding a binding there
   * must also null it here.
   */
  @Override public void unbind(T target) {
    target.txt_title = null;
    target.img_back = null;
    target.dWebView = null;
    target.refreshLayout = null;
    target.tvRight = null;
    target.layoutTitle = null;
  }
}
