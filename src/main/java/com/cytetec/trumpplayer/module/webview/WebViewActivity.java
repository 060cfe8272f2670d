/*
 * Hosts a bridged WebView that loads a page URL passed in the intent and lets the page's
 * JavaScript drive native features through JsApi callbacks. These cover title-bar styling,
 * pull-to-refresh control, QR scanning, sharing, order payment, postage payment and opening a
 * video screen. Each page start rewrites the URL to carry the funcapid and client_type segments.
 * Results go back to the page through DSBridge handlers such as setScanData, checkPayPostage and
 * checkPayOrder. Callbacks that touch views or the WebView are posted to the UI thread. onDestroy
 * unhooks the bridge listeners and the cache registration set up in initView.
 */
package com.cytetec.trumpplayer.module.webview;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.cytetec.trumpplayer.Presenter.BaseHelper;
import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.alipayapi.AlipayHelper;
import com.cytetec.trumpplayer.alipayapi.model.OrderBean;
import com.cytetec.trumpplayer.base.BaseActivity;
import com.cytetec.trumpplayer.common.MFGT;
import com.cytetec.trumpplayer.data.UserInfoHelper;
import com.cytetec.trumpplayer.model.PayResult2Web;
import com.cytetec.trumpplayer.module.cache.CacheUtil;
import com.cytetec.trumpplayer.share.ShareParams;
import com.cytetec.trumpplayer.share.SharePresenter;
import com.cytetec.trumpplayer.utils.CommonUtils;
import com.cytetec.trumpplayer.utils.ImageUtil;
import com.cytetec.trumpplayer.utils.LogUtil;
import com.cytetec.trumpplayer.utils.ParamUtil;
import com.cytetec.trumpplayer.view.ScrollSwipeRefreshLayout;
import com.cytetec.trumpplayer.view.ShareDialog;
import com.cytetec.trumpplayer.wxapi.presenter.WechatHelper;
import com.cytetec.trumpplayer.zxing.ScanActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.ReturnCallback;

public class WebViewActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        BaseHelper.IOnPayListener, JsApi.IAliPayListener, JsApi.IH5Action, JsApi.IPageListener {

    /**
     * These six fields are filled by the generated ViewBinder and nulled by its unbind.
     */
    @Bind(R.id.txt_title)
    TextView txt_title;
    @Bind(R.id.img_back)
    ImageView img_back;
    @Bind(R.id.mwebview)
    DWebView dWebView;
    @Bind(R.id.swipe_container)
    ScrollSwipeRefreshLayout refreshLayout;
    @Bind(R.id.txt_right)
    TextView tvRight;
    @Bind(R.id.layout_title)
    View layoutTitle;

    /**
     * This starts empty and becomes the intent's URL extra. It is later replaced by the
     * right-button target, so initData loads an empty string when no URL extra was given.
     */
    private String strUrl = "";

