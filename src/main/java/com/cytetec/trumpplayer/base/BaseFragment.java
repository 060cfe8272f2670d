/*
 * Base for fragments that inflate a layout chosen by the subclass, bind it with ButterKnife, then
 * call initView, initData and setListener in that order. It also requires the hosting activity to
 * implement BackHandledInterface and keeps it for subclasses.
 */
package com.cytetec.trumpplayer.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();

    protected BackHandledInterface mBackHandledInterface;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked in onCreate so that a wrong host fails as soon as the fragment is created, not
        // at first use.
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.mBackHandledInterface = (BackHandledInterface) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getRootLayoutId(), container, false);
        // ButterKnife
        ButterKnife.bind(this, rootView);
        // The hooks run after binding, so bound fields are already set, and before the view is
        // returned.
        initView();
        initData();
        setListener();

        return rootView;
    }


    public abstract int getRootLayoutId();


    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();


    public abstract boolean onBackPressed();
}
