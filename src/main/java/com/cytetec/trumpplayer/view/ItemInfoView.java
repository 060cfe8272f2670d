/*
 * A horizontal row at least 48 dp tall that inflates view_item_info into itself and keeps the four
 * child views found there. Callers fill it through the setters. When XML attributes are present,
 * they give the left text and an optional right image at construction.
 */
package com.cytetec.trumpplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.utils.DensityUtil;
import com.cytetec.trumpplayer.utils.ImageLoader;

/**
 * A row: left image, left text, right text, right image. Made in code (the 我的 list rows) or in a
 * layout, where app:itemLeftText gives the label and app:itemRightImg an image on the right.
 */
public class ItemInfoView extends LinearLayout {

    private ImageView ivLeft;
    private TextView tvLeft;
    private TextView tvRight;
    private ImageView ivRight;

    /**
     * Rows made in code pass null attrs, so the styled-attribute block is skipped and every child
     * keeps its layout defaults.
     */
    public ItemInfoView(Context context) {
        this(context, null);
    }

    public ItemInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(DensityUtil.dp2px(context, 48));
        // attachToRoot true adds the inflated children to this row, so the findViewById calls
        // below find them inside it.
        LayoutInflater.from(context).inflate(R.layout.view_item_info, this, true);
        ivLeft = (ImageView) findViewById(R.id.item_left_img);
        tvLeft = (TextView) findViewById(R.id.item_left_text);
        tvRight = (TextView) findViewById(R.id.item_right_text);
        ivRight = (ImageView) findViewById(R.id.item_right_img);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemInfoView);
            tvLeft.setText(a.getString(R.styleable.ItemInfoView_itemLeftText));
            // A value of 0 means the attribute is absent, and the right image keeps its layout
            // visibility.
            int rightImg = a.getResourceId(R.styleable.ItemInfoView_itemRightImg, 0);
            if (rightImg != 0) {
                setRightImgView(View.VISIBLE, context, rightImg);
            }
            // The TypedArray is recycled only after every read is done, as the framework requires.
            a.recycle();
        }
    }

    /**
     * Shows or hides the left image; a non-empty url is loaded into it.
     */
    public void setLeftImgView(int visibility, String url) {
        ivLeft.setVisibility(visibility);
        // A hidden image or an empty url skips the load, so any image already shown is left as it
        // was.
        if (visibility == View.VISIBLE && !TextUtils.isEmpty(url)) {
            ImageLoader.with(getContext()).load(url).into(ivLeft);
        }
    }

    public void setRightImgView(int visibility, Context context, int resId) {
        ivRight.setVisibility(visibility);
        // The drawable is set whatever the visibility, so resId must name a drawable even when
        // hiding.
        ivRight.setImageDrawable(ContextCompat.getDrawable(context, resId));
    }

    public void setLeftText(String text) {
        tvLeft.setText(text);
    }

    public void setRightText(String text) {
        tvRight.setText(text);
    }
}
