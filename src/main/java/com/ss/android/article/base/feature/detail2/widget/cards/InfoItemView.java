/*
 * Card item with an image, a title, a description and a label. The base class inflates
 * info_item_view, initViews finds the four children, and the setters fill them. applyTheme
 * resolves the card and image backgrounds, the title and description colors, and the image mode
 * again with one flag.
 */
package com.ss.android.article.base.feature.detail2.widget.cards;

import android.content.Context;
import android.widget.TextView;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.resource.R;
import com.ss.android.theme.ThemeResolver;

public class InfoItemView extends BaseItemView {
    private NightModeAsyncImageView imageView;
    private TextView titleView;
    private TextView descView;
    private TextView labelView;

    public InfoItemView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();

        imageView = (NightModeAsyncImageView) findViewById(R.id.info_item_image);
        titleView = (TextView) findViewById(R.id.info_item_title);
        descView = (TextView) findViewById(R.id.info_item_desc);
        labelView = (TextView) findViewById(R.id.info_item_label);
    }

    public void setImageWithRatio(String url, int width, int height) {
        imageView.setUrl(url);
        // Same float ratio as the other cards, so 300 by 200 gives 1.5.
        imageView.setAspectRatio((float) width / (float) height);
    }

    @Override
    public void applyTheme(boolean isNightMode) {
        super.applyTheme(isNightMode);
        ToastUtils.setViewBackground(imageView, ThemeResolver.resolve(R.drawable.item_image_bg, isNightMode));
        // Only the title and description colors follow the flag. The label keeps the color from
        // its layout, because nothing here changes it.
        titleView.setTextColor(getResources().getColorStateList(
                ThemeResolver.resolve(R.color.info_item_title_color, isNightMode)));
        descView.setTextColor(getResources().getColorStateList(
                ThemeResolver.resolve(R.color.item_secondary_color, isNightMode)));
        imageView.applyNightMode(isNightMode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.info_item_view;
    }

    public void setDescText(String text) {
        descView.setText(text);
    }

    public void setLabelText(String text) {
        labelView.setText(text);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }
}
