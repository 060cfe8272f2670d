/*
 * A FrameAnim for the dig game's tips; it adds nothing but its own type.
 */
package com.cytetec.trumpplayer.ar.game;

import android.app.Activity;

import com.cytetec.trumpplayer.anim.FrameAnim;

/**
 * Description: 挖宝提示的帧动画
 */
public class TipsFrameAnim extends FrameAnim {

    public TipsFrameAnim(Activity activity, int viewId) {
        super(activity, viewId);
    }
}
