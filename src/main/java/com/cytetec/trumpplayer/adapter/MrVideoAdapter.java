/*
 * Shows a list of video items in a RecyclerView, with each row binding one item's title text and
 * loading its cover image. The adapter owns its list: clearData and addData change it and redraw
 * every row. So paging appends with addData, and a refresh calls clearData first.
 */
package com.cytetec.trumpplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.base.BaseRecViewHolder;
import com.cytetec.trumpplayer.data.MrVideoInfoBean;
import com.cytetec.trumpplayer.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The MR videos: each one's cover and title.
 */
public class MrVideoAdapter extends RecyclerView.Adapter<MrVideoAdapter.VideoHolder> {

    private final Context context;
    /**
     * Backing list; only clearData and addData change it.
     */
    private final List<MrVideoInfoBean.DataBean> videos = new ArrayList<>();

    public MrVideoAdapter(Context context) {
        this.context = context;
    }

    public void clearData() {
        videos.clear();
        notifyDataSetChanged();
    }

    public void addData(List<MrVideoInfoBean.DataBean> list) {
        // Appends rather than replaces; addAll throws on a null list.
        videos.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.item_mr_video, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        MrVideoInfoBean.DataBean video = videos.get(position);
        holder.tvTitle.setText(video.getTitle());
        // The cover is requested on every bind, including when a recycled row is reused for
        // another item.
        ImageLoader.with(context).load(video.getImage()).into(holder.ivCover);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Caches the two child views once per row so binding skips findViewById.
     */
    static class VideoHolder extends BaseRecViewHolder {
        ImageView ivCover;
        TextView tvTitle;

        VideoHolder(View view) {
            super(view);
            ivCover = (ImageView) view.findViewById(R.id.iv_video_cover);
            tvTitle = (TextView) view.findViewById(R.id.tv_video_title);
        }
    }
}
