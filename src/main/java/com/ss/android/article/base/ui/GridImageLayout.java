package com.ss.android.article.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.article.base.imageutil.ImageHelper;
import com.ss.android.article.base.imageutil.ImageLoadHelper;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.model.ImageInfo;

import java.util.List;

/**
 * A picture group's images in a feed cell: three in a row, or (style 0) one large image over
 * two small ones, with the group's picture count after the last image. bind only attaches the images
 * (ImageHelper.setImage); displayImages loads them, so a scrolling list can hold loading back.
 */
public class GridImageLayout extends LinearLayout {
    private static final int MAX_IMAGES = 3;
    private final AsyncImageView[] images = new AsyncImageView[MAX_IMAGES];
    private TextView countView;
    private int style = 1;
    private boolean showCount = true;

    public GridImageLayout(Context context) {
        super(context);
        init(context);
    }

    public GridImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < MAX_IMAGES; i++) {
            AsyncImageView image = new AsyncImageView(context);
            LayoutParams params = new LayoutParams(0, (int) (context.getResources().getDisplayMetrics().density * 76), 1f);
            if (i > 0) {
                params.leftMargin = (int) (context.getResources().getDisplayMetrics().density * 3);
            }
            addView(image, params);
            images[i] = image;
        }
        countView = new TextView(context);
        countView.setTextSize(11f);
        countView.setTextColor(0xffffffff);
        countView.setBackgroundColor(0x99000000);
        countView.setVisibility(View.GONE);
        LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countParams.gravity = android.view.Gravity.BOTTOM;
        addView(countView, countParams);
    }

    /**
     * Attaches up to three images of the group; imageCount (at least the list's size) is shown on
     * the last one when the group has more pictures than are drawn. style 0 makes the first image
     * twice as wide.
     */
    public void bind(List<ImageInfo> list, int imageCount, int style) {
        this.style = style;
        int n = list == null ? 0 : Math.min(MAX_IMAGES, list.size());
        for (int i = 0; i < MAX_IMAGES; i++) {
            AsyncImageView image = images[i];
            LayoutParams params = (LayoutParams) image.getLayoutParams();
            params.weight = (style == 0 && i == 0) ? 2f : 1f;
            image.setLayoutParams(params);
            if (i < n && list.get(i) != null) {
                image.setVisibility(View.VISIBLE);
                ImageHelper.setImage(image, list.get(i));
            } else {
                ImageHelper.clearImage(image);
                image.setVisibility(n == 0 ? View.GONE : View.INVISIBLE);
            }
        }
        if (showCount && imageCount > n && n > 0) {
            countView.setText(imageCount + "P");
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the images bind attached; each is loaded once.
     */
    public void displayImages() {
        for (AsyncImageView image : images) {
            ImageInfo info = ImageHelper.getImageInfo(image);
            if (info != null && image.getVisibility() == View.VISIBLE) {
                ImageLoadHelper.display(image, info);
                image.setTag(R.id.image_info_tag, null);
            }
        }
    }

    public void reset() {
        for (AsyncImageView image : images) {
            ImageHelper.clearImage(image);
        }
        countView.setVisibility(View.GONE);
    }

    /**
     * showCount: the picture count after the images; roundCorners is kept for the image style.
     */
    public void setOptions(boolean showCount, boolean roundCorners) {
        this.showCount = showCount;
    }

    /**
     * The height of each image; the width follows from the row's weights.
     */
    public void setImageSize(int width, int height) {
        if (height <= 0) {
            return;
        }
        for (AsyncImageView image : images) {
            LayoutParams params = (LayoutParams) image.getLayoutParams();
            params.height = height;
            image.setLayoutParams(params);
        }
    }

    /**
     * The picture-group channel: the count is always shown.
     */
    public void setGalleryMode() {
        this.showCount = true;
    }

    public void refreshTheme() {
        boolean night = com.ss.android.theme.DialogFactory.isNightMode();
        countView.setTextColor(night ? 0xff707070 : 0xffffffff);
        for (AsyncImageView image : images) {
            image.setAlpha(night ? 0.5f : 1f);
        }
    }

    public int getStyle() {
        return style;
    }

    public String getCountText() {
        return countView.getVisibility() == View.VISIBLE ? countView.getText().toString() : null;
    }
}
