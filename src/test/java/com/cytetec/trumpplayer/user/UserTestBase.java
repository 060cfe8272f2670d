package com.cytetec.trumpplayer.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.RobolectricBase;
import com.cytetec.trumpplayer.main.MainActivity;
import com.cytetec.trumpplayer.ui.fragment.MeFragment;
import com.cytetec.trumpplayer.utils.clickevent.AntiShake;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

/** Opens the 我的 tab and follows its taps as the app does. */
abstract class UserTestBase extends RobolectricBase {
    protected ActivityController<MainActivity> mainController;
    /** The 我的 tab's view (玩乐 has views with the same ids). */
    protected View me;

    @Before
    public void forgetLastTap() {
        // AntiShake keeps the last tap across tests while the clock starts again.
        AntiShake.check(new Object());
    }

    /** Starts the app and selects 我的, once its list has come. */
    protected MainActivity openMe() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.tab_me).performClick();
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MeFragment) {
                me = tab.getView();
            }
        }
        ViewGroup list = me.findViewById(R.id.ll_list);
        waitFor(() -> list.getChildCount() > 0);
        return main;
    }

    /** Taps v, as a finger would a while after the last tap (AntiShake drops quick repeats). */
    protected static void tap(View v) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        v.performClick();
        idle(); // lets ButterKnife's debouncer take the next tap
    }

    /** The screen that from asked for last, checked to be cls. */
    protected static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** A pull let go on v: what SwipeRefreshLayout calls once its spinner has come down (it never
     * does here, nothing draws). */
    protected static void pull(SwipeRefreshLayout v) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        v.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
    }
}
