// Stand-in for the AndPermission library (not served): checks the asked permissions at once and
// runs the granted action when all are held, else the denied action with the missing ones.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class b_2 {
    private final Context context;
    private String[] permissions = new String[0];
    private a_2 granted;
    private a_2 denied;

    private b_2(Context context) {
        this.context = context;
    }

    public static b_2 b(Fragment fragment) {
        return new b_2(fragment.getActivity());
    }

    public static b_2 b(Context context) {
        return new b_2(context);
    }

    public b_2 a(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public b_2 a(a_2 granted) {
        this.granted = granted;
        return this;
    }

    public b_2 b(a_2 denied) {
        this.denied = denied;
        return this;
    }

    public void a() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (granted != null) {
                granted.a(Arrays.asList(permissions));
            }
        } else if (denied != null) {
            denied.a(missing);
        }
    }
}
