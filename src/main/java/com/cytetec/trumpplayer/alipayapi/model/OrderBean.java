/*
 * Collects order fields under the server's parameter names in a LinkedHashMap, then turns the
 * filled ones into a request parameter set. Each setter stores one value and returns this, so
 * calls chain. Setting a field twice keeps the last value but the field's first position.
 */
package com.cytetec.trumpplayer.alipayapi.model;

import com.cytetec.trumpplayer.network.NetworkHttpParam;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 向服务器下单的订单字段，由页面的onReceiveAlipayOrder给出。每个设置方法返回本身，可以连写。
 *
 * @param <T> 调用方以OrderBean<>与OrderBean<?>书写，字段与它无关
 */
public class OrderBean<T> {

    /**
     * 参数名 -> 值，按设置的先后
     */
    private final Map<String, String> fields = new LinkedHashMap<>();

    /**
     * Shared by every setter; a null value is stored here but skipped later by toParam.
     */
    private OrderBean<T> put(String key, String value) {
        fields.put(key, value);
        return this;
    }

    public OrderBean<T> totalFee(String totalFee) {
        return put("total_fee", totalFee);
    }

    /**
     * The key is funcapid, with no underscore, unlike most keys here.
     */
    public OrderBean<T> funcapId(String funcapId) {
        return put("funcapid", funcapId);
    }

    public OrderBean<T> source(String source) {
        return put("source", source);
    }

    public OrderBean<T> terminalType(String terminalType) {
        return put("terminal_type", terminalType);
    }

    public OrderBean<T> payType(String payType) {
        return put("pay_type", payType);
    }

    public OrderBean<T> businessId(String businessId) {
        return put("business_id", businessId);
    }

    public OrderBean<T> beanId(String beanId) {
        return put("bean_id", beanId);
    }

    public OrderBean<T> perSource(String perSource) {
        return put("per_source", perSource);
    }

    public OrderBean<T> paymentScene(String paymentScene) {
        return put("payment_scene", paymentScene);
    }

    public OrderBean<T> clientType(String clientType) {
        return put("client_type", clientType);
    }

    public OrderBean<T> couponId(String couponId) {
        return put("coupon_id", couponId);
    }

    public OrderBean<T> deviceId(String deviceId) {
        // The key is deviceid, with no underscore.
        return put("deviceid", deviceId);
    }

    public OrderBean<T> setId(String setId) {
        return put("set_id", setId);
    }

    public OrderBean<T> storeId(String storeId) {
        return put("store_id", storeId);
    }

    /**
     * 下单请求的参数：有值的字段，参数名同页面的字段名。
     */
    public NetworkHttpParam toParam() {
        NetworkHttpParam param = new NetworkHttpParam();
        // Fields go out in insertion order, and null or empty values are left out, so totalFee("")
        // sends no total_fee at all.
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getValue() != null && !field.getValue().isEmpty()) {
                param.put(field.getKey(), field.getValue());
            }
        }
        return param;
    }

    @Override
    public String toString() {
        // Prints the map's own text, e.g. OrderBean{total_fee=1, source=app}.
        return "OrderBean" + fields;
    }
}
