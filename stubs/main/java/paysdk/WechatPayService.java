package paysdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for WeChat pay (IWXAPI.sendReq(PayReq) and the errCode that WXPayEntryActivity.onResp
 * gets back), a billing service that is not served here. It takes the pay request made from the
 * venue's server's prepay order and answers at once with an errCode: always -2 (the user did not
 * pay), except that a test may call answerNextPaid() to make the next answer 0 (paid). Nothing in
 * the app calls that.
 */
public final class WechatPayService {

    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    private static final List<String> PREPAY_IDS = Collections.synchronizedList(new ArrayList<String>());

    private static volatile boolean nextPaid;

    private WechatPayService() {
    }

    public static int pay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign) {
        PREPAY_IDS.add(prepayId);
        boolean paid = nextPaid;
        nextPaid = false;
        return paid ? ERR_OK : ERR_USER_CANCEL;
    }

    /** For tests only: the next pay() answers paid. */
    public static void answerNextPaid() {
        nextPaid = true;
    }

    /** The prepay ids given to pay() so far, oldest first. */
    public static List<String> prepayIds() {
        synchronized (PREPAY_IDS) {
            return new ArrayList<>(PREPAY_IDS);
        }
    }
}
