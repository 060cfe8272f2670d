package com.cytetec.trumpplayer.utils;

import android.app.Activity;

import com.yanzhenjie.permission.a_2;

import java.util.List;

public class PermissionHelper {
    private static final PermissionHelper INST = new PermissionHelper();

    private Activity activity;

    public static PermissionHelper getInst() {
        return INST;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Tells the user that calling needs the phone permission.
     */
    public a_2 getOnPhoneDeniedAction() {
        return new a_2() {
            @Override
            public void a(List<String> permissions) {
                CommonUtils.showShortToast("允许授权电话权限才能拨打电话");
            }
        };
    }
}
