/*
 * Shows a two-column, paged grid of videos for one album, fetched by POST with the user's funcap
 * id, the page number and an optional album id. initData reads the album id from the intent and
 * requests page 1. Pull-to-refresh and the "video_refresh" EventBus message reset page to 1, while
 * load-more increments it before requesting. Replies arrive on mrHandler, which switches to the UI
 * thread, parses the reply in dealData and ends the pull spinner. page is the state every path
 * shares, and the activity is registered with EventBus from onCreate until onDestroy.
 */
package com.cytetec.trumpplayer.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.adapter.MrVideoAdapter;
import com.cytetec.trumpplayer.base.BaseActivity;
import com.cytetec.trumpplayer.common.MFGT;
import com.cytetec.trumpplayer.data.MessageEvent;
import com.cytetec.trumpplayer.data.MrVideoInfoBean;
import com.cytetec.trumpplayer.data.UserInfoHelper;
import com.cytetec.trumpplayer.network.NetworkHandler;
import com.cytetec.trumpplayer.network.NetworkHttpParam;
import com.cytetec.trumpplayer.network.OkHttpHelper;
import com.cytetec.trumpplayer.utils.CommonUtils;
import com.cytetec.trumpplayer.utils.DensityUtil;
import com.cytetec.trumpplayer.utils.LogUtil;
import com.cytetec.trumpplayer.widget.SpacesItemDecoration;
import com.cytetec.trumpplayer.widget.pull.PullLoadMoreRecyclerView;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MrVideoActivity extends BaseActivity {
    private final static String TAG="MrVideoActivity";
    @Bind(R.id.txt_title)
    TextView txt_title;
    @Bind(R.id.img_back)
    ImageView img_back;
    @Bind(R.id.pullload_view)
    PullLoadMoreRecyclerView pullloadView;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;
    MrVideoAdapter adapter;
    private String album_id = "";//后台界面的相册id
    /**
     * One-based page index read by loadData and sent as the "p" parameter.
     */
    int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mrvideo);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Counts one view of this page in JAnalytics, tagged with the user's funcap id.
        final CountEvent countEvent=new CountEvent("mr_video_album_page_view_number");
        countEvent.addKeyValue("funcapid", UserInfoHelper.getFuncapId());
        JAnalyticsInterface.onEvent(this, countEvent);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initView() {
        img_back.setVisibility(View.VISIBLE);
        txt_title.setText(getString(R.string.profile_txt_mrvideo));
        // Two columns, separated by a 2dp gap that dp2px converts to pixels for the screen
        // density.
        pullloadView.setGridLayout(2);
        adapter = new MrVideoAdapter(this);
        pullloadView.setAdapter(adapter);
        pullloadView.setFooterViewText(getResources().getString(R.string.def_more));
        pullloadView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(this, 2f)));
        pullloadView.setOnPullLoadMoreListener(new PullListener());
        pullloadView.setColorSchemeResources(R.color.blue);
    }

    @OnClick(R.id.img_back)
    public void close(){
        MFGT.finish(this);
    }
    @Override
    protected void initData() {
        // Starting at page 1 makes dealData clear the adapter before adding results.
        page=1;
        Intent intent=getIntent();
        if (intent!=null){
            // getStringExtra gives null when the extra is absent, and loadData's isEmpty check
            // then leaves album_id out of the request.
            album_id = intent.getStringExtra("album_id");
        }
        loadData();
    }
/**
 * Sends the request for the current page and returns without waiting, so callers set page first
 * and the reply is handled later in mrHandler.
 */
private void loadData(){

    NetworkHttpParam params = new NetworkHttpParam();
    params.put("funcapid", UserInfoHelper.getFuncapId() );
    params.put("p", ""+page );
    if(!TextUtils.isEmpty(album_id)) {
        params.put("album_id", album_id);
    }
    OkHttpHelper.getInst().requestStringPost("https://vm.example/funcap/index.php/MRVideo/getMrVideoInfoService/", mrHandler, params);
}
    /**
     * Main-looper handler used only to delay ending the pull spinner.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private NetworkHandler mrHandler = new NetworkHandler() {
        @Override
        public void onSuccess(final Object data) {
            // When the bound list view is null, the reply is ignored.
            if(pullloadView!=null) {
                MrVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dealData(data.toString());
                        // The spinner stops 500 ms after the data is applied, not at once.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pullloadView.setPullLoadMoreCompleted();
                            }
                        }, 500);
                    }
                });
            }
        }


        @Override
        public void onFailure(final int errorNo) {
            // Switches to the UI thread because this path touches views and shows a toast.
            MrVideoActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG,"error="+errorNo);
                    if (page > 1) {//加载失败时回到上一页，下次加载更多再请求同一页
                        page -= 1;
                    }
                    if(pullloadView!=null) {
                        pullloadView.setPullLoadMoreCompleted();
                    }
                    CommonUtils.showShortToast(MrVideoActivity.this.getString(R.string.def_net_error_text));
                }
            });

        }
    };

    private void dealData(String data){
        Gson gson = new Gson();
        // Gson returns null for empty input, which the null check handles. Only a result_code of
        // "success" changes the list.
        MrVideoInfoBean infoBean = gson.fromJson(data, MrVideoInfoBean.class);
        if(infoBean!=null&& infoBean.getResult_code().equals("success")){



            if(page==1) {//第一页时把原来的数据清空
                adapter.clearData();
            }
            // result_msg chooses between data ("success") and no data ("empty"). Any other message
            // changes nothing beyond the page-1 clear.
            switch (infoBean.getResult_msg()){
                case "success":
                    tvEmpty.setVisibility(View.GONE);
                    // With 10 items load-more stays on, and with 7 it turns off. A success with an
                    // empty list adds nothing and leaves hasMore unchanged.
                    if(infoBean.getData().size()>0) {
                        LogUtil.i(TAG,"infoBean.getData().size()="+infoBean.getData().size());
                        adapter.addData(infoBean.getData());
                        if (infoBean.getData().size()<10){//不足一页时没有更多数据
                            pullloadView.setHasMore(false);
                        }else{
                            pullloadView.setHasMore(true);
                        }
                    }
                    break;
                // An empty later page only stops load-more. The empty hint appears only when page
                // 1 has nothing.
                case "empty":
                    pullloadView.setHasMore(false);
                    if (page==1) {
                        tvEmpty.setVisibility(View.VISIBLE);
                    }
                    break;

            }

        }
    }
    //************刷新信息************///
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event){
        // Only "video_refresh" is handled, and it reloads from page 1 on the main thread, the same
        // way a pull-to-refresh does.
        switch (event.getMessage()){
            case "video_refresh":
                pullloadView.setHasMore(true );
                page=1;
                loadData();
                break;
        }
    }
    class PullListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
        @Override
        public void onRefresh() {
            // Re-enables load-more, which an earlier short or empty page may have switched off.
            pullloadView.setHasMore( true );
            page=1;
            loadData();
        }

        @Override
        public void onLoadMore() {
            // Incremented before the request, so from page 2 it asks for 3, and if that fails
            // onFailure steps page back to 2.
            page +=1;
            loadData();

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unregistering, EventBus neither delivers refresh messages to this finished
        // activity nor keeps a reference to it.
        EventBus.getDefault().unregister(this);
    }
}
