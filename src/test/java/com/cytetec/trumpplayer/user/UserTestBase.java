package com.cytetec.trumpplayer.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
        AntiShake.check(new Object()); // it keeps the last tap while the clock starts again
    }

    protected MainActivity openMe() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.tab_me).performClick();
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MeFragment) {
                me = tab.getView();
            }
        }
        waitFor(() -> ((ViewGroup) me.findViewById(R.id.ll_list)).getChildCount() > 0);
        return main;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A tap a while after the last one (AntiShake drops quick repeats). */
    static void tap(View v) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        v.performClick();
        idle(); // ButterKnife's debouncer takes taps again
    }

    static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** What SwipeRefreshLayout calls when a pull has brought its spinner down (nothing draws here). */
    static void pull(SwipeRefreshLayout v) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        v.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
    }
}