    /**
     * This keeps the title bar's default background so onPageChanged can restore it when a page
     * asks for the title bar without a colour.
     */
    private Drawable originTitleDraw;
    private JsApi jsApi;
    private String shareType;
    private String[] shareViews;
    private String shartContent;
    private String shareTitle;
    /**
     * This mirrors the page's refresh flag from onPageChanged. onRefresh reads it so a swipe can
     * be cancelled even if it fires before the layout is disabled.
     */
    private boolean canRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so anything the base class does during its
        // onCreate already sees this content view.
        setContentView(R.layout.activity_webview);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {
        img_back.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView() {
        // Each extra is applied only when present. A missing TITLE leaves the layout's default
        // title text.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("URL") != null) {
            strUrl = bundle.getString("URL");
        }
        if (bundle != null && bundle.getString("TITLE") != null) {
            txt_title.setText(bundle.getString("TITLE"));
        }

        // Remote debugging of page contents is switched on only when the app is built as
        // debuggable.
        DWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        jsApi = new JsApi();
        jsApi.setActivity(this);
        jsApi.setShare(SharePresenter.getInst());
        jsApi.setPageListener(this);
        jsApi.setAliPayListener(this);
        jsApi.setH5Action(this);
        // With a null namespace, JsApi's methods are callable by their bare names from the page.
        // JsEchoApi sits under the "echo" namespace.
        dWebView.addJavascriptObject(jsApi, null);
        dWebView.addJavascriptObject(new JsEchoApi(), "echo");

        dWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This stops the pull-to-refresh spinner that onRefresh or onPageTop started, once
                // any page finishes loading.
                refreshLayout.setRefreshing(false);
                LogUtil.d(TAG, "onPageFinished " + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The right-hand button is reset on every navigation, with an empty click handler.
                // A page must call isShowRightBtn again to get its own button.
                tvRight.setText("");
                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // This can cancel the load that just started and restart it with the extra
                // segments.
                reload(url);
                LogUtil.d(TAG, "onPageStarted " + url);

            }

        });

        // CacheUtil is given this WebView here and has it removed again in onDestroy.
        CacheUtil.registerWebView(dWebView);


    }

    // Appends the funcapid and client_type path segments when missing and reloads the page
    private void reload(String url) {
        // The URL gains each segment only when its key is absent. For example, "…/page" becomes
        // "…/page/funcapid/<id>/client_type/app", and a reload happens. When that rewritten URL
        // starts, both keys are present, so no further reload is triggered.
        boolean reload = false;
        if (!url.contains("funcapid")) {
            url += "/funcapid/" + UserInfoHelper.getFuncapId();
            reload = true;
        }
        if (!url.contains("client_type")) {
            url += "/client_type/app";
            reload = true;
        }
        if (reload) {
            dWebView.stopLoading();
            dWebView.loadUrl(url);
        }

    }

    @Override
    protected void initData() {
        // The default title background is captured before the first page loads, so it is ready
        // when a page's onPageChanged arrives.
        originTitleDraw = getResources().getDrawable(R.drawable.bg_title_color);
        dWebView.loadUrl(strUrl);
    }

    @Override
    protected void setListener() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back walks the WebView history first and only finishes the activity when there
                // is no earlier page. On that path the event still falls through to
                // super.onKeyDown.
                if (dWebView.canGoBack()) {
                    dWebView.goBack();
                    return true;
                } else {
                    MFGT.finish(this);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This mirrors the back-key behaviour and is wired to the back image by the ViewBinder's
     * debounced click listener.
     */
    @OnClick(R.id.img_back)
    public void close() {
        if (dWebView.canGoBack()) {
            dWebView.goBack();
        } else {
            MFGT.finish(this);
        }
    }

    @Override
    public void onRefresh() {
        // Calling setRefreshing(false) when refresh is disallowed hides the spinner the swipe just
        // started, and no reload happens.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(canRefresh);
        }
        if (canRefresh) {
            loadUrl();
        }

    }

    /**
     * Bridge callbacks may arrive off the main thread, so WebView calls are posted to the UI
     * thread.
     */
    private void loadUrl(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dWebView.loadUrl(url);
            }
        });
    }

    /**
     * This reloads the current page rather than strUrl. onPageStarted still re-checks the URL
     * segments for it.
     */
    private void loadUrl() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dWebView.reload();
            }
        });
    }

    @Override
    public void onPageChanged(final String page, final String barColor, final boolean showTitle, boolean showMenu, final boolean refresh) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag and the layout's enabled state are set together so that swipes and
                // onRefresh agree.
                canRefresh = refresh;// whether pull-to-refresh is allowed
                refreshLayout.setEnabled(refresh);// whether pull-to-refresh is allowed
                layoutTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);// whether the title bar is shown
                if (showTitle) {
                    if (!TextUtils.isEmpty(barColor)) {
                        // The bar colour must be a string Color.parseColor accepts, such as
                        // "#RRGGBB". Without a colour, the saved default background is restored.
                        layoutTitle.setBackgroundColor(Color.parseColor(barColor));
                    } else {
                        layoutTitle.setBackground(originTitleDraw);
                    }
                }
            }
        });
    }

    @Override
    public void jumpToScanActivity() {
        LogUtil.i(TAG, "jumpToScanActivity");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(WebViewActivity.this, ScanActivity.class);
                // Request code 1 is the value onActivityResult checks to recognise a scan result.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void entertainmentJump() {


    }

    @Override
    public void onMobileBinded(String phone) {
        // An empty or null phone is ignored, so a stored number is not overwritten with nothing.
        if (!TextUtils.isEmpty(phone)) {
            UserInfoHelper.saveUserMobile(phone);
        }
    }

    @Override
    public void onInfoUpdated(String json) {

    }

    @Override
    public void showShareDialog(String json) {

        if (isFinishing()) {
            return;
        }

        // Each value is read by key from the page's JSON string through ParamUtil.
        String content = ParamUtil.getValue(json, "content"); // text share content
        String title = ParamUtil.getValue(json, "title"); // title
        // share_type and cancel_event are parsed as integers. cancel_event defaults to "2" when
        // the page omits it.
        int shareType = Integer.parseInt(ParamUtil.getValue(json, "share_type")); // share type, 0: web page; 1: network image; 2: local image
        final int cancelEvent = Integer.parseInt(ParamUtil.getValue(json, "cancel_event", "2")); // share cancel behaviour
        String sharePlatform = ParamUtil.getValue(json, "share_platform"); // platforms to show in the share dialog
        String shareData = ParamUtil.getValue(json, "share_data");
        String thumbnail = ParamUtil.getValue(json, "thumbnail");

        // The share_platform string is turned into the list of platforms the dialog should offer.
        String[] shareViews = ParamUtil.toArray(sharePlatform);

        ShareParams params = new ShareParams();
        params.setTitle(title);
        params.setShareType(shareType);
        params.setText(content);
        params.setmCancelEvent(cancelEvent);

        // Links carry a thumbnail decoded from the page's string, or the launcher icon when none
        // is given. Local images are decoded from share_data, and network images pass share_data
        // through as a reference.
        if (shareType == ShareParams.SHARE_TYPE_LINK) {
            params.setLinkUrl(shareData);
            if (!TextUtils.isEmpty(thumbnail))
                params.setmThumbnail(ImageUtil.stringToBitmap(thumbnail));
            else {
                params.setmThumbnail(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            }
        } else if (shareType == ShareParams.SHARE_TYPE_LOCAL_IMAGE) {
            params.setLocalBitmap(ImageUtil.stringToBitmap(shareData));
        } else if (shareType == ShareParams.SHARE_TYPE_NETWORK_IMAGE) {
            params.setNetworkImage(shareData);
        } else {
            LogUtil.e(TAG, "\u670d\u52a1\u5668\u8fd4\u56de\u4f20\u8f93\u7c7b\u578b\u53d1\u9001\u9519\u8bef");
            return;
        }

        SharePresenter.getInst().showShareDialog(this, shareViews, params, new ShareDialog.ICancelShare() {
            @Override
            public void onShare() {

            }

            @Override
            public void onClick() {
                // The dialog is hidden on every cancel click. The activity finishes only when
                // cancel_event is 1 or 2.
                SharePresenter.getInst().hideShareDialog();
                if (cancelEvent == 1) {
                    WebViewActivity.this.finish();
                }
                if (cancelEvent == 2) {
                    WebViewActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void openMrVideo(String json) {
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
                // getString throws JSONException when a key is missing, which the catch absorbs,
                // so nothing happens. The video screen opens and this activity finishes only when
                // bind_success is "success" and album_id is non-empty.
                String bindSuccess = jsonObject.getString("bind_success");
                String albumId = jsonObject.getString("album_id");
                if ((!TextUtils.isEmpty(bindSuccess)) && bindSuccess.equals("success")) {
                    if (!TextUtils.isEmpty(albumId)) {
                        MFGT.gotoMrVideoActivity(this, albumId);
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, "requestCode=" + requestCode);
        LogUtil.i(TAG, "resultCode=" + resultCode);
        // Only a successful result for request 1, the scan screen, is forwarded to the page.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            LogUtil.i(TAG, "getData=" + data.getStringExtra("result"));
            setScanData(data.getStringExtra("result"));
        }
    }

    // Passes the scan result to the page's JS handler
    private void setScanData(String data) {
        // The scan text is handed to the page's setScanData handler, and its return value is only
        // logged.
        dWebView.callHandler("setScanData", new Object[]{data}, onReturnValue);
    }

    /**
     * This shared callback logs whatever the page's handlers return for setScanData,
     * checkPayPostage and checkPayOrder.
     */
    private ReturnCallback onReturnValue = new ReturnCallback<String>() {
        @Override
        public void onResult(String data) {
            LogUtil.w(TAG, "\u8c03\u7528\u6210\u529f\uff1a " + data);
        }
    };

    @Override
    public void onReceiveOrder(String json) {
        LogUtil.w(TAG, "\u652f\u4ed8\u4fe1\u606f\uff1a " + json);

        // The order is assembled key by key from the page's JSON. Absent keys become whatever
        // ParamUtil.getValue returns for them.
        OrderBean<?> orderBean = new OrderBean()
                .totalFee(ParamUtil.getValue(json, "total_fee"))
                .funcapId(ParamUtil.getValue(json, "funcapid"))
                .source(ParamUtil.getValue(json, "source"))
                .terminalType(ParamUtil.getValue(json, "terminal_type"))
                .payType(ParamUtil.getValue(json, "pay_type"))
                .businessId(ParamUtil.getValue(json, "business_id"))
                .beanId(ParamUtil.getValue(json, "bean_id"))
                .perSource(ParamUtil.getValue(json, "per_source"))
                .clientType(ParamUtil.getValue(json, "client_type"))
                .couponId(ParamUtil.getValue(json, "coupon_id"))
                .deviceId(ParamUtil.getValue(json, "deviceid"))
                .paymentScene(ParamUtil.getValue(json, "payment_scene"))
                .setId(ParamUtil.getValue(json, "set_id"))
                .storeId(ParamUtil.getValue(json, "store_id"));

        // pay
        String payment = ParamUtil.getValue(json, "pay_type");
        // pay_type selects the helper: "alipay" goes to AlipayHelper and "wx" to WechatHelper. Any
        // other value builds the order but starts no payment.
        if ("alipay".equals(payment)) {
            LogUtil.i("tabtab", "\u652f\u4ed8\u5b9d\u652f\u4ed8 orderBean=" + orderBean.toString());
            AlipayHelper.getInst().setPayListener(this);
            AlipayHelper.getInst().setOrderBean(orderBean);
            AlipayHelper.getInst().pay();
        } else if ("wx".equals(payment)) {
            LogUtil.i("tabtab", "\u5fae\u4fe1\u652f\u4ed8 orderBean=" + orderBean.toString());
            WechatHelper.getInst().setPayListener(this);
            WechatHelper.getInst().setOrderBean(orderBean);
            WechatHelper.getInst().pay();
        }
    }

    @Override
    public void jumpToUserInfoActivity() {
    }

    @Override
    public void isShowRightBtn(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String url;
                final String title;

                LogUtil.i("tabtab", "isShowRightBtn json=" + json);

                // The page supplies the button label and a path that is resolved against a fixed
                // base address when the button is clicked.
                url = ParamUtil.getValue(json, "url");
                title = ParamUtil.getValue(json, "title");

                tvRight.setText(title);
                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The resolved address replaces strUrl, then loads through the UI-thread
                        // helper. onPageStarted will then append any missing segments.
                        strUrl = "https://vm.example/funcap/index.php/" + url;
                        loadUrl(strUrl);
                    }
                });
            }
        });
    }

    @Override
    public void jumpToWebView(String json) {

    }

    @Override
    public void onPageTop() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("tabtab", "onPageTop");
                // This shows the spinner and reloads the current page when the page reports it is
                // at the top.
                refreshLayout.setRefreshing(true);
                loadUrl();
            }
        });
    }

    @Override
    public void isWebRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("tabtab", "isWebRefresh");
                // Only the layout is disabled here and canRefresh is left as it was.
                refreshLayout.setEnabled(false);
            }
        });
    }

    @Override
    public void onPayResult(PayResult2Web payResult) {
        // The method name stored by onAddOrderPostage picks the helper. An unrecognised value
        // returns without telling the page.
        String payment = UserInfoHelper.getPayMethod();

        Object payHelper = null;
        if (payment.equals("PAY_METHOD_ALIPAY")) {
            payHelper = AlipayHelper.getInst();
        } else if (payment.equals("PAY_METHOD_WECHAT")) {
            payHelper = WechatHelper.getInst();
        }
        if (payHelper == null) {
            return;
        }

        // Results without a result code are dropped. Postage results send the whole result as JSON
        // to checkPayPostage, while order-pay results send only the result code to checkPayOrder.
        if (!TextUtils.isEmpty(payResult.getResultCode())) {
            LogUtil.w(TAG, "\u652f\u4ed8\u7ed3\u679c--------->" + payResult.getResultCode() + "   pay action: " + payResult.getPayAction());
            if (payResult.getPayAction() == PayResult2Web.ACTION_ADD_ORDER_POSTAGE) {
                dWebView.callHandler("checkPayPostage", new Object[]{payResult.toJson()}, onReturnValue);
            } else if (payResult.getPayAction() == PayResult2Web.ACTION_ADD_ORDER_PAY) {
                LogUtil.d(TAG, "\u901a\u77e5\u524d\u7aef\u9875\u9762ACTION_ADD_ORDER_PAY");
                dWebView.callHandler("checkPayOrder", new Object[]{payResult.getResultCode()}, onReturnValue);
            }
        }
    }

    @Override
    public void onAddOrderPostage(String json) {
        LogUtil.i("tabtab", "onAddOrderPostage json=" + json);
        String payment = ParamUtil.getValue(json, "pay_type");
        // The pay method is stored before the helper is started so that onPayResult can match the
        // callback to a helper. For Alipay, a minimal order holding only funcapid and pay_type is
        // set first.
        if (payment.equals("wx")) {
            WechatHelper.getInst().setPayListener(this);
            UserInfoHelper.setPayMethod("PAY_METHOD_WECHAT");
            WechatHelper.getInst().onAddOrderPostage(json);
        } else if (payment.equals("alipay")) {
            UserInfoHelper.setPayMethod("PAY_METHOD_ALIPAY");
            AlipayHelper.getInst().setPayListener(this);
            OrderBean<?> orderBean = new OrderBean().funcapId(ParamUtil.getValue(json, "funcapid"))
                    .payType(ParamUtil.getValue(json, "pay_type"));
            AlipayHelper.getInst().setOrderBean(orderBean);
            AlipayHelper.getInst().onAddOrderPostage(json);
        } else {
            CommonUtils.showShortToast("\u90ae\u8d39\u652f\u4ed8\u5f02\u5e38");
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the JsApi listeners stops bridge callbacks from reaching this activity through
        // them once it is destroyed.
        super.onDestroy();
        CacheUtil.removeWebView(dWebView);
        SharePresenter.getInst().hideShareDialog();

        jsApi.setPageListener(null);
        jsApi.setAliPayListener(null);
        jsApi.setH5Action(null);
        jsApi = null;
    }

}
