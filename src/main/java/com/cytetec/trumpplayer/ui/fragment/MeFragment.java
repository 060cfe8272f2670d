/*
 * Builds the user's profile screen: a header with nickname, id, avatar and sex icon, a fixed
 * four-cell balance grid, and a grid and a list of entries whose content comes from the server.
 * initData sends the resource request and shows the balances already stored in UserInfoHelper.
 * onResume refreshes the header and requests fresh balances, and pull-to-refresh sends both
 * requests. Each response reaches a NetworkHandler, which moves to the UI thread and passes the
 * JSON text to handlerLogoData or handlerUserInfo. Balances go through UserInfoHelper:
 * handlerUserInfo stores them, and the rebuilt UserInfoAdapter reads them back while drawing.
 */
package com.cytetec.trumpplayer.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.base.BaseFragment;
import com.cytetec.trumpplayer.common.MFGT;
import com.cytetec.trumpplayer.config.ServerConfig;
import com.cytetec.trumpplayer.data.UserInfoHelper;
import com.cytetec.trumpplayer.network.NetworkHandler;
import com.cytetec.trumpplayer.network.NetworkHttpParam;
import com.cytetec.trumpplayer.network.OkHttpHelper;
import com.cytetec.trumpplayer.utils.CommonUtils;
import com.cytetec.trumpplayer.utils.ImageLoader;
import com.cytetec.trumpplayer.utils.LogUtil;
import com.cytetec.trumpplayer.utils.ParamUtil;
import com.cytetec.trumpplayer.utils.PermissionHelper;
import com.cytetec.trumpplayer.utils.clickevent.AntiShake;
import com.cytetec.trumpplayer.view.ItemInfoView;
import com.cytetec.trumpplayer.widget.ScrollGridView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 */
public class MeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @Bind(R.id.tvmsg)
    TextView userMsg;

    @Bind(R.id.tvname)
    TextView userName;

    @Bind(R.id.profile_image)
    CircleImageView userImage;

    @Bind(R.id.iv_sex)
    ImageView ivSex;

    @Bind(R.id.userInfoGridView)
    ScrollGridView userInfoGridView;

    @Bind(R.id.profileGridView)
    ScrollGridView profileGridView;

    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipeContainer;

    @Bind(R.id.fl_right)
    FrameLayout flRight;

    @Bind(R.id.iv_right)
    ImageView ivRight;

    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.ll_list)
    LinearLayout llList;

    /**
     * The order matters: position i in the balance grid shows this label, getDisplayValue picks
     * the stored value by the same index, and onUserInfoClick opens the page for that index.
     */
    private static final String[] USER_INFO_NAMES = new String[]{"FUN币", "FUN豆", "优惠券", "积分"};

    private static final int[] PROFILE_IMAGES = new int[]{
            R.drawable.w1_recharge, R.drawable.w2_card_holder,
    R.drawable.w3_my_doll, R.drawable.w4_funcap_finca, R.drawable.w5_redeem_code,
    R.drawable.icon_icon1, R.drawable.icon_icon2, R.drawable.w8_more};

    /**
     * On each successful balance response this is replaced by a new adapter rather than notified
     * of changes.
     */
    private UserInfoAdapter userInfoAdapter;
    private ProfileAdapter profileAdapter;

    /**
     * These hold the raw JSON text of each resource entry, split by its style field; entries with
     * any other style are dropped. Both are cleared and refilled on every successful resource
     * response. ProfileAdapter holds gridList itself, not a copy.
     */
    private ArrayList<String> gridList = new ArrayList<>();
    private ArrayList<String> listList = new ArrayList<>();

    @Override
    protected void initView() {
        tvTitle.setText(getString(R.string.me));
        ivRight.setImageResource(R.drawable.icon_me_setting);
        userName.setText(UserInfoHelper.getUserNickname());
        userMsg.setText("id：" + UserInfoHelper.getFuncapId());
        profileGridView.setFocusable(false);
        userInfoGridView.setFocusable(false);
    }

    @Override
    protected void initData() {
        // Only the resource request is sent here. The balance request comes from getUserCoin in
        // onResume, so the adapter below first shows whatever balances UserInfoHelper already
        // holds.
        NetworkHttpParam param = new NetworkHttpParam();
        param.put("funcapid", UserInfoHelper.getFuncapId());
        OkHttpHelper.getInst().requestStringPost("https://app.example/index.php/AppClient/getAppResourceService", logoHandler, param);
        userInfoAdapter = new UserInfoAdapter(getActivity(), USER_INFO_NAMES);
        userInfoGridView.setAdapter(userInfoAdapter);
        userInfoGridView.setOnItemClickListener(this);
    }

    /**
     * Reads result_code and, on success, the coin, bean, num and now_integral fields of the nested
     * data object, saving each as an int. Integer.parseInt throws NumberFormatException for a
     * field that is not a decimal integer; the adapter is then not replaced, and any values saved
     * before that point stay saved.
     */
    private void handlerUserInfo(String jsonStr) {
        String result = ParamUtil.getValue(jsonStr, "result_code");
        if ("success".equals(result)) {
            String data = ParamUtil.getValue(jsonStr, "data");
            String funCoin = ParamUtil.getValue(data, "coin");//FUN币
            String funBean = ParamUtil.getValue(data, "bean");//FUN豆
            String nowIntegral = ParamUtil.getValue(data, "now_integral");//积分
            String coupon = ParamUtil.getValue(data, "num");//优惠券
            UserInfoHelper.saveFuncoin(Integer.parseInt(funCoin));
            UserInfoHelper.saveFunbean(Integer.parseInt(funBean));
            UserInfoHelper.saveFuncapCoupon(Integer.parseInt(coupon));
            UserInfoHelper.saveFuncapNowIntegral(Integer.parseInt(nowIntegral));

            // The save calls must run first, because getDisplayValue reads UserInfoHelper when a
            // cell is drawn, not the strings parsed above.
            userInfoAdapter = new UserInfoAdapter(getActivity(), USER_INFO_NAMES);
            userInfoGridView.setAdapter(userInfoAdapter);
            userInfoGridView.setOnItemClickListener(this);
        } else {
            // Only the failure branch stops the spinner here. During a pull-to-refresh,
            // logoHandler stops it whether its own request succeeds or fails.
            swipeContainer.setRefreshing(false);
        }
    }

    /**
     * Expects data to be an array, and keeps each element as JSON text sorted by its style value.
     * For example, three elements styled gridView, listView and banner leave one entry in
     * gridList, one in listList, and drop the third.
     */
    private void handlerLogoData(String jsonStr) {
        String result = ParamUtil.getValue(jsonStr, "result_code");

        if ("success".equals(result)) {
            String[] values = ParamUtil.toArray(ParamUtil.getValue(jsonStr, "data"));
            gridList.clear();
            listList.clear();
            for (int i = 0; i < values.length; i++) {
                String style = ParamUtil.getValue(values[i], "style");
                if ("gridView".equals(style)) {
                    gridList.add(values[i]);
                } else if ("listView".equals(style)) {
                    listList.add(values[i]);
                }
            }

            // This is only called from logoHandler's Runnable, which already runs on the UI
            // thread, so runOnUiThread runs this Runnable immediately.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty grid list leaves the previous adapter in place. An empty list list
                    // returns before removeAllViews, so the earlier rows stay on screen.
                    if (gridList.size() != 0) {
                        profileAdapter = new ProfileAdapter(getActivity(), gridList);
                        profileGridView.setAdapter(profileAdapter);
                    }

                    if (listList == null || listList.size() == 0) return;
                    llList.removeAllViews();
                    for (int i = 0; i < listList.size(); i++) {
                        String listItemStr = listList.get(i);
                        // Each list entry becomes one ItemInfoView row, with the entry's image and
                        // name on the left and an arrow on the right, followed by a divider view.
                        ItemInfoView itemView = new ItemInfoView(getActivity());
                        final String name = ParamUtil.getValue(listItemStr, "name");
                        final String url = ParamUtil.getValue(listItemStr, "url");
                        final String image = ParamUtil.getValue(listItemStr, "image");
                        final String type = ParamUtil.getValue(listItemStr, "type");
                        itemView.setLeftImgView(0, image);
                        itemView.setLeftText(name);
                        itemView.setRightImgView(0, getActivity(), R.drawable.icon_right);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Type 1 opens url in a web view with the user id and client type
                                // appended. Type 2 treats url as a phone number and opens the
                                // dialer once CALL_PHONE is granted. Any other type does nothing
                                // on tap.
                                if ("1".equals(type)) {
                                    LogUtil.i("tabtab", "url=" + url + "/funcapid/" + UserInfoHelper.getFuncapId());
                                    MFGT.gotoWebView(getActivity(), name, url + "/funcapid/" + UserInfoHelper.getFuncapId() + "/client_type/app");
                                } else if ("2".equals(type)) {
                                    AndPermission.with(getActivity())
                                            .permission(Manifest.permission.CALL_PHONE)
                                            .onGranted(new Action() {
                                                @Override
                                                public void onAction(List<String> permissions) {
                                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + url));
                                                    startActivity(intent);
                                                }
                                            })
                                            .onDenied(PermissionHelper.getInst().getOnPhoneDeniedAction())
                                            .start();
                                }
                            }
                        });
                        llList.addView(itemView);
                        View view = new View(getActivity());
                        llList.addView(view);
                        // addView gave the divider the LinearLayout's default LayoutParams, which
                        // makes this cast valid. Its height is then set to 1 pixel.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.height = 1;
                        view.setBackgroundColor(getActivity().getResources().getColor(R.color.black3));
                        view.setLayoutParams(layoutParams);
                    }
                }
            });
        } else {
            swipeContainer.setRefreshing(false);
        }
    }

    @Override
    protected void setListener() {
        // A pull sends both requests: resource data goes to logoHandler and balances go to
        // coinHandler. logoHandler stops the spinner on both success and failure.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                NetworkHttpParam param = new NetworkHttpParam();
                param.put("funcapid", UserInfoHelper.getFuncapId());
                OkHttpHelper.getInst().requestStringPost("https://app.example/index.php/AppClient/getAppResourceService", logoHandler, param);
                NetworkHttpParam param2 = new NetworkHttpParam();
                param2.put("funcapid", UserInfoHelper.getFuncapId());
                OkHttpHelper.getInst().requestStringPost("https://app.example/index.php/AppUser/getUserInfoService", coinHandler, param2);
            }
        });
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.blue));
    }

    /**
     * Opens the recharge page with the user id and client type added as path segments. For
     * example, id 42 gives .../mrPackages/funcapid/42/client_type/app.
     */
    @OnClick(R.id.bug_now)
    public void ivBug() {
        MFGT.gotoWebView(getActivity(), "充值",
                "https://app.example/index.php/AppClient/mrPackages" + "/funcapid/" + UserInfoHelper.getFuncapId()+"/client_type/app");
    }

    @OnClick(R.id.fl_right)
    public void settingClick() {
        // When AntiShake.check returns true for this id, the click is ignored.
        if (AntiShake.check(R.id.fl_right)) {
            return;
        }
        MFGT.gotoSettingActivity(getActivity());
    }

    @OnClick(R.id.view_user)
    public void profile_Click() {
        if (AntiShake.check(R.id.view_user)) {
            return;
        }
        MFGT.gotoUserInfoActivity(getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> gridView, View view, int position, long id) {
        // Taps in profileGridView are not handled here; ProfileAdapter sets a listener on each of
        // its cells instead.
        if (AntiShake.check(view.getId())) {
            return;
        }
        if (gridView.equals(userInfoGridView)) {
            onUserInfoClick(position);
            return;
        }
    }

    /**
     * Runs on every return to the fragment, so a nickname, avatar or sex changed on another screen
     * shows up here. Each resume also requests fresh balances.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "页面重新返回: " + UserInfoHelper.getUserHeadImgUrl());
        userName.setText(UserInfoHelper.getUserNickname());
        ImageLoader.with(getActivity()).load(UserInfoHelper.getUserHeadImgUrl()).into(userImage);
        int sex = UserInfoHelper.getUserSex();
        // 1 = male, 2 = female
        if (sex == 1) {
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(R.drawable.ic_sex_male);
        } else if (sex == 2) {
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(R.drawable.ic_sex_female);
        } else {
            // INVISIBLE, rather than GONE, keeps the icon's space in the layout for sex values
            // other than 1 and 2.
            ivSex.setVisibility(View.INVISIBLE);
        }
        getUserCoin();
    }

    /**
     * Sends the balance request. The reply goes to coinHandler and then to handlerUserInfo.
     */
    public void getUserCoin() {
        LogUtil.i("tabtab", "getUserCoin");
        NetworkHttpParam param = new NetworkHttpParam();
        param.put("funcapid", UserInfoHelper.getFuncapId());
        OkHttpHelper.getInst().requestStringPost("https://app.example/index.php/AppUser/getUserInfoService", coinHandler, param);
    }

    /**
     * Positions 0 to 3 match USER_INFO_NAMES. Each builds its page URL from a ServerConfig prefix
     * followed by the user id and /client_type/app, and uses the cell's name as the page title.
     * Other positions do nothing.
     */
    private void onUserInfoClick(int position) {
        switch (position) {
            case 0:
                // FUN币记录
                MFGT.gotoWebView(getActivity(), USER_INFO_NAMES[position], ServerConfig.WEBVIEW_FUN_COIN_RECORD + UserInfoHelper.getFuncapId() + "/client_type/app");
                break;

            case 1:
                // FUN豆记录
                MFGT.gotoWebView(getActivity(), USER_INFO_NAMES[position], ServerConfig.WEBVIEW_FUN_BEAN_RECORD + UserInfoHelper.getFuncapId() + "/client_type/app");
                break;

            case 2:
                // 优惠券
                MFGT.gotoWebView(getActivity(), USER_INFO_NAMES[position], ServerConfig.WEBVIEW_PAYMENT_COUPON_PAGE + UserInfoHelper.getFuncapId() + "/client_type/app");
                break;

            case 3:
                // 积分兑换
                MFGT.gotoWebView(getActivity(), USER_INFO_NAMES[position], ServerConfig.WEBVIEW_CREDITS_EXCHANGE_PAGE + UserInfoHelper.getFuncapId() + "/client_type/app");
                break;
        }
    }

    /**
     * Network callbacks may arrive off the UI thread and after the fragment is detached.
     * getActivity() is null once detached, so those results are dropped, and the view work is
     * posted to the UI thread, where it is dropped too if the view has gone in the meantime.
     */
    private NetworkHandler logoHandler = new NetworkHandler() {
        // The spinner is stopped before parsing, so it stops even when the response's result_code
        // is not success.
        @Override
        public void onSuccess(final Object result) {
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() == null) return;
                    swipeContainer.setRefreshing(false);
                    String jsonStr = result.toString();
                    LogUtil.i("tabtab", "jsonStr=" + jsonStr);
                    handlerLogoData(jsonStr);
                }
            });
        }

        // A failed resource request also shows a short network-error toast. The balance handler's
        // failure path shows no toast.
        @Override
        public void onFailure(final int error) {
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() == null) return;
                    LogUtil.i("tabtab", "error=" + error);
                    swipeContainer.setRefreshing(false);
                    CommonUtils.showShortToast(getString(R.string.def_net_error_text));
                }
            });
        }
    };

    /**
     * Moves to the UI thread the same way as logoHandler. Its failure path, however, checks
     * swipeContainer instead of getView; unbind sets that field to null, so the check skips the
     * spinner call after unbinding.
     */
    private NetworkHandler coinHandler = new NetworkHandler() {
        @Override
        public void onSuccess(final Object result) {
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() == null) return;
                    String jsonStr = result.toString();
                    LogUtil.i("tabtab", "result=" + jsonStr);
                    handlerUserInfo(jsonStr);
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
                    if (swipeContainer == null) return;
                    swipeContainer.setRefreshing(false);
                }
            });
        }
    };

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_me;
    }

    /**
     * A fixed four-cell adapter: the names array gives the labels, and each cell's number is read
     * from UserInfoHelper every time the cell is drawn.
     */
    class UserInfoAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private String[] names;

        public UserInfoAdapter(Context context, String[] names) {
            inflater = LayoutInflater.from(context);
            this.names = names;
        }

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call and convertView is never reused, so each
            // draw shows the values stored at that moment.
            convertView = inflater.inflate(R.layout.layout_item_userinfo, null, false);
            TextView tvMeItemNum = (TextView) convertView.findViewById(R.id.me_item_num);
            TextView tvMeItemName = (TextView) convertView.findViewById(R.id.me_item_name);
            tvMeItemName.setText(names[position]);

            tvMeItemNum.setText(getDisplayValue(position));
            return convertView;
        }

        /**
         * Starts from "-1", and each line replaces the value only when the position matches. So
         * position 2 yields the stored coupon count, and a position outside 0 to 3 yields "-1".
         */
        private String getDisplayValue(int position) {
            String value = "-1";
            value = position == 0 ? String.valueOf(UserInfoHelper.getFuncapCoin()) : value;
            value = position == 1 ? String.valueOf(UserInfoHelper.getFuncapBean()) : value;
            value = position == 2 ? String.valueOf(UserInfoHelper.getFuncapCoupon()) : value;
            value = position == 3 ? String.valueOf(UserInfoHelper.getFuncapNowIntegral()) : value;
            return value;
        }
    }

    /**
     * One cell per grid-style resource entry, showing its image and name. The list is gridList
     * itself, so its contents follow later clears and refills.
     */
    class ProfileAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<String> logoList;

        public ProfileAdapter(Context context, ArrayList<String> logoList) {
            inflater = LayoutInflater.from(context);
            this.logoList = logoList;
        }

        @Override
        public int getCount() {
            return logoList.size();
        }

        @Override
        public Object getItem(int position) {
            return logoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.layout_item_profile, null, false);
            ImageView ivLogo = (ImageView) convertView.findViewById(R.id.profileImage);
            TextView tvLabel = (TextView) convertView.findViewById(R.id.profileName);
            String logoItem = logoList.get(position);
            final String name = ParamUtil.getValue(logoItem, "name");
            final String url = ParamUtil.getValue(logoItem, "url");
            final String image = ParamUtil.getValue(logoItem, "image");
            ImageLoader.with(getActivity()).load(image).into(ivLogo);
            tvLabel.setText(name);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the inflated cell root, so every cell in this grid uses the same
                    // AntiShake key.
                    if (AntiShake.check(v.getId())) {
                        return;
                    }
                    // A url of exactly "mr" opens the video screen. Any other url gets the user id
                    // and client type appended, as in the list rows.
                    if (url.equals("mr")) {
                        MFGT.gotoMrVideoActivity(getActivity());
                    } else {
                        MFGT.gotoWebView(getActivity(), name, url + "/funcapid/" + UserInfoHelper.getFuncapId() + "/client_type/app");
                    }
                }
            });
            return convertView;
        }
    }


}
