/*
 * Wires the four views of MrVideoActivity's layout into its fields and makes a click on the back
 * image call close(), while unbind clears the same fields. findRequiredView looks each view up by
 * id and uses the text argument to describe the field when the view is absent, and castView
 * converts the view to the field's type.
 */
package com.cytetec.trumpplayer.module.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cytetec.trumpplayer.R;

public class MrVideoActivity$$ViewBinder<T extends MrVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txt_title'");
    target.txt_title = finder.castView(view, R.id.txt_title, "field 'txt_title'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'close'");
    target.img_back = finder.castView(view, R.id.img_back, "field 'img_back'");
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap on back calls
    // close() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = finder.findRequiredView(source, R.id.pullload_view, "field 'pullloadView'");
    target.pullloadView = finder.castView(view, R.id.pullload_view, "field 'pullloadView'");
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields after teardown stops the activity from holding references to its
    // detached views.
    target.txt_title = null;
    target.img_back = null;
    target.pullloadView = null;
    target.tvEmpty = null;
  }
}
