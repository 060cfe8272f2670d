/*
 * Connects MeFragment to its inflated layout. bind finds each view by resource id in source, casts
 * it to the type of the matching field on the target, and attaches click listeners that call the
 * fragment's settingClick, ivBug and profile_Click methods. unbind sets the eleven view fields
 * back to null. bind must therefore run before the fragment uses any of those fields.
 */
package com.cytetec.trumpplayer.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cytetec.trumpplayer.R;

public class MeFragment$$ViewBinder<T extends com.cytetec.trumpplayer.ui.fragment.MeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView makes ButterKnife raise an error if the id is not found in source, and the
    // quoted text names the field or method in that error. castView uses the same id and text when
    // the view has the wrong type.
    view = finder.findRequiredView(source, R.id.tvmsg, "field 'userMsg'");
    target.userMsg = finder.castView(view, R.id.tvmsg, "field 'userMsg'");
    view = finder.findRequiredView(source, R.id.tvname, "field 'userName'");
    target.userName = finder.castView(view, R.id.tvname, "field 'userName'");
    view = finder.findRequiredView(source, R.id.profile_image, "field 'userImage'");
    target.userImage = finder.castView(view, R.id.profile_image, "field 'userImage'");
    view = finder.findRequiredView(source, R.id.iv_sex, "field 'ivSex'");
    target.ivSex = finder.castView(view, R.id.iv_sex, "field 'ivSex'");
    view = finder.findRequiredView(source, R.id.userInfoGridView, "field 'userInfoGridView'");
    target.userInfoGridView = finder.castView(view, R.id.userInfoGridView, "field 'userInfoGridView'");
    view = finder.findRequiredView(source, R.id.profileGridView, "field 'profileGridView'");
    target.profileGridView = finder.castView(view, R.id.profileGridView, "field 'profileGridView'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeContainer'");
    target.swipeContainer = finder.castView(view, R.id.swipe_container, "field 'swipeContainer'");
    // fl_right is both a field and a click target, so the same view is stored in the field and
    // also given a listener.
    view = finder.findRequiredView(source, R.id.fl_right, "field 'flRight' and method 'settingClick'");
    target.flRight = finder.castView(view, R.id.fl_right, "field 'flRight'");
    // DebouncingOnClickListener filters out rapid repeated taps before doClick runs. settingClick
    // then applies its own AntiShake check as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.ivRight = finder.castView(view, R.id.iv_right, "field 'ivRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.ll_list, "field 'llList'");
    target.llList = finder.castView(view, R.id.ll_list, "field 'llList'");
    // bug_now and view_user are bound only for clicks. No field keeps a reference to them, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.bug_now, "method 'ivBug'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivBug();
      }
    });
    view = finder.findRequiredView(source, R.id.view_user, "method 'profile_Click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.profile_Click();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.userMsg = null;
    target.userName = null;
    target.userImage = null;
    target.ivSex = null;
    target.userInfoGridView = null;
    target.profileGridView = null;
    target.swipeContainer = null;
    target.flRight = null;
    target.ivRight = null;
    target.tvTitle = null;
    target.llList = null;
  }
}
