package com.cytetec.trumpplayer.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.main.MainActivity;
import com.cytetec.trumpplayer.module.setting.SettingActivity;
import com.cytetec.trumpplayer.module.user.MrVideoActivity;
import com.cytetec.trumpplayer.module.user.UserInfoActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowUserScreens extends UserTestBase {
    @Test
    public void show() throws Exception {
        MainActivity main = openMe();
        settle();
        show(main, "u_me");
        tap(me.findViewById(R.id.fl_right));
        SettingActivity s = follow(main, SettingActivity.class);
        settle();
        show(s, "u_setting");
        tap(me.findViewById(R.id.view_user));
        UserInfoActivity u = follow(main, UserInfoActivity.class);
        settle();
        show(u, "u_userinfo");
        java.io.File pic = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "red.png");
        pic.getParentFile().mkdirs();
        java.nio.file.Files.copy(new java.io.File("src/main/res/drawable/w1_recharge.png").toPath(), pic.toPath());
        tap(u.findViewById(R.id.view_user_head));
        android.content.Intent pick = shadowOf(u).getNextStartedActivityForResult().intent;
        com.imnjh.imagepicker.PickerActivity picker = org.robolectric.Robolectric.buildActivity(com.imnjh.imagepicker.PickerActivity.class, pick).setup().get();
        settle();
        android.widget.ListView files = picker.findViewById(android.R.id.list);
        files.performItemClick(files.getChildAt(0), 0, 0);
        settle();
        show(picker, "u_picker");
        picker.findViewById(android.R.id.button1).performClick();
        shadowOf(u).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> pic.getPath().equals(com.cytetec.trumpplayer.data.UserInfoHelper.getUserHeadImgUrl()));
        settle();
        show(u, "u_userinfo2");
        mainController.pause().resume();
        settle();
        show(main, "u_me2");
        try { System.out.println("== DBG read " + u.getContentResolver().openInputStream(android.net.Uri.fromFile(pic)).read()); } catch (Throwable t) { System.out.println("== DBG " + t); }
        System.out.println("== DBG " + ((android.widget.ImageView) me.findViewById(R.id.profile_image)).getDrawable() + " / " + ((android.widget.ImageView) u.findViewById(R.id.iv_head)).getDrawable() + " / " + ((android.widget.ImageView) ((ViewGroup) me.findViewById(R.id.profileGridView)).getChildAt(0).findViewById(R.id.profileImage)).getDrawable());
        tap(((ViewGroup) me.findViewById(R.id.profileGridView)).getChildAt(2));
        MrVideoActivity m = follow(main, MrVideoActivity.class);
        waitFor(() -> ((android.support.v7.widget.RecyclerView) m.findViewById(R.id.pull_recycler_view)).getAdapter().getItemCount() == 10);
        settle();
        show(m, "u_mrvideo");
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + ":" + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens", name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
    }

    private static void collect(View v, StringBuilder texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.append(" [").append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }
}
