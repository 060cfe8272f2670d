package stubserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Orders for the pay services: AppPay/addOrderService (an order) and AppPay/addOrderPostageService
 * (the postage of an order). Each answers an order for the funcapid, made for its pay_type (alipay:
 * a signed order string; wx: a prepay order), or result_code "fail" for an order it can't take (no
 * funcapid, no total_fee, or another pay_type). Each user's orders are counted in its state
 * ("orders").
 */
class PayRoutes {
    private static final AtomicInteger ORDER_NO = new AtomicInteger(1000);

    static void register(final StubServer s) {
        StubServer.Route addOrder = new StubServer.Route() {
            @Override
            public Object handle(String path, Map<String, String> params) throws Exception {
                String funcapid = params.get("funcapid");
                String totalFee = params.get("total_fee");
                String payType = params.get("pay_type");
                if (isEmpty(funcapid) || isEmpty(totalFee)) {
                    return StubServer.json("result_code", "fail", "msg", "订单信息不完整");
                }
                if (!"alipay".equals(payType) && !"wx".equals(payType)) {
                    return StubServer.json("result_code", "fail", "msg", "不支持的支付方式");
                }
                Map<String, Object> user = s.user(funcapid);
                synchronized (user) {
                    Object orders = user.get("orders");
                    user.put("orders", orders == null ? 1 : (Integer) orders + 1);
                }
                String kind = path.startsWith("AppPay/addOrderPostageService") ? "P" : "O";
                String outTradeNo = kind + ORDER_NO.incrementAndGet() + "_" + funcapid;
                JSONObject data = new JSONObject().put("out_trade_no", outTradeNo).put("total_fee", totalFee)
                        .put("funcapid", funcapid).put("pay_type", payType);
                if ("alipay".equals(payType)) {
                    data.put("order_info", "app_id=2018000000000000&out_trade_no=" + outTradeNo
                            + "&total_amount=" + totalFee + "&sign=stub");
                } else {
                    data.put("appid", "wx0000000000000000").put("partnerid", "1500000000")
                            .put("prepayid", "wx" + outTradeNo).put("noncestr", "n" + outTradeNo)
                            .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                            .put("package", "Sign=WXPay").put("sign", "stub");
                }
                return StubServer.json("result_code", "success", "data", data);
            }
        };
        s.route("AppPay/addOrderService", addOrder);
        s.route("AppPay/addOrderPostageService", addOrder);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
