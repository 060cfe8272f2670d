/*
 * Collects server endpoints and key names as static constants, each endpoint being a base address
 * plus a path. SERVER_ADDRESS picks the base for most endpoints and, through SERVER_SHOP_ID, the
 * shop id embedded in the page URLs, while a second group is pinned to SERVER_ADDRESS_FORMAL
 * whatever SERVER_ADDRESS holds. The class is never instantiated or mutated and is initialized
 * once, in declaration order, on first use.
 */
package com.cytetec.trumpplayer.config;

/**
 * @Description: 接口参数配置类
 */
public class ServerConfig {

    //******************服务器地址************************//

    //测试地址
    public static final String SERVER_ADDRESS_TEST = "https://test.server.example/funcap/trunk/index.php?s=/";
    //正式地址
    public static final String SERVER_ADDRESS_FORMAL = "https://vm.server.example/funcap/index.php/";
    //当前使用地址
    public final static String SERVER_ADDRESS = SERVER_ADDRESS_FORMAL;

    /**
     * Compares the current base with the formal one by string equality; with SERVER_ADDRESS set to
     * SERVER_ADDRESS_FORMAL it returns true, and pointing SERVER_ADDRESS at the test address makes
     * it return false.
     */
    public static final boolean isFormal() {
        if (SERVER_ADDRESS.equals(SERVER_ADDRESS_FORMAL)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Endpoints built on SERVER_ADDRESS, like this one, move with it when the base is switched
     * between test and formal.
     */
    public static final String GET_CHECK_UPDATE_SERVICE = SERVER_ADDRESS + "AppClient/CheckAppVersionService/";//检查更新

    public static final String GET_APP_RESOURCE_SERVICE = SERVER_ADDRESS + "Device/getAppActivityResourceService/app_type/android/target/";

    /**
     * The Alipay, WeChat, token, logo and notify endpoints are concatenated onto
     * SERVER_ADDRESS_FORMAL directly, so they keep the formal base even when SERVER_ADDRESS holds
     * the test address.
     */
    public static final String GET_ALIPAY_USER_INFO_BASE_SERVICE = SERVER_ADDRESS_FORMAL + "AppAlipayUser/getAppAlipayUserInfoService/";//获取支付宝用户信息

    public static final String GET_WECHAT_USER_INFO_BASE_SERVICE = SERVER_ADDRESS_FORMAL + "AppGame/getUserInfoBaseService/";//获取微信用户信息

    public static final String GET_CHECK_ACCESS_TOKEN_SERVICE = SERVER_ADDRESS_FORMAL + "AppGame/checkAccessTokenService/";//access_token是否过期

    public static final String GET_APP_AUTHINFO_SERVICE = SERVER_ADDRESS_FORMAL + "AppAlipayUser/getAppAuthInfoService/";//验证支付宝信息

    public static final String GET_ME_LOGO = SERVER_ADDRESS_FORMAL + "AppClient/getAppResourceService";//login的logo

    public static final String GET_APP_NOTIFY_SERVICE = SERVER_ADDRESS_FORMAL + "AppAlipayPay/appNotifyService/";//支付宝服务器调用回调

    public static final String KEY_RESULT_CODE = "result_code";

    public static final String GET_APP_ALIPAY_PAY = SERVER_ADDRESS_FORMAL + "AppAlipayPay/addOrderService/";

    /**
     * Two shop ids, one per server; SERVER_SHOP_ID below decides which one reaches the URLs.
     */
    public static final String SHOP_ID_TEST = "5a3b4d1ef317d";
    public static final String SHOP_ID = "5a755ae926162";

    /**
     * Picks SHOP_ID when SERVER_ADDRESS equals the formal address and SHOP_ID_TEST otherwise.
     * Because it calls equals, it is not a compile-time constant: it and every URL built from it
     * are computed at class initialization, and it must stay declared above them, since Java
     * rejects forward references by simple name in static field initializers.
     */
    public static final String SERVER_SHOP_ID = SERVER_ADDRESS_FORMAL.equals(SERVER_ADDRESS) ? SHOP_ID : SHOP_ID_TEST;

    /**
     * Page URLs are path pairs, business_id then the shop id, followed by a trailing funcapid/
     * segment with no value, so a caller has to append one; here the prefix is
     * SERVER_ADDRESS_FORMAL while the shop id still follows SERVER_ADDRESS.
     */
    public static final String GET_APP_SCAN_RECORD_PAGE = SERVER_ADDRESS_FORMAL + "AppClient/appScanRecordPage/business_id/" + SERVER_SHOP_ID + ("/funcapid/");

    public static final String GET_APP_SCAN_SIGN = SERVER_ADDRESS_FORMAL + "AppScanSign/getAppUserSignService/business_id/" + SERVER_SHOP_ID + ("/funcapid/");

    public static final String KEY_FUNCAP_ID = "funcapid";
    public static final String KEY_FUNBEAN = "funbean";
    public static final String KEY_FUNCOIN = "funcoin";

    /**
     * These video, order and payment endpoints use SERVER_ADDRESS again, so they follow the
     * test/formal switch.
     */
    public static final String PAY_MRPACKAGES = SERVER_ADDRESS + "AppClient/mrPackages/";//mr币充值

    public static final String SHARE_VIDEO_LINK = SERVER_ADDRESS + "AppClient/mrVideoShow/VideoId/";//mr分享链接

    public static final String MR_VIDEO_INFO_SERVICE = SERVER_ADDRESS + "MRVideo/getMrVideoInfoService/";

    public static final String ADD_ORDER_SERVICE = SERVER_ADDRESS + "AppPay/addOrderService";//获得订单字符串
    public static final String ADD_ORDER_PACKAGE_SERVICE = SERVER_ADDRESS + "AppPay/addOrderPackageService";//获得订单字符串

    public static final String CHECK_ORDER_STATE_SERVICE = SERVER_ADDRESS + "OrderTableJs/checkOrderStateService/";//轮询订单

    public static final String GET_APP_ADD_ORDER_POSTAGE_SERVICE = SERVER_ADDRESS + "AppPay/addOrderPostageService/";
    public static final String GET_LIVE_ADD_ORDER_SERVICE = SERVER_ADDRESS + "AppPay/LiveAddOrderService/";
    public static final String GET_CHECK_ORDER_STATE_SERVICE = SERVER_ADDRESS + "LivePay/checkOrderStateService/";
    public static final String GET_CHECK_ORDER_POSTAGE_STATE_SERVICE = SERVER_ADDRESS + "LivePay/checkOrderPostageStateService/";

    /**
     * The user info and profile setters go back to SERVER_ADDRESS_FORMAL and end without a slash,
     * so anything appended must bring its own separator.
     */
    public static final String GET_USER_INFO_SERVICE = SERVER_ADDRESS_FORMAL + "AppUser/getUserInfoService";//获取用户信息
    public static final String VISITOR_USER_INFO_SERVICE = SERVER_ADDRESS_FORMAL + "User/getVisitorUserInfoService";//获取访客用户信息

    public static final String SET_USER_SEX_SERVICE = SERVER_ADDRESS_FORMAL + "AppUser/setUserSexService";//设置用户性别
    public static final String SET_USER_AVATAR_SERVICE = SERVER_ADDRESS_FORMAL + "AppUser/setUserAvatarService";//设置用户头像
    public static final String SET_USER_DATE_SERVICE = SERVER_ADDRESS_FORMAL + "AppUser/setUserDateService";//设置用户生日
    public static final String SET_USER_NAME_SERVICE = SERVER_ADDRESS_FORMAL + "AppUser/setUserNameService";//设置用户昵称

    public static final String MR_VIDEO_TYPE_SERVICE = SERVER_ADDRESS + "MRVideo/setMrVideoTypeService/";//设置视频类型
    public static final String DEL_USER_MR_VIDEO_SERVICE = SERVER_ADDRESS + "MRVideo/delUserMrVideoService/";//删除视频

    public static final int GET_SCAN_DATA = 1;//标志请求哪种类型的authority

    /**
     * Webview pages on SERVER_ADDRESS; WEBVIEW_TOPUP ends in funcapid/ without the business_id
     * pair, while WEBVIEW_MALL and WEBVIEW_NEARBY_STORE carry no ids.
     */
    public static final String WEBVIEW_TOPUP = SERVER_ADDRESS + "AppClient/topUp/funcapid/";//筹码充值
    public static final String WEBVIEW_MALL = SERVER_ADDRESS + "AppClient/funcapMall";//商城
    public static final String WEBVIEW_NEARBY_STORE = SERVER_ADDRESS + "AppClient/nearbyStore/";//附近门店
    /**
     * With the current setting this is SERVER_ADDRESS, then AppClient/liveIndex/business_id/,
     * SHOP_ID and /funcapid/; pointing SERVER_ADDRESS at the test address changes both the base
     * and the id, to SHOP_ID_TEST.
     */
    public static final String WEBVIEW_ENTERTAINMENT = SERVER_ADDRESS + "AppClient/liveIndex/business_id/" + SERVER_SHOP_ID + ("/funcapid/");//娃娃机
    public static final String WEBVIEW_FUN_COIN_RECORD = SERVER_ADDRESS + "AppClient/funCoinRecord/business_id/" + SERVER_SHOP_ID + ("/funcapid/");//筹码明细
    public static final String WEBVIEW_FUN_BEAN_RECORD = SERVER_ADDRESS + "AppClient/funBeanRecord/business_id/" + SERVER_SHOP_ID + ("/funcapid/");//币明细
    public static final String WEBVIEW_CREDITS_EXCHANGE_PAGE = SERVER_ADDRESS + "AppClient/creditsExchangePage/business_id/" + SERVER_SHOP_ID + ("/funcapid/");//币转筹码
    public static final String WEBVIEW_INTERGRAL_RECORD = SERVER_ADDRESS + "AppClient/intergralRecord/business_id/" + SERVER_SHOP_ID + ("/funcapid/");//积分明细
    public static final String WEBVIEW_MY_DOLLS = SERVER_ADDRESS + "AppClient/myDolls/business_id/" + SERVER_SHOP_ID + ("/funcapid/");//我的娃娃
    public static final String WEBVIEW_GAME_RECORD = SERVER_ADDRESS + "AppClient/gameRecord/business_id/" + SERVER_SHOP_ID + ("/funcapid/");//游戏记录
    public static final String WEBVIEW_GAME_RECORD_DETAILS = SERVER_ADDRESS + "AppClient/gameRecordDetails/business_id/" + SERVER_SHOP_ID + ("/funcapid/");//游戏记录详情
    public static final String WEBVIEW_FEED_BACK = SERVER_ADDRESS + "AppClient/feedBack/business_id/" + SERVER_SHOP_ID + ("/funcapid/");//问题反馈
    public static final String WEBVIEW_PAYMENT_RECORD = SERVER_ADDRESS + "AppClient/paymentRecord/business_id/" + SERVER_SHOP_ID + ("/funcapid/");//充值记录
    public static final String WEBVIEW_PAYMENT_RECORD_DETAILS = SERVER_ADDRESS + "AppClient/paymentRecordDetails/business_id/" + SERVER_SHOP_ID + ("/funcapid/");//充值记录详情
    public static final String WEBVIEW_PAYMENT_CARD_PAGE = SERVER_ADDRESS + "AppClient/cardPage/business_id/" + SERVER_SHOP_ID + ("/funcapid/");//绑定会员卡
    public static final String WEBVIEW_PAYMENT_COUPON_PAGE = SERVER_ADDRESS + "AppClient/couponPage/business_id/" + SERVER_SHOP_ID + ("/funcapid/");//我的优惠券
    public static final String WEBVIEW_PRIVACY_POLICY = SERVER_ADDRESS + "AppClient/privacyPolicy/business_id/" + SERVER_SHOP_ID + ("/funcapid/");//隐私政策
    public static final String WEBVIEW_DELIVERY_ADDRESS = SERVER_ADDRESS + "AppClient/deliveryAddress/business_id/" + SERVER_SHOP_ID + ("/funcapid/");//收货地址
    public static final String WEBVIEW_OPENCOUPONUSERPAGE = SERVER_ADDRESS + "AppClient/openCouponUserPage/business_id/" + SERVER_SHOP_ID + ("/funcapid/");//领券
    public static final String WEBVIEW_BINDINGMOBILE = SERVER_ADDRESS + "AppClient/bindingMobile/business_id/" + SERVER_SHOP_ID + ("/funcapid/");//绑定手机
    public static final String WEBVIEW_SAOMA_AR = SERVER_ADDRESS + "AppClient/scanePage/business_id/" + SERVER_SHOP_ID + ("/funcapid/");//扫码AR

    /**
     * Same text as Define.SUCCESS, so comparing against either field gives the same result.
     */
    public static final String SUCCESS = "success";

    public static final String KEY_ID = "id";
    public static final String KEY_ALBUM_ID = "album_id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_DATA = "data";
    public static final String KEY_USERINFO = "userinfo";
    public static final String KEY_P = "p";
    public static final String KEY_IS_NO_POSTAGE = "is_no_postage";

    public static final String VERSION = "version";

    /**
     * Nested static holder for the two payment-channel strings, reached as ServerConfig.PayType.
     */
    public static class PayType {
        public static final String WECHAT_PAY = "wx";
        public static final String ALI_PAY = "alipay";
    }

    /**
     * Private, so ServerConfig is never instantiated; all of its members are static.
     */
    private ServerConfig() {

    }

}
