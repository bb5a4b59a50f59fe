/*
 * Card item that shows a source: an image, a title and a subtitle. The base class inflates
 * source_info_view, setInfo copies the text fields from a VideoAdCard, and setImageWithRatio loads
 * the image. applyTheme replaces the base card background with item_image_bg and sets the title
 * color for the given flag.
 */
package com.ss.android.article.base.feature.detail2.widget.cards;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.feature.detail.model.VideoAdCard;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.resource.R;
import com.ss.android.theme.ThemeResolver;

public class SourceInfoView extends BaseItemView {
    private NightModeAsyncImageView imageView;
    private TextView titleView;
    private TextView subtitleView;

    public SourceInfoView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        imageView = (NightModeAsyncImageView) findViewById(R.id.source_info_image);
        titleView = (TextView) findViewById(R.id.source_info_title);
        subtitleView = (TextView) findViewById(R.id.source_info_subtitle);

    }

    public void setInfo(VideoAdCard info) {
        // A null card leaves the previous title and subtitle in place. The subtitle is filled from
        // label2.
        if (info != null){
            titleView.setText(info.title);

            subtitleView.setText(info.label2);
        }
    }

    public void setImageWithRatio(String url, int width, int height) {
        imageView.setUrl(url);
        // The ratio is width over height in float. A height of 0 gives an infinite ratio.
        imageView.setAspectRatio((float) width / (float) height);
    }


    @Override
    public void applyTheme(boolean isNightMode) {
        super.applyTheme(isNightMode);

        Resources resources = getContext().getResources();
        // This item_image_bg resource replaces the item_bg background that super.applyTheme just
        // set, and the same resource is also set on the image.
        int bgColor = ThemeResolver.resolve(R.drawable.item_image_bg, isNightMode);

        ToastUtils.setViewBackground(this, bgColor);
        ToastUtils.setViewBackground(imageView, bgColor);

        titleView.setTextColor(getResources().getColorStateList(
                ThemeResolver.resolve(R.color.item_secondary_color, isNightMode)));
        imageView.applyNightMode(isNightMode);
        // The subtitle color list is not resolved with the flag, so it is the same in both modes.
        subtitleView.setTextColor(resources.getColorStateList(R.color.source_info_subtitle_color));

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.source_info_view;
    }
}
