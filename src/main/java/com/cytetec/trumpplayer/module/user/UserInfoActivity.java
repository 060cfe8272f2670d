/*
 * Shows the current user's profile and lets the user change the avatar, nickname, sex and birth
 * date. initData and onResume fill the rows and the avatar from UserInfoHelper. Each row click
 * first passes an AntiShake check, then opens a picker or dialog. Every change is sent to the
 * server with the user's funcapid, and the new value is saved to UserInfoHelper only when the
 * reply's result_code is "success". The fields sexPosition, date and currentImageUrl carry choices
 * between dialog callbacks, lifecycle calls and those network replies.
 */
package com.cytetec.trumpplayer.module.user;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.base.BaseActivity;
import com.cytetec.trumpplayer.common.MFGT;
import com.cytetec.trumpplayer.data.UserInfoHelper;
import com.cytetec.trumpplayer.module.cache.CacheManager;
import com.cytetec.trumpplayer.network.NetworkHandler;
import com.cytetec.trumpplayer.network.NetworkHttpParam;
import com.cytetec.trumpplayer.network.NetworkMultipartParams;
import com.cytetec.trumpplayer.network.OkHttpHelper;
import com.cytetec.trumpplayer.utils.Base64Util;
import com.cytetec.trumpplayer.utils.CommonUtils;
import com.cytetec.trumpplayer.utils.ImageLoader;
import com.cytetec.trumpplayer.utils.LogUtil;
import com.cytetec.trumpplayer.utils.ParamUtil;
import com.cytetec.trumpplayer.utils.clickevent.AntiShake;
import com.cytetec.trumpplayer.view.ItemInfoView;
import com.imnjh.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UserInfoActivity extends BaseActivity {

    private static final int REQUEST_CODE_AVATAR = 100;
    /**
     * Suffix of the picker's output file. A millisecond timestamp is put in front of it, so each
     * pick writes a new file such as <millis>avatar.png.
     */
    private static final String AVATAR_FILE_NAME = "avatar.png";
    @Bind(R.id.img_back)
    ImageView img_back;
    @Bind(R.id.txt_title)
    TextView txt_title;

    @Bind(R.id.view_user_head)
    View viewUserHead;
    @Bind(R.id.iv_head)
    ImageView ivHead;

    @Bind(R.id.view_user_sex)
    ItemInfoView userItemSexView;

    @Bind(R.id.view_user_nickname)
    ItemInfoView userItemNickNameView;

    @Bind(R.id.view_user_birth_date)
    ItemInfoView userItemBirthDateView;

    /**
     * Avatar path or URL shown in ivHead. onActivityResult stores a picked local file here, and
     * Android calls it before onResume, so onResume shows that file instead of reloading the saved
     * URL.
     */
    private String currentImageUrl;
    /**
     * 1-based sex code shared by the sex dialog: 1, 2 and 3 map to sexs[0], sexs[1] and sexs[2]. A
     * stored code of 2 preselects item 1, while a code of 0 gives checked item -1, which leaves no
     * item selected.
     */
    private int sexPosition = 1;
    /**
     * Last birth date picked, in the unpadded year-month-day form built by onDateSet. Each upload's
     * callback keeps the date it sent.
     */
    private String date = "1970-01-01";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_userinfo);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initView() {
        // The back arrow is made visible here; its click runs close().
        img_back.setVisibility(View.VISIBLE);
        txt_title.setText(getString(R.string.profile_txt_userinfo));
    }

    @Override
    protected void initData() {
        userItemNickNameView.setRightText(UserInfoHelper.getUserNickname());
        userItemSexView.setRightText(CommonUtils.convertSex(UserInfoHelper.getUserSex()));
        String birthDate = UserInfoHelper.getUserBirthDate();
        // The value "0000-00-00" means no birth date was set. The row then shows the placeholder
        // "1995-1-1", written in the same unpadded form that onDateSet produces; the placeholder
        // is only displayed and never saved.
        if (!"0000-00-00".equals(birthDate)) {
            userItemBirthDateView.setRightText(birthDate);
        } else {
            userItemBirthDateView.setRightText("1995-1-1");
        }
        // Keeps the sex dialog's preselection in step with the stored value.
        sexPosition = UserInfoHelper.getUserSex();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(currentImageUrl))
            currentImageUrl = UserInfoHelper.getUserHeadImgUrl();
        ImageLoader.with(UserInfoActivity.this)
                .load(currentImageUrl)
                .into(ivHead);
    }

    @OnClick(R.id.img_back)
    public void close() {
        MFGT.finish(this);
    }

    /**
     * 更改昵称
     */
    @OnClick(R.id.view_user_nickname)
    public void changeNickName() {
        // When AntiShake.check reports a repeat click on this id, the handler returns without
        // opening a second dialog; the other three handlers follow the same pattern.
        if (AntiShake.check(R.id.view_user_nickname))
            return; //判断是否多次点击
        showNickNameDialog();
    }

    /**
     * 更改性别
     */
    @OnClick(R.id.view_user_sex)
    public void changeSex() {
        if (AntiShake.check(R.id.view_user_sex))
            return; //判断是否多次点击
        showSexPickerDialog();
    }

    /**
     * 更改生日
     */
    @OnClick(R.id.view_user_birth_date)
    public void changeBirthDate() {
        if (AntiShake.check(R.id.view_user_birth_date))
            return; //判断是否多次点击
        showDatePickerDialog();
    }


    /**
     * 更改头像
     */
    @OnClick(R.id.view_user_head)
    public void changeHead() {
        if (AntiShake.check(R.id.view_user_head))
            return; //判断是否多次点击

        // Opens the image picker with the camera allowed and a fresh file in the inner image cache
        // as output; the result arrives in onActivityResult.
        ImagePicker.with(this)
                .setMaxCount(2)
                .showCamera(true)
                .setOutputPath(CacheManager.getInstance().getImageInnerCache().getAbsolutePath(System.currentTimeMillis() + AVATAR_FILE_NAME))
                .forResult(REQUEST_CODE_AVATAR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled pick leaves the current avatar and
        // currentImageUrl untouched.
        if (resultCode == RESULT_OK) {
            final ArrayList<String> selection = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            // Only the first selected path is used, both for the preview and for the upload.
            currentImageUrl = selection.get(0);
            // The preview changes right away, before the server has answered, and it stays even if
            // the upload later fails.
            ImageLoader.with(UserInfoActivity.this)
                    .load(currentImageUrl)
                    .into(ivHead);

            final NetworkMultipartParams params = new NetworkMultipartParams();
            params.put("funcapid", UserInfoHelper.getFuncapId());
            // The image file is sent as Base64 text together with the funcapid.
            params.put("image", Base64Util.imageToBase64(selection.get(0)));


            // The upload is a multipart POST, and its reply is read as a string.
            OkHttpHelper.getInst().requestMultipartFilePost("https://app.example/funcap/index.php/AppUser/setUserAvatarService", new NetworkHandler() {
                @Override
                public void onSuccess(Object result) {
                    String response = (String) result;
                    LogUtil.w(TAG , "上传结果： " + response);
                    // An empty reply counts as failure. On "success" the local file path, not a
                    // server URL, is saved as the head image URL; any other result_code is shown
                    // in the toast.
                    if (!TextUtils.isEmpty(response)) {
                        String resultCode = ParamUtil.getValue(response, "result_code");
                        if (resultCode.equals("success")) {
                            LogUtil.i(TAG, "修改成功: " + selection.get(0));
                            UserInfoHelper.saveHeadImgUrl(selection.get(0));
                            CommonUtils.showShortToast("修改成功");
                        } else {
                            LogUtil.e(TAG, "修改失败 " + resultCode);
                            CommonUtils.showShortToast("修改失败 " +  resultCode);
                        }
                    } else {
                        LogUtil.e(TAG, "修改失败！");
                        CommonUtils.showShortToast("修改失败");
                    }
                }

                @Override
                public void onFailure(int code) {
                    CommonUtils.showShortToast("修改头像失败");
                }
            }, params);
        }
    }

    /**
     * 日期选择
     */
    private void showDatePickerDialog() {
        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this,
                AlertDialog.THEME_HOLO_LIGHT,
                // 绑定监听器
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is 0-based, so 1 is added, and no part is zero-padded: year
                        // Y, monthOfYear 0 and day 9 give "Y-1-9".
                        date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        LogUtil.i("tabtab", "date=" + date);
                        final String picked = date;

                        final NetworkHttpParam params = new NetworkHttpParam();
                        // The date goes to the server as a GET parameter together with the
                        // funcapid.
                        params.put("date", date);
                        params.put("funcapid", UserInfoHelper.getFuncapId());

                        OkHttpHelper.getInst().requestStringGet("https://app.example/funcap/index.php/AppUser/setUserDateService", params, new NetworkHandler() {
                            @Override
                            public void onSuccess(Object result) {
                                String response = (String) result;
                                if (!TextUtils.isEmpty(response)) {
                                    String resultCode = ParamUtil.getValue(response, "result_code");
                                    // The date is saved and shown only on "success". The row
                                    // update is posted to the UI thread because it touches a view
                                    // from the network callback.
                                    if (resultCode.equals("success")) {
                                        LogUtil.i(TAG, "修改成功: " + picked);
                                        UserInfoHelper.saveBirthDate(picked);
                                        CommonUtils.showShortToast("修改成功");
                                        UserInfoActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                userItemBirthDateView.setRightText(picked);
                                            }
                                        });
                                    } else {
                                        LogUtil.e(TAG, "修改失败 " + resultCode);
                                        CommonUtils.showShortToast("修改失败 " + resultCode);
                                    }
                                } else {
                                    LogUtil.e(TAG, "修改失败 ");
                                    CommonUtils.showShortToast("修改失败");
                                }
                            }

                            @Override
                            public void onFailure(int code) {
                                LogUtil.e(TAG, "修改失败！");
                                CommonUtils.showShortToast("修改失败");
                            }
                        });
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        DatePicker datePicker = dialog.getDatePicker();
        // Caps the picker at the current moment, so future birth dates cannot be chosen.
        datePicker.setMaxDate(new Date().getTime());

        // 显示
        dialog.show();
    }

    /**
     * 性别选择
     */
    private void showSexPickerDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("请选择性别");
        final String[] sexs = {"男", "女", "保密"};
        dialog.setSingleChoiceItems(sexs, sexPosition - 1,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping an item only records it as which + 1, so tapping the second item
                        // sets 2; nothing is sent until the positive button is pressed.
                        sexPosition = which + 1;
                    }
                });
        dialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A code of 0 means nothing was ever selected, so there is nothing to
                        // send.
                        if (sexPosition <= 0) {
                            CommonUtils.showShortToast("无改变");
                            return;
                        }
                        // The row shows the new label before the request is made, and it is not
                        // reverted when the request fails.
                        userItemSexView.setRightText(sexs[sexPosition - 1]);

                        final NetworkHttpParam params = new NetworkHttpParam();
                        // The code is sent as a decimal string, such as "2" for the second item.
                        params.put("sex", "" + sexPosition);
                        params.put("funcapid", UserInfoHelper.getFuncapId());

                        OkHttpHelper.getInst().requestStringGet("https://app.example/funcap/index.php/AppUser/setUserSexService", params, new NetworkHandler() {
                            @Override
                            public void onSuccess(Object result) {
                                String response = (String) result;
                                if (!TextUtils.isEmpty(response)) {
                                    String resultCode = ParamUtil.getValue(response, "result_code");
                                    if (resultCode.equals("success")) {
                                        LogUtil.i(TAG, "修改成功: " + sexPosition);
                                        CommonUtils.showShortToast("修改成功");
                                        // The code is saved to UserInfoHelper only after a
                                        // "success" reply.
                                        UserInfoHelper.saveUserSex(sexPosition);
                                    } else {
                                        LogUtil.e(TAG, "修改失败 " + resultCode);
                                        CommonUtils.showShortToast("修改失败 " + resultCode);
                                    }
                                } else {
                                    LogUtil.e(TAG, "修改失败 ");
                                    CommonUtils.showShortToast("修改失败");
                                }
                            }
                            @Override
                            public void onFailure(int code) {
                                LogUtil.e(TAG, "修改失败！");
                                CommonUtils.showShortToast("修改失败");
                            }
                        });
                    }
                });
        // Cancel dismisses the dialog and drops a choice that was not confirmed.
        dialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sexPosition = UserInfoHelper.getUserSex();
                    }
                }).show();
    }

    /**
     * 昵称输入框
     */
    private void showNickNameDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("请输入昵称");
        // Inflated with no parent; the dialog hosts the view through setView.
        View viewNickName = LayoutInflater.from(this).inflate(R.layout.dialog_input_nickname, null);
        dialog.setView(viewNickName);
        final EditText nicknameEdit = (EditText) viewNickName.findViewById(R.id.et_nickname);
        dialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leading and trailing spaces are removed, so a blank entry counts as
                        // empty and is rejected with a toast; the dialog closes either way.
                        final String nickname = nicknameEdit.getText().toString().trim();
                        if (nickname.isEmpty()) {
                            CommonUtils.showShortToast("名字不能为空");
                            return;
                        }

                        final NetworkHttpParam params = new NetworkHttpParam();
                        params.put("name", nickname);
                        params.put("funcapid", UserInfoHelper.getFuncapId());

                        OkHttpHelper.getInst().requestStringGet("https://app.example/funcap/index.php/AppUser/setUserNameService", params, new NetworkHandler() {
                            @Override
                            public void onSuccess(Object result) {
                                String response = (String) result;
                                if (!TextUtils.isEmpty(response)) {
                                    String resultCode = ParamUtil.getValue(response, "result_code");
                                    if (resultCode.equals("success")) {
                                        LogUtil.i(TAG, "修改成功: " + nickname);
                                        // The new nickname is saved first, then the row and the
                                        // toast are updated on the UI thread.
                                        UserInfoHelper.saveNickName(nickname);
                                        UserInfoActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                userItemNickNameView.setRightText(nickname);
                                                CommonUtils.showShortToast("修改成功");
                                            }
                                        });
                                    } else {
                                        LogUtil.e(TAG, "修改失败 " + resultCode);
                                        CommonUtils.showShortToast("修改失败 " + resultCode);
                                    }
                                } else {
                                    LogUtil.e(TAG, "修改失败 ");
                                    CommonUtils.showShortToast("修改失败");
                                }
                            }

                            @Override
                            public void onFailure(int code) {
                                LogUtil.e(TAG, "修改失败！");
                                CommonUtils.showShortToast("修改失败");
                            }
                        });
                    }
                });
        // Cancel does nothing beyond the dialog's own dismissal.
        dialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }
}
