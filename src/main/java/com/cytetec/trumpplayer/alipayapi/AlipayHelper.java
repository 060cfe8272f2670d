/*
 * Pays orders through the Alipay service. It is one shared BaseHelper subclass that reports the
 * Alipay method and type and maps the service's answer to paid or unpaid.
 */
package com.cytetec.trumpplayer.alipayapi;

import com.cytetec.trumpplayer.Presenter.BaseHelper;
import com.cytetec.trumpplayer.model.PayResult2Web;
import com.cytetec.trumpplayer.utils.LogUtil;
import com.cytetec.trumpplayer.utils.ParamUtil;

import paysdk.AlipayService;

/**
 * 支付宝支付：服务器订单中的order_info（签好名的订单串）交给支付宝。
 */
public class AlipayHelper extends BaseHelper {

    private static final String TAG = "AlipayHelper";

    private static AlipayHelper inst;

    /**
     * synchronized, so concurrent first calls still create one instance.
     */
    public static synchronized AlipayHelper getInst() {
        if (inst == null) {
            inst = new AlipayHelper();
        }
        return inst;
    }

    private AlipayHelper() {
    }

    @Override
    protected String getPayMethod() {
        return "PAY_METHOD_ALIPAY";
    }

    @Override
    protected String getPayType() {
        return "alipay";
    }

    @Override
    protected String payOrder(String orderData) {
        // Only the order_info field of the server data is passed on.
        String resultStatus = AlipayService.pay(ParamUtil.getValue(orderData, "order_info"));
        LogUtil.i(TAG, "支付宝支付结果： " + resultStatus);
        // Any status other than RESULT_PAID is reported as RESULT_UNPAID.
        return AlipayService.RESULT_PAID.equals(resultStatus) ? PayResult2Web.RESULT_SUCCESS : PayResult2Web.RESULT_UNPAID;
    }
}
