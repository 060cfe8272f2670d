package com.cytetec.trumpplayer.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;

/**
 * Subclasses set their content view before calling super.onCreate, so the views exist when they
 * are bound here.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        findView();
        initView();
        initData();
        setListener();
    }

    protected abstract void findView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();
}
