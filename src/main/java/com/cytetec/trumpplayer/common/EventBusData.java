/*
 * Two event name strings kept as static constants.
 */
package com.cytetec.trumpplayer.common;

public class EventBusData {
    public static final String VIDEO_REFRESH = "video_refresh";//刷新视频
    public static final String VIDEO_SHARE = "video_share";
}
