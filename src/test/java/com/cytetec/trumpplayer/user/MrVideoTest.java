/*
 * Tests MrVideoActivity's paged video list against the stub server. The first page holds 10
 * videos, and a swipe at the end loads more until a short page arrives. A video_refresh EventBus
 * event reloads from page one, and a failed page is asked for again on the next swipe. The tests
 * also cover album filtering, the empty view and the network error toast. scrollToEnd drives
 * loading with real touch events, and videoRequestsSince counts getMrVideoInfoService requests
 * after a mark so tests can check how many pages were asked for.
 */
package com.cytetec.trumpplayer.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.base.BaseApplication;
import com.cytetec.trumpplayer.data.MessageEvent;
import com.cytetec.trumpplayer.module.user.MrVideoActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

public class MrVideoTest extends UserTestBase {

    private static ActivityController<MrVideoActivity> open(String albumId) {
        Intent intent = new Intent(BaseApplication.getContext(), MrVideoActivity.class);
        // The album_id extra is added only when albumId is non-null, so null opens the unfiltered
        // list.
        return Robolectric.buildActivity(MrVideoActivity.class, albumId == null ? intent : intent.putExtra("album_id", albumId)).setup();
    }

    private static RecyclerView list(MrVideoActivity videos) {
        return videos.findViewById(R.id.pull_recycler_view);
    }

    private static int shown(MrVideoActivity videos) {
        return list(videos).getAdapter().getItemCount();
    }

    /** Once the last load has settled, brings the last video into view, swipes up and waits for count and rest. */
    private static void scrollToEnd(MrVideoActivity videos, int count) {
        // Advances main-looper time 600 ms first so delayed work queued by the previous load runs
        // before the swipe.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RecyclerView list = list(videos);
        list.scrollToPosition(shown(videos) - 1);
        idle();
        long time = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // Drags from 80% to 30% of the height: five moves 16 ms apart, each 10% higher (at i = 5,
        // 0.3), then the lift at 96 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, list.getHeight() * 0.8f, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 16 * i, MotionEvent.ACTION_MOVE, x, list.getHeight() * (0.8f - 0.1f * i), 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 96, MotionEvent.ACTION_UP, x, list.getHeight() * 0.3f, 0));
        // Waits for both the count and an idle scroll state so the next swipe starts from rest.
        waitFor(() -> shown(videos) == count && list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
    }

    private int videoRequestsSince(int mark) {
        return (int) server.requests().subList(mark, server.requests().size()).stream()
                .filter(p -> p.startsWith("MRVideo/getMrVideoInfoService")).count();
    }

    @Test
    public void videosComeTenAPageStopAfterAShortPageAndReloadOnVideoRefresh() throws Exception {
        int mark = server.requests().size();
        ActivityController<MrVideoActivity> controller = open(null);
        MrVideoActivity videos = controller.get();
        waitFor(() -> shown(videos) == 10);
        assertEquals("MR视频1 相册1", text(list(videos).getChildAt(0), R.id.tv_video_title));
        // 10 then 20 then 25 shows the third page held only five; the third swipe, still expecting
        // 25, must load nothing.
        scrollToEnd(videos, 20);
        scrollToEnd(videos, 25);
        scrollToEnd(videos, 25);
        // The sleep and idle give any extra request time to reach the server before the count of
        // three is checked.
        Thread.sleep(300);
        idle();
        assertEquals(3, videoRequestsSince(mark));
        assertEquals(View.GONE, videos.findViewById(R.id.tvEmpty).getVisibility());

        EventBus.getDefault().post(new MessageEvent("video_refresh"));
        waitFor(() -> shown(videos) == 10);
        // The refresh costs one request and resets the list to the first page of 10.
        assertEquals(4, videoRequestsSince(mark));
        controller.destroy();
    }

    @Test
    public void aFailedLoadMoreAsksNothingUntilTheNextSwipeThenLoadsTheSamePage() throws Exception {
        // The original route is kept so that finally can restore it, since the server is shared
        // with other tests.
        StubServer.Route videosRoute = route("MRVideo/getMrVideoInfoService");
        AtomicBoolean failed = new AtomicBoolean();
        server.route("MRVideo/getMrVideoInfoService", (path, params) -> {
            // compareAndSet lets only the first page-2 request for this user fail; the retry
            // passes through to the saved route.
            if (funcapid.equals(params.get("funcapid")) && "2".equals(params.get("p")) && failed.compareAndSet(false, true)) {
                throw new IOException("page 2 is down");
            }
            return videosRoute.handle(path, params);
        });
        try {
            int mark = server.requests().size();
            ActivityController<MrVideoActivity> controller = open(null);
            MrVideoActivity videos = controller.get();
            waitFor(() -> shown(videos) == 10);
            String error = videos.getString(R.string.def_net_error_text);
            // The count stays 10 because the page-2 request fails.
            scrollToEnd(videos, 10);
            waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            // Two seconds of main-looper time pass before the layout passes below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            list(videos).scrollToPosition(0); // layout passes that bring the last video back into view
            idle();
            list(videos).scrollToPosition(9);
            idle();
            Thread.sleep(300);
            idle();
            // Two requests, page 1 and the failed page 2: the layout passes alone asked for
            // nothing more.
            assertEquals(2, videoRequestsSince(mark));
            // The next swipe asks for page 2 again and reaches 20.
            scrollToEnd(videos, 20);
            list(videos).scrollToPosition(10);
            idle();
            // Position 10 is titled with video 11, so the retry loaded page 2 rather than skipping
            // to page 3.
            assertEquals("MR视频11 相册1", text(list(videos).findViewHolderForAdapterPosition(10).itemView, R.id.tv_video_title));
            controller.destroy();
        } finally {
            server.route("MRVideo/getMrVideoInfoService", videosRoute);
        }
    }

    @Test
    public void anAlbumShowsOnlyItsVideosAndAnAlbumWithNoneTheEmptyView() {
        ActivityController<MrVideoActivity> album = open("2");
        // Album 2 holds eight videos in the stub data, starting at video 13.
        waitFor(() -> shown(album.get()) == 8);
        assertEquals("MR视频13 相册2", text(list(album.get()).getChildAt(0), R.id.tv_video_title));
        ActivityController<MrVideoActivity> none = open("9");
        waitFor(() -> none.get().findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertEquals(0, shown(none.get()));
        album.destroy();
        none.destroy();
    }

    @Test
    public void aNetworkFailureShowsTheNetworkErrorText() {
        System.setProperty("trumpplayer.server", "http://127.0.0.1:1"); // nothing listens there
        ActivityController<MrVideoActivity> controller = open(null);
        String error = controller.get().getString(R.string.def_net_error_text);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // The failed load leaves the list empty.
        assertEquals(0, shown(controller.get()));
        controller.destroy();
    }
}
