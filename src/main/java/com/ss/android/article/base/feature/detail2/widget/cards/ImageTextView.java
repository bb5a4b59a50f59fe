/*
 * Card item with an image and a text. The base class inflates image_text_view, initViews finds
 * both children, the setters fill them, and applyTheme gives the image its own item_image_bg
 * background on top of the card background.
 */
package com.ss.android.article.base.feature.detail2.widget.cards;

import android.content.Context;
import android.widget.TextView;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.resource.R;
import com.ss.android.theme.ThemeResolver;

public class ImageTextView extends BaseItemView {
    private NightModeAsyncImageView imageView;
    private TextView textView;

    public ImageTextView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();

        imageView = (NightModeAsyncImageView) findViewById(R.id.image_text_image);
        textView = (TextView) findViewById(R.id.image_text_text);
    }

    public void setImageWithRatio(String url, int width, int height) {
        imageView.setUrl(url);
        // The ratio is width divided by height in float. For example, 640 by 360 gives about 1.78.
        // A height of 0 gives an infinite ratio, or NaN when the width is also 0.
        imageView.setAspectRatio((float) width / (float) height);
    }

    @Override
    public void applyTheme(boolean isNightMode) {
        super.applyTheme(isNightMode);
        // The image gets its own background, separate from the item_bg that the super call put on
        // the whole card.
        ToastUtils.setViewBackground(imageView, ThemeResolver.resolve(R.drawable.item_image_bg, isNightMode));
        imageView.applyNightMode(isNightMode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.image_text_view;
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
