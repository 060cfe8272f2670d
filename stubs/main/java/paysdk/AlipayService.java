package paysdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Alipay SDK's pay call (PayTask.payV2), a billing service that is not served
 * here. It takes the signed order string the venue's server made and answers with a resultStatus
 * as Alipay does: always "6001" (the user did not pay), except that a test may call
 * answerNextPaid() to make the next answer "9000" (paid). Nothing in the app calls that.
 */
public final class AlipayService {

    public static final String RESULT_PAID = "9000";
    public static final String RESULT_NOT_PAID = "6001";

    private static final List<String> ORDERS = Collections.synchronizedList(new ArrayList<String>());

    private static volatile boolean nextPaid;

    private AlipayService() {
    }

    /** Blocks like PayTask.payV2; call it off the main thread. */
    public static String pay(String orderInfo) {
        ORDERS.add(orderInfo);
        boolean paid = nextPaid;
        nextPaid = false;
        return paid ? RESULT_PAID : RESULT_NOT_PAID;
    }

    /** For tests only: the next pay() answers paid. */
    public static void answerNextPaid() {
        nextPaid = true;
    }

    /** The order strings given to pay() so far, oldest first. */
    public static List<String> orders() {
        synchronized (ORDERS) {
            return new ArrayList<>(ORDERS);
        }
    }
}
