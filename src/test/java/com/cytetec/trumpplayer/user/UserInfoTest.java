/*
 * Tests UserInfoActivity, opened from the Me tab. Nickname, sex and birth date are changed through
 * dialogs, and each change is checked in the row text, in the server's record and, after a resume,
 * on Me. A blank nickname is refused before any request. An avatar file is written to the pictures
 * folder, picked through PickerActivity and sent; an answer other than success leaves the stored
 * URL. change scripts a dialog, and pickAvatar scripts the picker activity and its result.
 */
package com.cytetec.trumpplayer.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.data.UserInfoHelper;
import com.cytetec.trumpplayer.module.user.UserInfoActivity;
import com.imnjh.imagepicker.PickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

public class UserInfoTest extends UserTestBase {

    private UserInfoActivity openUserInfo() {
        openMe();
        tap(me.findViewById(R.id.view_user));
        return follow(mainController.get(), UserInfoActivity.class);
    }

    /** Taps the row, lets prepare fill the dialog it opens, and taps 确定. */
    private static void change(View row, Consumer<AlertDialog> prepare) {
        tap(row);
        // Assumes the row's tap has shown its dialog by now, so the latest dialog is the one to
        // fill.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        prepare.accept(dialog);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void nicknameSexAndBirthDateAreSavedAndShownOnMe() {
        UserInfoActivity info = openUserInfo();
        View name = info.findViewById(R.id.view_user_nickname);
        View birth = info.findViewById(R.id.view_user_birth_date);
        assertEquals("昵称", text(name, R.id.item_left_text));
        // The surrounding spaces are trimmed: both the row and the server end up with the bare
        // name.
        change(name, d -> ((EditText) d.findViewById(R.id.et_nickname)).setText(" 阿强 "));
        waitFor(() -> "阿强".equals(text(name, R.id.item_right_text)));
        assertEquals("阿强", server.user(funcapid).get("name"));
        // Picking list item 1 is stored and sent as sex 2.
        change(info.findViewById(R.id.view_user_sex), d -> shadowOf(d).clickOnItem(1));
        waitFor(() -> UserInfoHelper.getUserSex() == 2);
        assertEquals(2, server.user(funcapid).get("sex"));
        // DatePickerDialog months are zero-based, so 4 is May, shown and stored unpadded as
        // 1990-5-6.
        change(birth, d -> ((DatePickerDialog) d).updateDate(1990, 4, 6));
        waitFor(() -> "1990-5-6".equals(text(birth, R.id.item_right_text)));
        assertEquals("1990-5-6", server.user(funcapid).get("date"));

        tap(info.findViewById(R.id.img_back));
        // The assertions below depend on this resume: the new name and the female icon must be on
        // Me after it.
        mainController.pause().resume(); // back on 我的
        assertEquals("阿强", text(me, R.id.tvname));
        ImageView sex = me.findViewById(R.id.iv_sex);
        // Sex 2 is shown with the female drawable.
        assertEquals(R.drawable.ic_sex_female, shadowOf(sex.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anEmptyNicknameIsRefusedWithoutARequest() throws Exception {
        UserInfoActivity info = openUserInfo();
        int mark = server.requests().size();
        // A whitespace-only name counts as empty.
        change(info.findViewById(R.id.view_user_nickname), d -> ((EditText) d.findViewById(R.id.et_nickname)).setText("  "));
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        // Waits so that any request would have reached the server before the check that none was
        // made.
        Thread.sleep(300);
        assertFalse(server.requests().subList(mark, server.requests().size()).contains("AppUser/setUserNameService"));
        assertEquals("小明", UserInfoHelper.getUserNickname());
    }

    /** Puts a file in the pictures folder and picks it from the avatar row. */
    private static File pickAvatar(UserInfoActivity info, String name, byte[] bytes) throws Exception {
        // The public pictures folder is created first, since it may not exist yet in the test
        // environment.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        tap(info.findViewById(R.id.view_user_head));
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pick).setup().get();
        ListView files = picker.findViewById(android.R.id.list);
        // The picker's adapter lists file names, so the position is looked up by name.
        int at = ((ArrayAdapter<String>) files.getAdapter()).getPosition(name);
        files.performItemClick(null, at, at);
        picker.findViewById(android.R.id.button1).performClick();
        // Hands the picker's result back to UserInfoActivity as onActivityResult would.
        shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return file;
    }

    @Test
    public void aPickedAvatarIsSentAsBase64() throws Exception {
        // Seven arbitrary bytes; the server record must hold exactly these after decoding, which
        // shows they were sent as base64.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File file = pickAvatar(openUserInfo(), "me.png", image);
        // After success the stored avatar URL becomes the local file's path.
        waitFor(() -> file.getPath().equals(UserInfoHelper.getUserHeadImgUrl()));
        assertArrayEquals(image, (byte[]) server.user(funcapid).get("avatar"));
    }

    @Test
    public void anAnswerOtherThanSuccessLeavesTheStoredAvatar() throws Exception {
        UserInfoHelper.saveHeadImgUrl("https://app.example/old.png");
        // A zero-byte file is answered with invalid_avatar, which the toast shows after the
        // failure text.
        pickAvatar(openUserInfo(), "empty.png", new byte[0]);
        waitFor(() -> "修改失败 invalid_avatar".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("https://app.example/old.png", UserInfoHelper.getUserHeadImgUrl());
    }
}
