/*
 * Shows two switches for background music and sound effects plus a back button. The title-less
 * window is requested and the layout set before BaseActivity's onCreate runs its hooks; the hooks
 * then fill the switches from UserInfoHelper before attaching listeners, and each later toggle is
 * saved at once.
 */
package com.cytetec.trumpplayer.module.setting;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.base.BaseActivity;
import com.cytetec.trumpplayer.common.MFGT;
import com.cytetec.trumpplayer.data.UserInfoHelper;
import com.cytetec.trumpplayer.utils.LogUtil;

/**
 * 设置: the background music and sound effect switches, stored by UserInfoHelper (pages read them
 * through JsApi.getVideoOption), and a back button.
 */
public class SettingActivity extends BaseActivity {

    private ImageView imgBack;
    private TextView txtTitle;
    private Switch switchBgMusic;
    private Switch switchSoundEffect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must precede setContentView, since Android throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        // Called last so the layout exists when BaseActivity binds views and calls findView.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        switchBgMusic = (Switch) findViewById(R.id.switch_bg_music);
        switchSoundEffect = (Switch) findViewById(R.id.switch_sound_effect);
    }

    @Override
    protected void initView() {
        imgBack.setVisibility(View.VISIBLE);
        txtTitle.setText(getString(R.string.setting_title));
    }

    @Override
    protected void initData() {
        // Runs before setListener, so setting the stored states here fires no listener and writes
        // nothing back.
        switchBgMusic.setChecked(UserInfoHelper.getBackgroundMusicState());
        switchSoundEffect.setChecked(UserInfoHelper.getSoundEffectState());
    }

    @Override
    protected void setListener() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this screen returns to whichever screen started it.
                MFGT.finish(SettingActivity.this);
            }
        });
        switchBgMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.i(TAG, "背景音乐: " + isChecked);
                // Saved on every toggle with no confirm step; the stored value changes as soon as
                // the switch flips.
                UserInfoHelper.saveBackgroundMusicState(isChecked);
            }
        });
        switchSoundEffect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.i(TAG, "音效: " + isChecked);
                UserInfoHelper.saveSoundEffectState(isChecked);
            }
        });
    }
}
