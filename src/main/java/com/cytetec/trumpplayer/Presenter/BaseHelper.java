/*
 * Runs a payment: it records the subclass's pay method, posts an order request to the server,
 * hands the returned order data to the subclass's payOrder, and reports a PayResult2Web to the
 * listener on the main thread. pay and onAddOrderPostage only build the request parameters and
 * differ in URL and action code. Both go through requestOrder, whose network callback calls
 * payOrder and then report. The listener and order bean are plain fields that those later steps
 * read, so set them before calling pay.
 */
package com.cytetec.trumpplayer.Presenter;

import android.os.Handler;
import android.os.Looper;

import com.cytetec.trumpplayer.alipayapi.model.OrderBean;
import com.cytetec.trumpplayer.config.ServerConfig;
import com.cytetec.trumpplayer.data.UserInfoHelper;
import com.cytetec.trumpplayer.model.PayResult2Web;
import com.cytetec.trumpplayer.network.NetworkHandler;
import com.cytetec.trumpplayer.network.NetworkHttpParam;
import com.cytetec.trumpplayer.network.OkHttpHelper;
import com.cytetec.trumpplayer.utils.LogUtil;
import com.cytetec.trumpplayer.utils.ParamUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付流程：记下支付方式，向服务器下单，把服务器给的订单交给支付服务，再把支付服务的回答在主线程交给监听者。
 * 订单支付（pay()）的结果为PayResult2Web.ACTION_ADD_ORDER_PAY，邮费支付（onAddOrderPostage）为ACTION_ADD_ORDER_POSTAGE。
 * 服务器不接受订单时结果码为PayResult2Web.RESULT_ORDER_FAIL，网络错误时为RESULT_NETWORK_ERROR。
 */
public abstract class BaseHelper {

    private static final String TAG = "BaseHelper";

    /**
     * Receives each payment outcome; report always delivers it on the main thread.
     */
    public interface IOnPayListener {
        void onPayResult(PayResult2Web payResult2Web);
    }

    private IOnPayListener payListener;

    /**
     * Read by pay when it is called; null means an empty order is sent.
     */
    private OrderBean<?> orderBean;

    public void setPayListener(IOnPayListener payListener) {
        this.payListener = payListener;
    }

    public void setOrderBean(OrderBean<?> orderBean) {
        this.orderBean = orderBean;
    }

    /**
     * 按setOrderBean给的订单下单并支付。
     */
    public void pay() {
        // With no bean set, an empty OrderBean is used, and its toParam yields no parameters at
        // all.
        OrderBean<?> order = orderBean == null ? new OrderBean<>() : orderBean;
        requestOrder(ServerConfig.ADD_ORDER_SERVICE, order.toParam(), PayResult2Web.ACTION_ADD_ORDER_PAY);
    }

    /**
     * 邮费下单并支付，参数为页面json中的字段。
     */
    public void onAddOrderPostage(String json) {
        // Each top-level key becomes a string parameter through optString, so numbers or nested
        // objects are sent as their text. Only the parse can throw here, so on invalid JSON the
        // error is logged and the request still goes out with no parameters.
        NetworkHttpParam param = new NetworkHttpParam();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                param.put(key, jsonObject.optString(key));
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "邮费信息不是JSON： " + json);
        }
        requestOrder(ServerConfig.GET_APP_ADD_ORDER_POSTAGE_SERVICE, param, PayResult2Web.ACTION_ADD_ORDER_POSTAGE);
    }

    /**
     * UserInfoHelper.setPayMethod记下的支付方式："PAY_METHOD_ALIPAY"或"PAY_METHOD_WECHAT"
     */
    protected abstract String getPayMethod();

    /**
     * 页面用的支付类型："alipay"或"wx"
     */
    protected abstract String getPayType();

    /**
     * 把服务器返回的订单（result的data）交给支付服务，在网络线程上执行。
     *
     * @return 支付服务的回答：PayResult2Web.RESULT_SUCCESS或RESULT_UNPAID
     */
    protected abstract String payOrder(String orderData);

    private void requestOrder(String url, NetworkHttpParam param, final int payAction) {
        // Stored globally before the request goes out; each subclass returns its own constant.
        UserInfoHelper.setPayMethod(getPayMethod());
        OkHttpHelper.getInst().requestStringPost(url, new NetworkHandler() {
            @Override
            public void onSuccess(Object body) {
                String json = body.toString();
                LogUtil.i(TAG, "订单信息： " + json);
                // outTradeNo is read from data whether or not the order succeeded, so a refused
                // order still reports what the response held.
                String data = ParamUtil.getValue(json, ServerConfig.KEY_DATA);
                String outTradeNo = ParamUtil.getValue(data, "out_trade_no");
                String resultCode;
                if (ServerConfig.SUCCESS.equals(ParamUtil.getValue(json, ServerConfig.KEY_RESULT_CODE))) {
                    // payOrder is called synchronously inside this callback, so report waits for
                    // its answer.
                    resultCode = payOrder(data);
                } else {
                    LogUtil.e(TAG, "下单失败： " + json);
                    resultCode = PayResult2Web.RESULT_ORDER_FAIL;
                }
                report(new PayResult2Web(resultCode, payAction, getPayType(), outTradeNo));
            }

            @Override
            public void onFailure(int code) {
                LogUtil.e(TAG, "下单网络错误： " + code);
                // A network failure has no order, so the trade number is an empty string.
                report(new PayResult2Web(PayResult2Web.RESULT_NETWORK_ERROR, payAction, getPayType(), ""));
            }
        }, param);
    }

    private void report(final PayResult2Web result) {
        // A new main-looper Handler posts the listener call, so it runs on the main thread
        // whichever thread the callback used; the listener is read when the post runs, not when it
        // is queued.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (payListener != null) {
                    payListener.onPayResult(result);
                }
            }
        });
    }
}
