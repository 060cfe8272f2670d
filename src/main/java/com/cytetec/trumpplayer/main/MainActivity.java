/*
 * Hosts two tab fragments in one container under a bottom menu, plus a loading overlay and a menu
 * whose visibility outside code can toggle. The layout is set before BaseActivity's onCreate so
 * its view lookups succeed; initView then shows the entertainment tab. Each tab click goes through
 * selectTab, which hides every fragment, shows or adds the chosen one and marks it as the target
 * of back presses.
 */
package com.cytetec.trumpplayer.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.base.BackHandledInterface;
import com.cytetec.trumpplayer.base.BaseActivity;
import com.cytetec.trumpplayer.base.BaseFragment;
import com.cytetec.trumpplayer.common.MFGT;
import com.cytetec.trumpplayer.ui.fragment.EntertainmentFragment;
import com.cytetec.trumpplayer.ui.fragment.MeFragment;

/**
 * The launcher: the 玩乐 and 我的 tabs over a bottom menu, and a loading overlay.
 */
public class MainActivity extends BaseActivity implements BackHandledInterface, View.OnClickListener {

    private View menuLayout;
    private View loadingLayout;
    private View tabEntertainment;
    private View tabMe;

    private EntertainmentFragment entertainmentFragment;
    private MeFragment meFragment;
    private BaseFragment selectedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, because BaseActivity binds views and calls findView
        // there; reversed, every lookup would return null.
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {
        menuLayout = findViewById(R.id.menu_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        tabEntertainment = findViewById(R.id.tab_entertainment);
        tabMe = findViewById(R.id.tab_me);
    }

    @Override
    protected void initView() {
        // Built at start-up, while the Me fragment is only created on its first tab click.
        entertainmentFragment = new EntertainmentFragment();
        selectTab(entertainmentFragment);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        tabEntertainment.setOnClickListener(this);
        tabMe.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tabEntertainment) {
            selectTab(entertainmentFragment);
        } else if (v == tabMe) {
            if (meFragment == null) {
                meFragment = new MeFragment();
            }
            selectTab(meFragment);
        }
    }

    private void selectTab(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment added : getSupportFragmentManager().getFragments()) {
            transaction.hide(added);
        }
        // A fragment added once is only shown again, keeping its state; adding it a second time
        // would make the transaction throw.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_container, fragment);
        }
        // commitNow applies the change at once, so the isHidden check in setSelectedFragment
        // already sees this fragment as shown.
        transaction.commitNow();
        setSelectedFragment(fragment);
        tabEntertainment.setSelected(fragment == entertainmentFragment);
        // Until the Me tab is first opened meFragment is null, so this compares with null and
        // leaves the tab unselected.
        tabMe.setSelected(fragment == meFragment);
    }

    /**
     * A hidden tab's fragment also starts when the activity comes back; only the shown tab counts.
     */
    @Override
    public void setSelectedFragment(BaseFragment fragment) {
        if (!fragment.isHidden()) {
            selectedFragment = fragment;
        }
    }

    @Override
    public void onBackPressed() {
        // The shown fragment gets the first chance; returning true consumes the press, otherwise
        // the default back handling runs.
        if (selectedFragment != null && selectedFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    public void setMenuState(boolean show) {
        menuLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void jump2UserInfo() {
        MFGT.gotoUserInfoActivity(this);
    }
}
