package com.cytetec.trumpplayer.network;

/**
 * Result of a request, called on OkHttp's thread.
 */
public interface NetworkHandler {
    /**
     * @param result the response body as a String (for a download, the saved file's path)
     */
    void onSuccess(Object result);

    /**
     * @param code the HTTP status, or -1 when the request did not complete
     */
    void onFailure(int code);
}
