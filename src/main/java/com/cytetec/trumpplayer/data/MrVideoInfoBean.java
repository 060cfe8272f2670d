package com.cytetec.trumpplayer.data;

import java.util.List;

/**
 * One page of MRVideo/getMrVideoInfoService, read by Gson. result_msg is "success" with data, or
 * "empty" (no data) for a page with no videos.
 */
public class MrVideoInfoBean {
    private String result_code;
    private String result_msg;
    private List<DataBean> data;

    public String getResult_code() {
        return result_code;
    }

    public String getResult_msg() {
        return result_msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One video: its cover image and title.
     */
    public static class DataBean {
        private String id;
        private String album_id;
        private String title;
        private String image;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }
    }
}
