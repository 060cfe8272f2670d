package com.cytetec.trumpplayer.module.webview;

import android.webkit.JavascriptInterface;

import org.json.JSONException;

import wendu.dsbridge.b_2;

public class JsEchoApi {

    @JavascriptInterface
    public void asyn(Object msg, b_2 handler) {
        handler.a(msg);
    }


    @JavascriptInterface
    public Object syn(Object msg) throws JSONException {
        return msg;
    }

}
