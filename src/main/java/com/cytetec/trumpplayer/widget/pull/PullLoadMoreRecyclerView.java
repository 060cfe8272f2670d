/*
 * Builds its views in code: a SwipeRefreshLayout holding a RecyclerView fills the free height, and
 * a hidden footer TextView sits below it. The hasMore and loadingMore flags gate the listener. A
 * pull refresh is refused while a load-more runs, and checkLoadMore refuses while either a refresh
 * or a load-more runs. setPullLoadMoreCompleted is the only place loadingMore returns to false. So
 * after each load-more or refresh, that call is needed before another load-more can begin.
 */
package com.cytetec.trumpplayer.widget.pull;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.utils.DensityUtil;

/**
 * Pull-to-refresh over a RecyclerView, with a footer text shown while more items load.
 * onLoadMore fires when a user's scroll or swipe comes to rest with the last item shown and there
 * is more (a layout pass asks for nothing); the caller ends a refresh or a
 * load with setPullLoadMoreCompleted and says with setHasMore whether more pages follow.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView footerView;
    private PullLoadMoreListener listener;
    /**
     * Starts true, so reaching the end of the first page can trigger a load before the caller has
     * called setHasMore.
     */
    private boolean hasMore = true;
    private boolean loadingMore;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        // Fixed ids let the framework save and restore these children's view state.
        recyclerView.setId(R.id.pull_recycler_view);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the refresh area all the space the footer leaves.
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        footerView = new TextView(context);
        footerView.setId(R.id.pull_footer_view);
        footerView.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dp2px(context, 10);
        footerView.setPadding(padding, padding, padding, padding);
        footerView.setVisibility(GONE);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a load-more, or with no listener, stops the spinner at once
                // instead of refreshing.
                if (loadingMore || listener == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                listener.onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Only a scroll coming to rest runs the check, so a fling triggers one load rather
                // than one per frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }
        });
    }

    private void checkLoadMore() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Only a GridLayoutManager is handled; with any other manager, or none, load-more never
        // fires.
        if (listener == null || !hasMore || loadingMore || swipeRefreshLayout.isRefreshing()
                || !(manager instanceof GridLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int last = ((GridLayoutManager) manager).findLastVisibleItemPosition();
        // Fires only when the last item is at least partly visible: with 20 items, last must be
        // 19.
        if (last == adapter.getItemCount() - 1) {
            // Set before the callback so that another idle state arriving during the load cannot
            // fire a second one.
            loadingMore = true;
            footerView.setVisibility(VISIBLE);
            listener.onLoadMore();
        }
    }

    public void setGridLayout(int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setFooterViewText(CharSequence text) {
        footerView.setText(text);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setColorSchemeResources(int... colorResIds) {
        swipeRefreshLayout.setColorSchemeResources(colorResIds);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Ends a refresh or a load-more: the spinner stops and the footer hides.
     */
    public void setPullLoadMoreCompleted() {
        loadingMore = false;
        swipeRefreshLayout.setRefreshing(false);
        footerView.setVisibility(GONE);
    }
}
