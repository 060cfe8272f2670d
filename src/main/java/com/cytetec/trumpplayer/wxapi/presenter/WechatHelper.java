/*
 * Supplies BaseHelper with the WeChat pay method and type strings, plus a payOrder step. payOrder
 * reads the prepay fields from the order JSON and passes them to WechatPayService.pay. Only ERR_OK
 * maps to success; every other code maps to unpaid.
 */
package com.cytetec.trumpplayer.wxapi.presenter;

import com.cytetec.trumpplayer.Presenter.BaseHelper;
import com.cytetec.trumpplayer.model.PayResult2Web;
import com.cytetec.trumpplayer.utils.LogUtil;
import com.cytetec.trumpplayer.utils.ParamUtil;

import paysdk.WechatPayService;

/**
 * 微信支付：服务器订单中的预支付单（prepayid等）交给微信支付。
 */
public class WechatHelper extends BaseHelper {

    private static final String TAG = "WechatHelper";

    private static WechatHelper inst;

    public static synchronized WechatHelper getInst() {
        if (inst == null) {
            inst = new WechatHelper();
        }
        return inst;
    }

    private WechatHelper() {
    }

    @Override
    protected String getPayMethod() {
        return "PAY_METHOD_WECHAT";
    }

    @Override
    protected String getPayType() {
        return "wx";
    }

    @Override
    protected String payOrder(String orderData) {
        // ParamUtil.getValue turns a missing key into "", so an order lacking a field still
        // reaches the pay call with an empty value.
        int errCode = WechatPayService.pay(ParamUtil.getValue(orderData, "appid"),
                ParamUtil.getValue(orderData, "partnerid"),
                ParamUtil.getValue(orderData, "prepayid"),
                ParamUtil.getValue(orderData, "noncestr"),
                ParamUtil.getValue(orderData, "timestamp"),
                ParamUtil.getValue(orderData, "sign"));
        LogUtil.i(TAG, "微信支付结果： " + errCode);
        return errCode == WechatPayService.ERR_OK ? PayResult2Web.RESULT_SUCCESS : PayResult2Web.RESULT_UNPAID;
    }
}
