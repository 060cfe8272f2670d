/*
 * Hosts the entertainment web page in a JavaScript-bridged web view and keeps a native title bar,
 * pull-to-refresh and the coin and bean counters in step with it. The page calls into the fragment
 * through the JsApi listener interfaces to report page changes, request sharing, scanning, AR
 * loading and payment. The fragment answers by calling named handlers in the page, such as
 * checkPayOrder and setScanData. currentPage, currentUrl, lastUrl and canRefresh are shared state:
 * onPageChanged and loadUrl update them, and the back, refresh and share paths read them. The
 * order is initView (bridge setup), then initData (first load), then setListener; payment results
 * come back through onPayResult after onReceiveOrder registers this fragment with a payment
 * helper.
 */
package com.cytetec.trumpplayer.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.cytetec.trumpplayer.Presenter.BaseHelper;
import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.alipayapi.AlipayHelper;
import com.cytetec.trumpplayer.alipayapi.model.OrderBean;
import com.cytetec.trumpplayer.ar.utils.LibgdxGameManager;
import com.cytetec.trumpplayer.base.BaseFragment;
import com.cytetec.trumpplayer.common.MFGT;
import com.cytetec.trumpplayer.config.ServerConfig;
import com.cytetec.trumpplayer.data.UserInfoHelper;
import com.cytetec.trumpplayer.main.MainActivity;
import com.cytetec.trumpplayer.model.PayResult2Web;
import com.cytetec.trumpplayer.module.cache.CacheUtil;
import com.cytetec.trumpplayer.module.webview.JsApi;
import com.cytetec.trumpplayer.module.webview.JsEchoApi;
import com.cytetec.trumpplayer.network.NetworkHandler;
import com.cytetec.trumpplayer.network.NetworkHttpParam;
import com.cytetec.trumpplayer.network.OkHttpHelper;
import com.cytetec.trumpplayer.share.ShareParams;
import com.cytetec.trumpplayer.share.SharePresenter;
import com.cytetec.trumpplayer.utils.CommonUtils;
import com.cytetec.trumpplayer.utils.ImageUtil;
import com.cytetec.trumpplayer.utils.LogUtil;
import com.cytetec.trumpplayer.utils.ParamUtil;
import com.cytetec.trumpplayer.utils.PermissionHelper;
import com.cytetec.trumpplayer.utils.StatusBarCompat;
import com.cytetec.trumpplayer.utils.clickevent.AntiShake;
import com.cytetec.trumpplayer.view.ScrollSwipeRefreshLayout;
import com.cytetec.trumpplayer.view.ShareDialog;
import com.cytetec.trumpplayer.wxapi.presenter.WechatHelper;
import com.cytetec.trumpplayer.zxing.ScanActivity;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import notchtools.geek.com.notchtools.NotchTools;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.ReturnCallback;

/**
 * 玩乐Fragment
 */

