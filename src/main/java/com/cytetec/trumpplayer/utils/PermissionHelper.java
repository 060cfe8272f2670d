/*
 * Holds one eagerly created instance that callers reach through getInst(). It stores an activity
 * set by callers and builds the Action run when the phone permission is refused, which only posts
 * a toast.
 */
package com.cytetec.trumpplayer.utils;

import android.app.Activity;

import com.yanzhenjie.permission.Action;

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
    public Action getOnPhoneDeniedAction() {
        return new Action() {
            @Override
            public void onAction(List<String> permissions) {
                CommonUtils.showShortToast("允许授权电话权限才能拨打电话");
            }
        };
    }
}
