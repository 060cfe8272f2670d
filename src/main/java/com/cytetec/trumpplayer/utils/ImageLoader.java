/*
 * Wraps Glide in a two-step builder: with() binds a RequestManager to a context, load() stores a
 * request for one string, and into() starts that request on an ImageView.
 */
package com.cytetec.trumpplayer.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads an image (a URL or a local path) into an ImageView through Glide.
 */
public class ImageLoader {
    private final RequestManager manager;
    private DrawableRequestBuilder<String> request;

    private ImageLoader(Context context) {
        manager = Glide.with(context);
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        request = manager.load(url);
        return this;
    }

    public void into(ImageView imageView) {
        // Needs load() to have been called first, since request is only set there.
        request.into(imageView);
    }
}
