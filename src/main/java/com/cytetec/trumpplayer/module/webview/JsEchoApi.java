/*
 * Echoes messages back to the page: asyn completes the handler with the received object, and syn
 * returns it directly.
 */
package com.cytetec.trumpplayer.module.webview;

import android.webkit.JavascriptInterface;

import org.json.JSONException;

import wendu.dsbridge.CompletionHandler;

public class JsEchoApi {

    @JavascriptInterface
    public void asyn(Object msg, CompletionHandler handler) {
        handler.complete(msg);
    }


    @JavascriptInterface
    public Object syn(Object msg) throws JSONException {
        return msg;
    }

}
