/*
 * Immutable value for a payment outcome handed back to a web page: a result code from the RESULT_
 * constants, whether an order or its postage was paid, the pay type and the trade number. toJson
 * turns it into one JSON object string.
 */
package com.cytetec.trumpplayer.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交给页面的支付结果：checkPayOrder收到resultCode，checkPayPostage收到toJson()。
 */
public class PayResult2Web {

    /**
     * 已支付
     */
    public static final String RESULT_SUCCESS = "success";
    /**
     * 支付服务回答未支付（用户取消或未完成支付）
     */
    public static final String RESULT_UNPAID = "unpaid";
    /**
     * 服务器不接受订单（result_code不是"success"）
     */
    public static final String RESULT_ORDER_FAIL = "order_fail";
    /**
     * 请求订单时网络错误
     */
    public static final String RESULT_NETWORK_ERROR = "network_error";

    /**
     * 1 订单支付，2 邮费支付
     */
    public static final int ACTION_ADD_ORDER_PAY = 1;
    public static final int ACTION_ADD_ORDER_POSTAGE = 2;

    private final String resultCode;
    private final int payAction;
    private final String payType;
    private final String outTradeNo;

    public PayResult2Web(String resultCode, int payAction, String payType, String outTradeNo) {
        this.resultCode = resultCode;
        this.payAction = payAction;
        this.payType = payType;
        this.outTradeNo = outTradeNo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public int getPayAction() {
        return payAction;
    }

    /**
     * {"result_code":..,"pay_action":..,"pay_type":"alipay"|"wx","out_trade_no":..}，没有订单号时out_trade_no为""。
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("result_code", resultCode);
            json.put("pay_action", payAction);
            json.put("pay_type", payType);
            // A null trade number is written as "" so the key is always present; org.json drops a
            // key whose value is null.
            json.put("out_trade_no", outTradeNo == null ? "" : outTradeNo);
        } catch (JSONException e) {
            // On a JSONException the error is printed and the fields added so far are still
            // returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
