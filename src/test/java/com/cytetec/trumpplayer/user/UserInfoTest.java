package com.cytetec.trumpplayer.user;

import static com.cytetec.trumpplayer.user.MeTabTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.data.UserInfoHelper;
import com.cytetec.trumpplayer.main.MainActivity;
import com.cytetec.trumpplayer.module.user.UserInfoActivity;
import com.imnjh.imagepicker.PickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class UserInfoTest extends UserTestBase {

    private UserInfoActivity openUserInfo(MainActivity main) {
        tap(me.findViewById(R.id.view_user));
        return follow(main, UserInfoActivity.class);
    }

    private static void confirm(AlertDialog dialog) {
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void nicknameSexAndBirthDateAreSavedAndShownOnMe() {
        MainActivity main = openMe();
        UserInfoActivity info = openUserInfo(main);
        assertEquals("昵称", text(info.findViewById(R.id.view_user_nickname), R.id.item_left_text));

        tap(info.findViewById(R.id.view_user_nickname));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_nickname)).setText(" 阿强 ");
        confirm(dialog);
        waitFor(() -> "阿强".equals(text(info.findViewById(R.id.view_user_nickname), R.id.item_right_text)));
        assertEquals("阿强", UserInfoHelper.getUserNickname());
        assertEquals("阿强", server.user(funcapid).get("name"));

        tap(info.findViewById(R.id.view_user_sex));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(1);
        confirm(dialog);
        waitFor(() -> UserInfoHelper.getUserSex() == 2);
        assertEquals(2, server.user(funcapid).get("sex"));
        assertEquals("女", text(info.findViewById(R.id.view_user_sex), R.id.item_right_text));

        tap(info.findViewById(R.id.view_user_birth_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 4, 6);
        confirm(picker);
        waitFor(() -> "1990-5-6".equals(text(info.findViewById(R.id.view_user_birth_date), R.id.item_right_text)));
        assertEquals("1990-5-6", UserInfoHelper.getUserBirthDate());
        assertEquals("1990-5-6", server.user(funcapid).get("date"));

        tap(info.findViewById(R.id.img_back));
        mainController.pause().resume(); // back on 我的
        assertEquals("阿强", text(me.findViewById(R.id.view_user), R.id.tvname));
        ImageView sex = me.findViewById(R.id.iv_sex);
        assertEquals(R.drawable.ic_sex_female, shadowOf(sex.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anEmptyNicknameIsRefusedWithoutARequest() throws Exception {
        UserInfoActivity info = openUserInfo(openMe());
        int mark = server.requests().size();
        tap(info.findViewById(R.id.view_user_nickname));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_nickname)).setText("  ");
        confirm(dialog);
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertFalse(server.requests().subList(mark, server.requests().size()).contains("AppUser/setUserNameService"));
        assertEquals("小明", UserInfoHelper.getUserNickname());
    }

    /** Puts a file in the pictures folder and picks it from the avatar row. */
    private static File pickAvatar(UserInfoActivity info, String name, byte[] bytes) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        tap(info.findViewById(R.id.view_user_head));
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pick).setup().get();
        ListView files = picker.findViewById(android.R.id.list);
        int at = ((ArrayAdapter<String>) files.getAdapter()).getPosition(name);
        files.performItemClick(null, at, at);
        picker.findViewById(android.R.id.button1).performClick();
        shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return file;
    }

    @Test
    public void aPickedAvatarIsSentAsBase64() throws Exception {
        UserInfoActivity info = openUserInfo(openMe());
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File file = pickAvatar(info, "me.png", image);
        waitFor(() -> file.getPath().equals(UserInfoHelper.getUserHeadImgUrl()));
        assertArrayEquals(image, (byte[]) server.user(funcapid).get("avatar"));
    }

    @Test
    public void anAnswerOtherThanSuccessLeavesTheStoredAvatar() throws Exception {
        UserInfoHelper.saveHeadImgUrl("https://app.example/old.png");
        UserInfoActivity info = openUserInfo(openMe());
        pickAvatar(info, "empty.png", new byte[0]);
        waitFor(() -> "修改失败 invalid_avatar".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("https://app.example/old.png", UserInfoHelper.getUserHeadImgUrl());
    }
}
