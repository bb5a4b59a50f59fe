/*
 * Card item with a text followed by an image. The base class inflates text_image_view, and
 * initViews finds both children. setText hides or shows the text depending on whether it is empty.
 * applyTheme resolves the text color and the image background for the given flag.
 */
package com.ss.android.article.base.feature.detail2.widget.cards;

import android.content.Context;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.resource.R;
import com.ss.android.theme.ThemeResolver;

public class TextImageView extends BaseItemView {
    private TextView textView;

    private NightModeAsyncImageView imageView;

    public TextImageView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();

        textView = (TextView) findViewById(R.id.text_image_text);
        imageView = (NightModeAsyncImageView) findViewById(R.id.text_image_image);
    }

    @Override
    public void applyTheme(boolean isNightMode) {
        super.applyTheme(isNightMode);

        textView.setTextColor(getResources().getColorStateList(
                ThemeResolver.resolve(R.color.text_image_color, isNightMode)));

        // The image gets its own background, on top of the card background set by the super call.
        ToastUtils.setViewBackground(imageView,
                ThemeResolver.resolve(R.drawable.item_image_bg, isNightMode));

        imageView.applyNightMode(isNightMode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.text_image_view;
    }

    public void setText(String text) {
        // Empty text hides the text view with GONE, so it takes no space. A later non-empty call
        // makes it visible again, which lets one instance be reused for different items.
        if (StringUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }
}
