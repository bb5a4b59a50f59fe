/*
 * Card item showing a single image. The base class inflates image_item_view, this class finds the
 * image child after that, and applyTheme passes the flag on to the image once the base background
 * is updated.
 */
package com.ss.android.article.base.feature.detail2.widget.cards;

import android.content.Context;

import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.resource.R;

public class ImageItemView extends BaseItemView {
    private NightModeAsyncImageView imageView;

    public ImageItemView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        imageView = (NightModeAsyncImageView) findViewById(R.id.image_item_image);
    }

    @Override
    public void applyTheme(boolean isNightMode) {
        super.applyTheme(isNightMode);
        imageView.applyNightMode(isNightMode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.image_item_view;
    }
}
