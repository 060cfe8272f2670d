/*
 * Exposes native hooks to a web page through @JavascriptInterface methods that the dsbridge bridge
 * calls with a message object and, for most of them, a CompletionHandler. Most methods forward the
 * message's string form to one of four listener interfaces or to the Activity, all supplied
 * through setters. Each listener call is skipped when that listener is null, so calls that arrive
 * before the matching setter runs do nothing. A few methods answer synchronously by returning
 * values read from UserInfoHelper. callProgress streams progress values through the handler before
 * completing.
 */
package com.cytetec.trumpplayer.module.webview;

import android.app.Activity;
import android.os.CountDownTimer;
import android.webkit.JavascriptInterface;

import com.cytetec.trumpplayer.common.MFGT;
import com.cytetec.trumpplayer.data.UserInfoHelper;
import com.cytetec.trumpplayer.share.IShare;
import com.cytetec.trumpplayer.utils.LogUtil;
import com.cytetec.trumpplayer.utils.NumberUtil;
import com.cytetec.trumpplayer.utils.ParamUtil;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class JsApi {

    private static final String TAG = "JsApi";

    /**
     * Receives page-level requests from the web page; the KEY_ constants name the fields that
     * onPageChanged reads out of the incoming message.
     */
    public interface IPageListener {
        String KEY_PAGE = "page";
        String KEY_TITLE_BAR_BG_COLOR = "title_bar_bg_color";
        String KEY_SHOW_TITLE = "show_title";
        String KEY_SHOW_MENU = "show_menu";
        String KEY_REFRESH = "refresh";

        void onPageChanged(String page, String colorHexStr, boolean showTitle, boolean showMenu, boolean refresh);

        void onInfoUpdated(String json);

        void showShareDialog(String json);// 在页面上弹出一个对话话

        void onMobileBinded(String mobile);

        void onPageTop();

        void isWebRefresh();

        //进入娱乐圈子
        void entertainmentJump();

        // 改变客户端右侧按钮的展示与隐藏
        void isShowRightBtn(String json);

        void jumpToScanActivity();

        /**
         * 在当前的h5容器中通过url打开页面。
         *
         * @param url
         */
        void jumpToWebView(String url);

        void jumpToUserInfoActivity();

        void openMrVideo(String json);
    }

    public interface IH5Action {
        /**
         * 添加邮关信息
         *
         * @param json
         */
        void onAddOrderPostage(String json);

    }

    public interface IAliPayListener {
        /**
         * 收到支付宝订单信息。
         */
        void onReceiveOrder(String orderInfo);
    }

    public interface IArAction {
        /**
         * 开启ar页面
         */
        void onArStart(int type);
    }

    /**
     * Target for most bridge calls; while it is null, those calls have no effect.
     */
    private IPageListener pageListener;

    private IH5Action h5Action;

    /**
     * Read only by onFinishWebView, which hands it to MFGT.finish, so setActivity should run
     * before the page can ask to go back.
     */
    private Activity activity;

    private IAliPayListener aliPayListener;

    private IArAction arAction;

    public void setPageListener(IPageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAliPayListener(IAliPayListener aliPayListener) {
        this.aliPayListener = aliPayListener;
    }

    /**
     * 设置分享
     *
     * @param share
     */
    public void setShare(IShare share) {
        this.share = share;
    }

    /**
     * 获取分享
     *
     * @return
     */
    public IShare getShare() {
        return share;
    }

    /**
     * 设置H5事件
     *
     * @param h5Action
     */
    public void setH5Action(IH5Action h5Action) {
        this.h5Action = h5Action;
    }

    /**
     * 设置ar事件
     *
     * @param arAction
     */
    public void setArAction(IArAction arAction) {
        this.arAction = arAction;
    }

    /**
     * Stored for getShare; no bridge method in this class reads it.
     */
    private IShare share;

    /**
     * H5调用关闭，不做处理
     *
     * @param msg
     * @throws JSONException
     */
    @JavascriptInterface
    public void close(Object msg) throws JSONException {
    }

    /**
     * 获取背景音乐与音效开关状态
     *
     * @param msg
     */
    @JavascriptInterface
    public Object getVideoOption(Object msg) {
        LogUtil.i("tabtab","getVideoOption");
        // The stored sound-effect state goes under "voice" and the background-music state under
        // "bgm", giving for example {"bgm":true,"voice":false,"voice1":1}; the object is returned
        // synchronously to the page.
        JSONObject jsonObject = new JSONObject();
        try {
            boolean voice = UserInfoHelper.getSoundEffectState();
            boolean music = UserInfoHelper.getBackgroundMusicState();
            jsonObject.put("bgm", music);
            jsonObject.put("voice", voice);
            jsonObject.put("voice1", 1);
        } catch (JSONException e) {
            // On a JSON error the object is still returned, holding whatever fields were put
            // before the failure.
            e.printStackTrace();
        }
        LogUtil.i("tabtab","getVideoOption=" + jsonObject);
        return jsonObject;
    }

    /**
     * 获取手机号
     *
     * @param msg
     */
    @JavascriptInterface
    public String getUserMoblie(Object msg) {
        // Synchronous answer: the page receives the stored mobile number as the call's return
        // value.
        return UserInfoHelper.getUserMobile();
    }

    /**
     * 调起扫一扫
     *
     * @param msg
     * @throws JSONException
     */
    @JavascriptInterface
    public void jumpToScanActivity(Object msg, CompletionHandler<String> callback) throws JSONException {
        LogUtil.i(TAG, "jumpToScanActivity" + msg);

        // The message and callback are only logged; the scan request itself carries no data.
        if (pageListener != null) {
            pageListener.jumpToScanActivity();
        }
    }
    /**
     * 手机号绑定完成
     *
     * @param msg
     */
    @JavascriptInterface
    public void onMobileBinded(Object msg, CompletionHandler<String> callback) {
        // The page gets its echo before the listener runs, and it gets it even when no listener is
        // set.
        callback.complete(msg.toString());
        if (pageListener != null) {
            pageListener.onMobileBinded(msg.toString());
        }

    }


    /**
     * 进入page
     *
     * @param msg
     */
    @JavascriptInterface
    public void onPageChanged(Object msg, CompletionHandler<String> callback) {
        LogUtil.i(TAG, "页面跳转： " + msg);
        // The reply to the page does not depend on whether a listener is set.
        callback.complete("页面跳转数据： " + msg);
        if (pageListener != null) {
            String page = ParamUtil.getValue(msg.toString(), IPageListener.KEY_PAGE);
            String colorHexStr = ParamUtil.getValue(msg.toString(), IPageListener.KEY_TITLE_BAR_BG_COLOR);
            // The title, menu and refresh flags default to "true" when absent, while
            // Boolean.parseBoolean turns any text other than "true" (any case) into false. For
            // example, a show_menu value of "no" gives showMenu false, and a missing show_menu
            // gives true.
            boolean showTitle = Boolean.parseBoolean(ParamUtil.getValue(msg.toString(), IPageListener.KEY_SHOW_TITLE, "true"));
            boolean showMenu = Boolean.parseBoolean(ParamUtil.getValue(msg.toString(), IPageListener.KEY_SHOW_MENU, "true"));
            boolean refresh = Boolean.parseBoolean(ParamUtil.getValue(msg.toString(), IPageListener.KEY_REFRESH, "true"));
            pageListener.onPageChanged(page, colorHexStr, showTitle, showMenu, refresh);
        }
    }

    /**
     * 返回上一页
     *
     * @param msg
     */
    @JavascriptInterface
    public void onFinishWebView(Object msg, CompletionHandler<String> callback) {
        // Completion is sent first, before MFGT.finish closes the activity.
        callback.complete("onFinishWebView"+" 调用成功");
        LogUtil.w(TAG, "onFinishWebView");
        MFGT.finish(activity);
    }


    @JavascriptInterface
    public String getTerminalType(Object msg) {
        String terminalType = "";
        // Maps the stored login method to a short tag: WECHAT_LOGIN gives "wx", ALIPAY_LOGIN gives
        // "alipay", and any other value leaves the empty string. Because equals is called on the
        // stored value, getLoginMethod must not return null here.
        String loginMethod = UserInfoHelper.getLoginMethod();
        if (loginMethod.equals("WECHAT_LOGIN")) {
            terminalType = "wx";
        } else if (loginMethod.equals("ALIPAY_LOGIN")) {
            terminalType = "alipay";
        }
        return terminalType;
    }

    /**
     * 添加邮关，发送到客户端
     *
     * @param callback
     */
    @JavascriptInterface
    public void onAddOrderPostage(Object obj, CompletionHandler<Integer> callback) throws JSONException {

        // The raw message text goes to the H5 action handler unchanged; the callback is not used.
        if (h5Action != null) {
            LogUtil.i("tabtab", "onAddOrderPostage json=" + obj.toString());
            h5Action.onAddOrderPostage(obj.toString());
        }

    }

    @JavascriptInterface
    public void showShareDialog(Object obj, CompletionHandler<Integer> callback) throws JSONException {

        // The share payload is passed on as text; building and showing the dialog is up to the
        // listener.
        if (pageListener != null) {
            LogUtil.i("tabtab", "showShareDialog json=" + obj.toString());
            pageListener.showShareDialog(obj.toString());
        }

    }

    /**
     * 更新完信息后调用
     */
    @JavascriptInterface
    public void onInfoUpdated(Object obj) throws JSONException {

        // Takes no handler, so nothing is sent back to the page; only the message text reaches the
        // listener.
        if (pageListener != null) {
            pageListener.onInfoUpdated(obj.toString());
        }
    }

    /**
     * 收到alipay订单。
     *
     * @param obj
     */
    @JavascriptInterface
    public void onReceiveAlipayOrder(Object obj) throws JSONException {

        // The order string is forwarded as received; the payment itself is started by the AliPay
        // listener.
        if (aliPayListener != null) {
            aliPayListener.onReceiveOrder(obj.toString());
        }
    }

    @JavascriptInterface
    public void onPageTop(Object obj, CompletionHandler<Integer> callback) throws JSONException {
        // The message content is ignored; only the event itself is passed on.
        if (pageListener != null) {
            pageListener.onPageTop();
        }
    }

    @JavascriptInterface
    public void isWebRefresh(Object obj, CompletionHandler<String> callback) throws JSONException {
        // As with onPageTop, only the event is forwarded and the message is ignored.
        if (pageListener != null) {
            pageListener.isWebRefresh();
        }
    }
    /**
     *  进入娱乐圈子
     * @param obj
     * @param callback
     * @throws JSONException
     */
    @JavascriptInterface
    public void entertainmentJump(Object obj, CompletionHandler<String> callback) throws JSONException {
        // The message is ignored; the listener decides where to navigate.
        if (pageListener != null) {
            pageListener.entertainmentJump();
        }
    }

    /**
     * 改变客户端右侧按钮的展示与隐藏
     *
     * @param obj
     * @param callback
     * @throws JSONException
     */
    @JavascriptInterface
    public void isShowRightBtn(Object obj, CompletionHandler<String> callback) throws JSONException {
        if (pageListener != null) {
            // The whole message text is passed on so the listener can read the visibility setting
            // from it.
            pageListener.isShowRightBtn(obj.toString());
        }
    }

    /**
     * 从web浏览页面打开指定url的页面。
     *
     * @param obj
     * @param callback
     * @throws JSONException
     */
    @JavascriptInterface
    public void jumpToWebView(Object obj, CompletionHandler<String> callback) throws JSONException {
        LogUtil.i("tabtab", "jumpToWebView url=" + obj);
        // The message text is used as the URL to open in the current container.
        if (pageListener != null) {
            pageListener.jumpToWebView(obj.toString());
        }
    }

    /**
     * 从web浏览页面打开用户信息。
     *
     * @param obj
     */
    @JavascriptInterface
    public void jumpToUserInfoActivity(Object obj) {
        // Takes no handler and ignores the message; it only triggers navigation to the user info
        // screen.
        if (pageListener != null) {
            pageListener.jumpToUserInfoActivity();
        }
    }

    /**
     * 开启ar相关页面
     *
     * @param obj
     * @param callback
     */
    @JavascriptInterface
    public void onArStart(Object obj, CompletionHandler<String> callback) {
        // The type is parsed from the message text before the null check, so the conversion runs
        // even when no AR handler is set.
        int type = NumberUtil.parseInt(obj.toString());
        if (arAction != null) {
            arAction.onArStart(type);
        }
    }


    /**
     * 作品往期
     *
     * @param obj
     * @param callback
     * @throws JSONException
     */
    @JavascriptInterface
    public void openMRVideoAlbum(Object obj, CompletionHandler<Integer> callback) throws JSONException {

        // The message text is handed to the listener's openMrVideo.
        if (pageListener != null) {
            LogUtil.i("tabtab", "showShareDialog json=" + obj.toString());
            pageListener.openMrVideo(obj.toString());
        }

    }


    /**
     * 前端回调页面
     *
     * @param msg
     */
    @JavascriptInterface
    public void testNoArgAsyn(Object msg, CompletionHandler<String> callback) {
        // Completes at once with a fixed text and ignores the message.
        callback.complete("testNoArgAsyn" + "   called [ asyn call]");
    }


    @JavascriptInterface
    public void callProgress(Object obj, final CompletionHandler<Integer> handler) {
        // A CountDownTimer of 11000 ms with 1000 ms ticks sends falling values through
        // setProgressData, starting at 10 (10, 9, 8, …). It then completes with 0 when the timer
        // ends. The counter i belongs to each new anonymous timer, so every call runs its own
        // countdown from 10.
        new CountDownTimer(11000, 1000) {
            int i = 10;

            @Override
            public void onTick(long millisUntilFinished) {
                handler.setProgressData(i--);
            }

            @Override
            public void onFinish() {
                handler.complete(0);
            }
        }.start();


    }



}
