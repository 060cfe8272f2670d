/*
 * Plays a looping frame animation on one ImageView, cutting each animation's frames out of a
 * single horizontal strip image. Callers may use any thread: each entry point posts its view
 * change to the UI thread. There the current AnimationDrawable and its name are kept, so replaying
 * the same name reuses the frames already cut.
 */
package com.cytetec.trumpplayer.anim;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.cytetec.trumpplayer.utils.DensityUtil;

/**
 * Description: ImageView 上的帧动画；动画 name 的帧从图片 drawable/ar_anim_{name}（一条横排的帧）切出。
 * 可在任何线程调用。
 */
public class FrameAnim {
    protected final Activity activity;
    protected final ImageView view;
    private AnimationDrawable animation;
    /**
     * Name of the animation now set on the view; only read and written on the UI thread.
     */
    private String playing;
    /**
     * Volatile because setShown reads it on the calling thread without a post.
     */
    private volatile boolean shown;

    public FrameAnim(Activity activity, int viewId) {
        this.activity = activity;
        this.view = (ImageView) activity.findViewById(viewId);
    }

    /**
     * Shows and plays the animation in a loop.
     *
     * @param frames the number of frames in the strip
     * @param rate   frames per second
     */
    public void play(final String name, final int frames, final int rate) {
        shown = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A different name cuts a new strip; the same name just restarts the existing
                // drawable.
                if (!name.equals(playing)) {
                    animation = cut(name, frames, rate);
                    playing = name;
                    view.setImageDrawable(animation);
                }
                view.setVisibility(View.VISIBLE);
                animation.start();
            }
        });
    }

    public void show() {
        setShown(true);
    }

    public void hide() {
        setShown(false);
    }

    /**
     * Unlike hide, this always posts, and it also stops the drawable if one was ever created.
     */
    public void hideAndStop() {
        shown = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
                if (animation != null) {
                    animation.stop();
                }
            }
        });
    }

    /** Moves the view by x, y dp from its place in the layout. */
    public void setPosition(final float x, final float y) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Offsets are converted from dp to pixels and applied as translation, so the
                // layout position is left unchanged.
                view.setTranslationX(DensityUtil.dp2px(activity, x));
                view.setTranslationY(DensityUtil.dp2px(activity, y));
            }
        });
    }

    private void setShown(final boolean show) {
        // Called every frame by the render thread: only a change goes to the UI thread.
        if (shown == show) {
            return;
        }
        shown = show;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    private AnimationDrawable cut(String name, int frames, int rate) {
        Resources res = activity.getResources();
        Bitmap strip = BitmapFactory.decodeResource(res, res.getIdentifier("ar_anim_" + name, "drawable", activity.getPackageName()));
        // Frame width uses integer division: a 1000-pixel strip with 8 frames gives 125-pixel
        // frames, and any leftover pixels at the right are never shown; frames of 0 throws.
        int width = strip.getWidth() / frames;
        AnimationDrawable drawable = new AnimationDrawable();
        for (int i = 0; i < frames; i++) {
            // Each frame lasts 1000 / rate milliseconds in integer math, so rate 12 gives 83 ms; a
            // rate above 1000 gives 0, and a rate of 0 throws.
            drawable.addFrame(new BitmapDrawable(res, Bitmap.createBitmap(strip, i * width, 0, width, strip.getHeight())), 1000 / rate);
        }
        drawable.setOneShot(false);
        return drawable;
    }
}
