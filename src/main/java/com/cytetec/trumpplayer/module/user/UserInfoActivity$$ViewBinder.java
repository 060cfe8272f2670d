/*
 * Binds the user profile screen's views to the activity's fields and wires its click handlers.
 * bind looks up each view in the source by id, casts it to the field's type and stores it in the
 * target. For five of those views it also installs a debouncing listener that calls the matching
 * activity method. unbind clears all seven fields, so the activity must not use them after it
 * runs.
 */
package com.cytetec.trumpplayer.module.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cytetec.trumpplayer.R;

public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the given description when the id is missing from the
        // layout, so every one of these views must exist in it.
        target.txt_title = finder.castView(finder.findRequiredView(source, R.id.txt_title, "field 'txt_title'"), R.id.txt_title, "field 'txt_title'");
        // The same looked-up view serves both the field and the click listener; the local variable
        // is reused for each later clickable view.
        View view = finder.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'close'");
        target.img_back = finder.castView(view, R.id.img_back, "field 'img_back'");
        // DebouncingOnClickListener drops further clicks that arrive before its reset runs, then
        // calls the target's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
        view = finder.findRequiredView(source, R.id.view_user_head, "field 'viewUserHead' and method 'changeHead'");
        // No cast is needed here because the field is declared as a plain View.
        target.viewUserHead = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeHead();
            }
        });
        target.ivHead = finder.castView(finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'"), R.id.iv_head, "field 'ivHead'");
        view = finder.findRequiredView(source, R.id.view_user_sex, "field 'userItemSexView' and method 'changeSex'");
        target.userItemSexView = finder.castView(view, R.id.view_user_sex, "field 'userItemSexView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeSex();
            }
        });
        view = finder.findRequiredView(source, R.id.view_user_nickname, "field 'userItemNickNameView' and method 'changeNickName'");
        target.userItemNickNameView = finder.castView(view, R.id.view_user_nickname, "field 'userItemNickNameView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeNickName();
            }
        });
        view = finder.findRequiredView(source, R.id.view_user_birth_date, "field 'userItemBirthDateView' and method 'changeBirthDate'");
        target.userItemBirthDateView = finder.castView(view, R.id.view_user_birth_date, "field 'userItemBirthDateView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeBirthDate();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the listeners set in bind stay attached to the views.
        target.txt_title = null;
        target.img_back = null;
        target.viewUserHead = null;
        target.ivHead = null;
        target.userItemSexView = null;
        target.userItemNickNameView = null;
        target.userItemBirthDateView = null;
    }
}
