package com.cytetec.trumpplayer.data;

/**
 * An EventBus message between screens, e.g. EventBusData.VIDEO_REFRESH ("video_refresh").
 */
public class MessageEvent {
    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