public class EntertainmentFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseHelper.IOnPayListener,
        JsApi.IAliPayListener, JsApi.IArAction,
        JsApi.IPageListener {

    /**
     * onPageChanged matches this page name to show the bean and coin boxes instead of the text
     * title.
     */
    public static final String PAGE_ONLINE_MACHINE = "index";
    public static final String PAGE_FLYING_KNIFE = "FlyingKnifePage";//烧脑飞刀
    public static final String PAGE_FLYING_KNIFE_GAME = "FlyingKnifeGamePage"; // 烧脑飞刀游戏界面
    /**
     * On this page goBack never steps back in web history, and onPageChanged keeps the status bar
     * visible.
     */
    public static final String PAGE_APP_INDEX = "appIndexPage";
    /**
     * On this page the share dialog is kept open across page changes, and cancelling it does not
     * hide the share selection.
     */
    public static final String PAGE_INVITATION = "invitationPage";

    @Bind(R.id.mwebview)
    DWebView dWebView;
    @Bind(R.id.fl_left)
    FrameLayout flLeft;
    @Bind(R.id.entertainment_title)
    View entertainmentTitle;
    @Bind(R.id.swipe_container)
    ScrollSwipeRefreshLayout refreshLayout;
    @Bind(R.id.ll_title_beans)
    LinearLayout llTitleBeans;
    @Bind(R.id.ll_title_coin)
    LinearLayout llTitleCoin;
    @Bind(R.id.tv_coin)
    TextView tvCoin;
    @Bind(R.id.tv_beans)
    TextView tvBeans;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_left)
    ImageView ivLeft;
    @Bind(R.id.rl_bg_title)
    View menuTitleBg;


    /**
     * The bridge object the page calls into; initView creates it and registers this fragment for
     * its page, payment and AR callbacks.
     */
    private JsApi jsApi;

    /**
     * Set while an AR resource load is in progress, so that a second start request is ignored;
     * goBack clears it as well.
     */
    private boolean loadingAr;

    /**
     * The page name last reported by the page through onPageChanged; it starts empty, so the index
     * and invitation checks fail until the page reports.
     */
    private String currentPage = "";//当前页面

    /**
     * loadUrl and onPageChanged update this pair so that onRefresh can reload the current address.
     */
    private String currentUrl = "";//当前页面，用于刷新
    private String lastUrl = "";//上一页面

    /**
     * 下拉刷新是否可用
     */
    private boolean canRefresh;

    @OnClick(R.id.fl_left)
    public void clickLeftBtn() {
        // AntiShake.check returning true means the click came too soon after the last one, and it
        // is ignored.
        if (AntiShake.check(R.id.fl_left)) {
            return;
        }
        goBack();
    }

    @OnClick(R.id.ll_title_beans)
    public void clickTitleBeans() {
        // The recharge page address ends with the user's id and the app client type; the page is
        // also asked to run its showCoin2 handler.
        MFGT.gotoWebView(getActivity(), "充值", "https://app.example/funcap/index.php/AppClient/topUp/funcapid/" + UserInfoHelper.getFuncapId() + "/client_type/app");
        dWebView.callHandler("showCoin2", onReturnValue);
    }

    @OnClick(R.id.ll_title_coin)
    public void clickTitleCoin() {
        LogUtil.i("tabtab", "clickTitleCoin");
        MFGT.gotoWebView(getActivity(), "支付", "https://app.example/funcap/index.php/AppClient/topUp/funcapid/" + UserInfoHelper.getFuncapId() + "/client_type/app");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_NOT_TOUCH_MODAL is set on the host activity's whole window, so touches outside the
        // window's bounds go to the windows behind it.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        );
    }

    @Override
    public boolean onBackPressed() {
        return goBack();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_entertainment;
    }

    @Override
    protected void initView() {

        // The permission helper is bound to the current activity before any bridge call can
        // request a permission.
        PermissionHelper.getInst().setActivity(getActivity());

        // This is a static setting for every web view in the process; only a debuggable build turns
        // content debugging on.
        DWebView.setWebContentsDebuggingEnabled((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // The JsApi object is registered under the default namespace (null) and JsEchoApi under
        // "echo", so page scripts reach the two objects by different names.
        jsApi = new JsApi();
        jsApi.setShare(SharePresenter.getInst());
        jsApi.setPageListener(this);
        jsApi.setAliPayListener(this);
        jsApi.setArAction(this);

        dWebView.addJavascriptObject(jsApi, null);
        dWebView.addJavascriptObject(new JsEchoApi(), "echo");
        // Returning true from onConsoleMessage marks console messages as handled, so page console
        // output is not passed on for default logging.
        dWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return true;
            }
        });

        dWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                LogUtil.i(TAG, "页面加载完成： " + url);
                // Both the finished and the error paths stop the refresh spinner that onRefresh
                // started; without the error path a failed load would leave it spinning.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView webView, int errorId, String description, String failingUrl) {
                super.onReceivedError(webView, errorId, description, failingUrl);
                LogUtil.e(TAG, "加载页面发生错误： " + description);
                refreshLayout.setRefreshing(false);
            }

        });

        // The native title starts hidden; onPageChanged shows it only when the page asks for a
        // title.
        entertainmentTitle.setVisibility(View.GONE);

        // The view is registered with the cache helper here and removed in onDestroy before it is
        // destroyed.
        CacheUtil.registerWebView(dWebView);

    }

    @Override
    protected void initData() {

        String loginMethod = UserInfoHelper.getLoginMethod();

        String terminalType = "";
        // getLoginMethod must not return null here. Any login method other than the two shown
        // leaves terminalType empty, so the address ends with "/terminal_type/" and no value.
        if (loginMethod.equals("WECHAT_LOGIN")) {
            terminalType = "wx";
        } else if (loginMethod.equals("ALIPAY_LOGIN")) {
            terminalType = "alipay";
        }
        loadUrl(ServerConfig.WEBVIEW_ENTERTAINMENT + UserInfoHelper.getFuncapId() + "/terminal_type/" + terminalType);

        // The stored bean and coin counts are shown at once; getUserCoin in onResume replaces them
        // with server values.
        tvBeans.setText(UserInfoHelper.getFuncapBean() + "");
        tvCoin.setText(UserInfoHelper.getFuncapCoin() + "");

    }

    @Override
    protected void setListener() {
        refreshLayout.setOnRefreshListener(this);
        // The refresh listener is this fragment, so a pull calls onRefresh, which reloads only
        // when the page allowed it.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering as the selected fragment lets the host activity route back presses to
        // onBackPressed and so to goBack.
        mBackHandledInterface.setSelectedFragment(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The counters are fetched again each time the fragment resumes, for example after
        // returning from a recharge page.
        getUserCoin();
        // The "playing" page name is reported by the page itself; only on that page is it told to
        // refresh its user info.
        if (TextUtils.equals(currentPage, "playing")) {
            LogUtil.i(TAG, "进入直播页面");
            dWebView.callHandler("updateUserInfo", new Object[]{}, onReturnValue);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown runs in this order: clear the cache, stop loading, unregister from the cache
        // helper, and destroy the view last, so no call reaches it after destroy.
        dWebView.clearCache(true);
        dWebView.stopLoading();
        CacheUtil.removeWebView(dWebView);
        dWebView.destroy();
    }

    /**
     * One shared callback for every handler call into the page; it only logs the returned value.
     */
    private ReturnCallback<String> onReturnValue = new ReturnCallback<String>() {
        @Override
        public void onResult(String retValue) {
            LogUtil.i(TAG, "调用成功： " + retValue);
        }
    };

    /**
     * Posts the funcap id to the user info service. Both callbacks hop to the UI thread because
     * the success path updates views; an answer that comes after the fragment is detached is
     * dropped.
     */
    public void getUserCoin() {
        LogUtil.i("tabtab", "getUserCoin");
        NetworkHttpParam param = new NetworkHttpParam();
        param.put("funcapid", UserInfoHelper.getFuncapId());
        OkHttpHelper.getInst().requestStringPost("https://app.example/funcap/index.php/AppUser/getUserInfoService", new NetworkHandler() {
            @Override
            public void onSuccess(final Object result) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the UI thread because handlerUserInfo writes to the counter
                        // text views.
                        String json = result.toString();
                        LogUtil.i("tabtab", "result=" + json);
                        handlerUserInfo(json);
                    }
                });
            }

            @Override
            public void onFailure(final int error) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("tabtab", "error=" + error);
                    }
                });
            }
        }, param);
    }

    private void handlerUserInfo(String json) {
        // Only a result_code of "success" changes anything. The coin, bean, now_integral and num
        // fields come from the nested data object, and all four are parsed as integers before any
        // label changes, so one missing or non-numeric field throws and leaves the labels as they
        // were.
        String result_code = ParamUtil.getValue(json, "result_code");
        if ("success".equals(result_code)) {
            String data = ParamUtil.getValue(json, "data");
            String coin = ParamUtil.getValue(data, "coin");
            String bean = ParamUtil.getValue(data, "bean");
            String nowIntegral = ParamUtil.getValue(data, "now_integral");
            String coupon = ParamUtil.getValue(data, "num");

            UserInfoHelper.saveFuncoin(Integer.parseInt(coin));
            UserInfoHelper.saveFunbean(Integer.parseInt(bean));
            UserInfoHelper.saveFuncapCoupon(Integer.parseInt(coupon));
            UserInfoHelper.saveFuncapNowIntegral(Integer.parseInt(nowIntegral));
            tvBeans.setText(bean);
            tvCoin.setText(coin);
        }
    }

    @Override
    public void onPageChanged(final String page, final String titleColor, final boolean showTitle, final boolean menuState, final boolean canRefresh) {
        // Views and window flags are touched only inside this UI-thread runnable, which first
        // records the page state that the back, refresh and share paths read.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentPage = page;
                EntertainmentFragment.this.canRefresh = canRefresh;
                LogUtil.w(TAG, "刷新是否可用：" + EntertainmentFragment.this.canRefresh);
                // Either branch leaves lastUrl equal to the previous currentUrl. currentUrl then
                // takes the address the view now shows, so a later refresh reloads the page the
                // user navigated to and not the one first loaded.
                if (!TextUtils.equals(lastUrl, currentUrl)) {
                    lastUrl = currentUrl;
                }
                currentUrl = dWebView.getUrl();
                LogUtil.w(TAG, "当前Title： " + dWebView.getTitle() + "   当前url： " + dWebView.getUrl() + "   上一个url: " + lastUrl + "  curPage: " + page);
                // The index page shows the bean and coin boxes with no text title; every other
                // page hides the boxes and shows the web page's own title.
                if (PAGE_ONLINE_MACHINE.equals(currentPage)) {
                    ivLeft.setImageResource(R.drawable.icon_back_white);
                    llTitleBeans.setVisibility(View.VISIBLE);
                    llTitleCoin.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.INVISIBLE);
                } else {
                    ivLeft.setImageResource(R.drawable.icon_back_white);
                    llTitleBeans.setVisibility(View.GONE);
                    llTitleCoin.setVisibility(View.GONE);
                    tvTitle.setText(dWebView.getTitle());
                    tvTitle.setVisibility(View.VISIBLE);
                }
                refreshLayout.setEnabled(EntertainmentFragment.this.canRefresh);

                // A dialog opened on the invitation page stays open there; on any other page an
                // open share dialog is hidden.
                if (!TextUtils.equals(page, PAGE_INVITATION)) {
                    SharePresenter.getInst().hideShareDialog();
                }
                Window window = getActivity().getWindow();
                //动态切换渐变tilte和平常color title
                if (!TextUtils.isEmpty(titleColor)) {
                    menuTitleBg.setBackgroundColor(Color.parseColor(titleColor));
                    StatusBarCompat.setStatusBarColor(getActivity(), Color.parseColor(titleColor));
                } else {
                    menuTitleBg.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_title_color));
                    StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.title_end_color));
                }
                //刘海屏处理
                boolean hasNotch = NotchTools.getFullScreenTools().isNotchScreen(window);
                LogUtil.w(TAG, "是否刘海屏：" + hasNotch);
                //动态隐藏和显示头部title
                if (hasNotch || showTitle || TextUtils.equals(PAGE_APP_INDEX, currentPage)) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    StatusBarCompat.translucentStatusBar(getActivity());
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                }
                ((MainActivity) getActivity()).setMenuState(menuState);

                entertainmentTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onInfoUpdated(String collectJson) {
        // The funcoin and funbean values are read on the calling thread; saving and showing them
        // happen on the UI thread, where a non-numeric value makes parseInt throw before either
        // label changes.
        final String coin = ParamUtil.getValue(collectJson, "funcoin");
        final String bean = ParamUtil.getValue(collectJson, "funbean");
        LogUtil.w(TAG, String.format("fundou: %s  funbeanNum: %s", coin, bean));
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserInfoHelper.saveFunbean(Integer.parseInt(bean));
                UserInfoHelper.saveFuncoin(Integer.parseInt(coin));
                tvCoin.setText(coin);
                tvBeans.setText(bean);
            }
        });
    }

    @Override
    public void jumpToScanActivity() {
        // The scanner opens only after camera permission is granted; the grant callback moves to
        // the UI thread before starting the activity.
        AndPermission.with(this).permission(Manifest.permission.CAMERA).onGranted(new Action() {
            @Override
            public void onAction(List<String> data) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), ScanActivity.class);
                        intent.putExtra("FROM", "FROM_ENTERTAINMENT");
                        // Request code 1 must match the check in onActivityResult, which passes
                        // the scan result to the page.
                        startActivityForResult(intent, 1);
                    }
                });
            }
        }).onDenied(new Action() {
            @Override
            public void onAction(List<String> data) {
                CommonUtils.showShortToast("允许授权相机权限才能正常使用");
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanned text goes to the page, as in WebViewActivity.setScanData.
        if (requestCode == 1 && resultCode == android.app.Activity.RESULT_OK && data != null) {
            dWebView.callHandler("setScanData", new Object[]{data.getStringExtra("result")}, onReturnValue);
        }
    }

    @Override
    public void jumpToUserInfoActivity() {
        // The cast needs the host to be MainActivity; the jump to user info runs on its UI thread.
        final MainActivity activity = (MainActivity) getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.jump2UserInfo();
            }
        });
    }

    @Override
    public void jumpToWebView(final String json) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = ParamUtil.getValue(json, "url");
                String title = ParamUtil.getValue(json, "title");
                LogUtil.i("tabtab", "url=" + url + " title=" + title);
                // Only addresses whose host matches the entertainment server are opened; anything
                // else is logged and dropped. An accepted address gets the user's id and the app
                // client type added to its path.
                if (!isServerUrl(url)) {
                    LogUtil.e(TAG, "页面地址不属于服务器： " + url);
                    return;
                }
                MFGT.gotoWebView(getActivity(), title, url + "/funcapid/" + UserInfoHelper.getFuncapId() + "/client_type/app");
            }
        });
    }

    @Override
    public void onMobileBinded(String collectJson) {

    }

    @Override
    public void showShareDialog(String json) {
        LogUtil.i(TAG, "showShareDialog jsonStr=" + json);
        String content = ParamUtil.getValue(json, "content");
        String title = ParamUtil.getValue(json, "title");
        // share_type has no default, so a missing or non-numeric value throws here; cancel_event
        // defaults to "2" when the key is absent.
        final int shareType = Integer.parseInt(ParamUtil.getValue(json, "share_type"));
        final int cancelEvent = Integer.parseInt(ParamUtil.getValue(json, "cancel_event", "2"));
        String sharePlatform = ParamUtil.getValue(json, "share_platform");
        final String shareData = ParamUtil.getValue(json, "share_data");
        String thumbnail = ParamUtil.getValue(json, "thumbnail");

        String[] sharePlatforms = ParamUtil.toArray(sharePlatform);
        ShareParams params = new ShareParams();
        // Cancelling hides the platform selection on every page except the invitation page.
        params.setHideSelWhenCancel(!TextUtils.equals(currentPage, PAGE_INVITATION));
        params.setTitle(title);
        params.setShareType(shareType);
        params.setText(content);
        // A link share uses share_data as its address, with a thumbnail decoded from the thumbnail
        // string or, when that is empty, the app icon. A local image share decodes share_data
        // itself, and a network image share passes it on as is. Any other type logs an error and
        // shows no dialog.
        if (shareType == ShareParams.SHARE_TYPE_LINK) {
            params.setLinkUrl(shareData);
            if (!TextUtils.isEmpty(thumbnail)) {
                params.setmThumbnail(ImageUtil.stringToBitmap(thumbnail));
            } else {
                params.setmThumbnail(BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher));
            }
        } else if (shareType == ShareParams.SHARE_TYPE_LOCAL_IMAGE) {
            params.setLocalBitmap(ImageUtil.stringToBitmap(shareData));
        } else if (shareType == ShareParams.SHARE_TYPE_NETWORK_IMAGE) {
            params.setNetworkImage(shareData);
        } else {
            LogUtil.e(TAG, "服务器返回传输类型发送错误");
            return;
        }
        SharePresenter.getInst().showShareDialog(getActivity(), sharePlatforms, params, new ShareDialog.ICancelShare() {
            @Override
            public void onClick() {
                LogUtil.i(TAG, "当前页面： " + currentPage);
                // With the default cancel_event of 2, or with 1, cancelling also steps the page
                // back through goBack before the dialog is hidden; any other value only hides it.
                if (cancelEvent == 1) {
                    goBack();
                }
                if (cancelEvent == 2) {
                    goBack();
                }
                SharePresenter.getInst().hideShareDialog();
            }

            @Override
            public void onShare() {

            }
        });
    }

    @Override
    public void onRefresh() {
        if (refreshLayout != null) {
            // The spinner is shown only when the current page allows refreshing, so a pull on a
            // page that forbids it ends at once and loads nothing.
            refreshLayout.setRefreshing(canRefresh);
        }
        LogUtil.i(TAG, "正在刷新");
        if (canRefresh) {
            // An open invitation share dialog is hidden before the page is reloaded.
            if (TextUtils.equals(PAGE_INVITATION, currentPage)) {
                SharePresenter.getInst().hideShareDialog();
            }

            loadUrl(currentUrl);
        }
    }

    @Override
    public void onReceiveOrder(String result) {
        LogUtil.w(TAG, "支付信息： " + result);
        String totalFee = ParamUtil.getValue(result, "total_fee");
        String funcId = ParamUtil.getValue(result, "funcapid");
        String source = ParamUtil.getValue(result, "source");
        String terminalType = ParamUtil.getValue(result, "terminal_type");
        String payType = ParamUtil.getValue(result, "pay_type");
        String businessId = ParamUtil.getValue(result, "business_id");
        String beanId = ParamUtil.getValue(result, "bean_id");
        String perSource = ParamUtil.getValue(result, "per_source");
        String paymentScene = ParamUtil.getValue(result, "payment_scene");
        String clientType = ParamUtil.getValue(result, "client_type");
        // Every order field is copied from the page's JSON under the same snake_case key into the
        // builder.
        OrderBean orderBean = new OrderBean<>()
                .totalFee(totalFee)
                .funcapId(funcId)
                .source(source)
                .terminalType(terminalType)
                .payType(payType)
                .businessId(businessId)
                .beanId(beanId)
                .perSource(perSource)
                .paymentScene(paymentScene)
                .clientType(clientType);
        // pay_type picks the payment helper. This fragment is set as its listener before pay() so
        // the result comes back through onPayResult. A pay_type other than "alipay" or "wx" starts
        // no payment.
        if ("alipay".equals(payType)) {
            LogUtil.i("tabtab", "支付宝支付 orderBean=" + orderBean.toString());
            AlipayHelper.getInst().setPayListener(this);
            AlipayHelper.getInst().setOrderBean(orderBean);
            AlipayHelper.getInst().pay();
        } else if ("wx".equals(payType)) {
            LogUtil.i("tabtab", "微信支付 orderBean=" + orderBean.toString());
            WechatHelper.getInst().setPayListener(this);
            WechatHelper.getInst().setOrderBean(orderBean);
            WechatHelper.getInst().pay();
        }
    }

    @Override
    public void onPayResult(PayResult2Web payResult2Web) {
        BaseHelper baseHelper = null;
        // The helper is chosen from the stored pay method only as a check: if the method matches
        // neither helper, the result is dropped.
        String payMethod = UserInfoHelper.getPayMethod();
        if (payMethod.equals("PAY_METHOD_ALIPAY")) {
            baseHelper = AlipayHelper.getInst();
        } else if (payMethod.equals("PAY_METHOD_WECHAT")) {
            baseHelper = WechatHelper.getInst();
        }

        if (baseHelper == null) {
            return;
        }

        // An empty result code sends nothing to the page. Otherwise the postage action sends the
        // whole result as JSON to checkPayPostage, the order-pay action sends only the result code
        // to checkPayOrder, and any other action sends nothing.
        if (!TextUtils.isEmpty(payResult2Web.getResultCode())) {
            //有支付结果时返回给web前端进行处理
            LogUtil.w(TAG, "支付结果--------->" + payResult2Web.getResultCode() + "   pay action: " + payResult2Web.getPayAction());
            //通知前端支付结果
            if (payResult2Web.getPayAction() == PayResult2Web.ACTION_ADD_ORDER_POSTAGE) {
                dWebView.callHandler("checkPayPostage", new Object[]{payResult2Web.toJson()}, onReturnValue);
            } else if (payResult2Web.getPayAction() == PayResult2Web.ACTION_ADD_ORDER_PAY) {
                LogUtil.d(TAG, "通知前端页面ACTION_ADD_ORDER_PAY");
                dWebView.callHandler("checkPayOrder", new Object[]{payResult2Web.getResultCode()}, onReturnValue);
            }

        }
    }

    @Override
    public void onArStart(final int action) {
        final MainActivity activity = (MainActivity) getActivity();
        AndPermission.with(this).permission(Manifest.permission.CAMERA).onGranted(new Action() {
            //允许权限
            @Override
            public void onAction(List<String> data) {
                // The flag is tested and set in the permission callback, so a second request while
                // a load is running returns here and shows no second loading screen.
                if (loadingAr) {
                    return;
                }
                loadingAr = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Action 0 opens the AR game and action 1 the AR scan. Both show loading
                        // and clear the flag when loading finishes or fails. Any other action
                        // clears the flag at once, so a later request is not blocked.
                        if (action == 0) {
                            activity.showLoading();
                            LibgdxGameManager.Go2Game(activity, new LibgdxGameManager.ILoadArResourceCallback() {
                                @Override
                                public void loadFinished() {
                                    activity.hideLoading();
                                    loadingAr = false;
                                }

                                @Override
                                public void loadFailed(int code) {
                                    loadingAr = false;
                                    activity.hideLoading();
                                    CommonUtils.showShortToast("资源加载失败:" + code);
                                }
                            });
                        } else if (action == 1) {
                            activity.showLoading();
                            LibgdxGameManager.go2Scan(getActivity(), new LibgdxGameManager.ILoadArResourceCallback() {
                                @Override
                                public void loadFinished() {
                                    activity.hideLoading();
                                    loadingAr = false;
                                }

                                @Override
                                public void loadFailed(int code) {
                                    loadingAr = false;
                                    activity.hideLoading();
                                    CommonUtils.showShortToast("资源加载失败:" + code);
                                }
                            });
                        }else {
                            loadingAr = false;
                        }
                    }
                });
            }
        }).onDenied(new Action() {
            //不允许权限
            @Override
            public void onAction(List<String> data) {
                CommonUtils.showShortToast("允许授权相机权限才能正常使用");
            }
        }).start();
    }

    @Override
    public void entertainmentJump() {

    }

    @Override
    public void isShowRightBtn(String json) {

    }

    @Override
    public void isWebRefresh() {

    }

    @Override
    public void openMrVideo(String json) {

    }


    @Override
    public void onPageTop() {

    }

    /**
     * WebPause 重新加载
     */
    public void onWebViewPause() {
        // Reloads the current address in place without changing currentUrl or lastUrl.
        dWebView.reload();
    }

    private void loadUrl(final String url) {
        // The address shown so far becomes lastUrl before currentUrl takes the new one, so
        // onRefresh reloads the newest address.
        if (!TextUtils.equals(currentUrl, lastUrl)) {
            lastUrl = currentUrl;
        }
        currentUrl = url;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The load is posted to the UI thread and skipped when the view field has already
                // been cleared by unbind.
                if (dWebView != null) {
                    dWebView.loadUrl(url);
                }
            }
        });
    }

    private boolean isServerUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Hosts are compared without regard to letter case, so hosts that differ only in case
        // match. An empty url, or one with no host such as a relative path, is rejected.
        String host = Uri.parse(url).getHost();
        String serverHost = Uri.parse(ServerConfig.WEBVIEW_ENTERTAINMENT).getHost();
        return host != null && serverHost != null && host.equalsIgnoreCase(serverHost);
    }

    private boolean goBack() {
        // While AR resources are loading, back only hides the loading screen and clears the flag;
        // it returns false, so the caller treats the press as not handled.
        if (loadingAr) {
            ((MainActivity) getActivity()).hideLoading();
            loadingAr = false;
            return false;
        }

        // Outside the app index page, back closes an open invitation share dialog and steps back
        // in web history when there is history; it returns true only when it did step back.
        if (!currentPage.equals(PAGE_APP_INDEX)) {
            if (currentPage.equals(PAGE_INVITATION)) {
                SharePresenter.getInst().hideShareDialog();
            }
            if (dWebView.canGoBack()) {
                dWebView.goBack();
                return true;
            }
        }
        return false;
    }
}
