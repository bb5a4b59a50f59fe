/*
 * An empty-state view inflated with an image, a title, a description and a button. Callers
 * configure it through setOptions or the single setters, which hide any part whose option is
 * missing or empty. setImgOption maps an image type to a drawable resource id and keeps that id.
 * release clears the image, and applyTheme sets it again from the kept id and restyles the button
 * for day or night mode.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.theme.DialogFactory;
import com.ss.android.theme.ThemeResolver;
import com.bytedance.common.utility.ToastUtils;

/**
 * 没有数据的缺省提示
 */
public class NoDataView extends LinearLayout {

    /**
     * After inflating with a parent, this refers to the NoDataView itself, not to a separate
     * child.
     */
    private View rootView;
    private ImageView imageView;
    private TextView titleView;
    private TextView descriptionView;
    private TextView buttonView;
    private NoDataViewFactory.ImgType imgType;
    /**
     * Resource id of the chosen image. It is 0 until setImgOption sets it, and applyTheme leaves
     * the image alone while it is 0.
     */
    private int imageResId;

    public NoDataView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as the parent attaches the layout's children directly to this LinearLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.no_data_view, this);
        imageView = (ImageView) rootView.findViewById(R.id.no_data_image);
        titleView = (TextView) rootView.findViewById(R.id.no_data_title);
        descriptionView = (TextView) rootView.findViewById(R.id.no_data_description);
        buttonView = (TextView) rootView.findViewById(R.id.no_data_button);
    }

    /**
     * Lets go of the image while the view is not shown; applyTheme sets it again.
     */
    public void release() {
        imageView.setImageDrawable(null);
    }

    public void applyTheme() {
        if (imageResId != 0) {
            imageView.setImageResource(imageResId);
        }
        // findViewById returns null when the id is absent, so theming skips the button in that
        // case.
        if (buttonView != null) {
            // Both the color and the background are resolved through ThemeResolver with the
            // current night-mode flag on every call, so calling again after a mode change restyles
            // the button.
            buttonView.setTextColor(getResources().getColorStateList(
                    ThemeResolver.getThemedResId(R.color.no_data_button_text, DialogFactory.isNightMode())));
            ToastUtils.setBackgroundResource((View) this.buttonView,
                    ThemeResolver.getThemedResId(R.drawable.no_data_button_bg, DialogFactory.isNightMode()));
        }
    }

    public void setButtonTextColor(ColorStateList colors, int resId) {
        try {
            // Any exception during restyling is swallowed; a null buttonView therefore leaves
            // nothing changed.
            buttonView.setTextColor(colors);
            ToastUtils.setBackgroundResource((View) buttonView, resId);
        } catch (Exception e) {

        }
    }

    public void setOptions(NoDataViewFactory.ButtonOption buttonOption, NoDataViewFactory.ImgOption imageOption,
            NoDataViewFactory.TextOption textOption) {
        // The null cases differ: a null button option hides the button, while null image or text
        // options leave those views as they were.
        setButtonOption(buttonOption);
        setImgOption(imageOption);
        setTextOption(textOption);
    }

    public void clearBackground() {
        // Resource 0 clears the image view's background.
        imageView.setBackgroundResource(0);
    }

    public void setButtonOption(NoDataViewFactory.ButtonOption buttonOption) {
        if (buttonOption == null) {
            buttonView.setVisibility(View.GONE);
            return;
        }
        // A button option without an action changes nothing, including the button's current
        // visibility.
        if (buttonOption.action != null) {
            buttonView.setOnClickListener(buttonOption.action.onClickListener);
            buttonView.setText(buttonOption.action.text);
            buttonView.setVisibility(View.VISIBLE);
            // Only a top margin of zero or more is applied; a negative value keeps the margin
            // already in the layout.
            if (buttonOption.topMargin >= 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonView
                        .getLayoutParams();
                params.topMargin = buttonOption.topMargin;
                buttonView.setLayoutParams(params);
            }
        }
    }

    public void setImgOption(NoDataViewFactory.ImgOption imgOption) {
        if (imgOption != null) {
            imgType = imgOption.imgType;
            // A null imgType makes this switch throw NullPointerException.
            switch (imgOption.imgType) {
            case NOT_NETWORK:
                imageResId = R.drawable.no_data_not_network;
                break;
            case NOT_ARTICLE:
                imageResId = R.drawable.no_data_not_article;
                break;
            case DELETE_ARTICLE:
                imageResId = R.drawable.no_data_delete_article;
                break;
            case NOT_FAVORITE:
                imageResId = R.drawable.no_data_not_favorite;
                break;
            case NOT_BLACKLIST:
                imageResId = R.drawable.no_data_not_blacklist;
                break;
            case NOT_LOCATION:
                imageResId = R.drawable.no_data_not_location;
                break;
            case NOT_FOUND:
                imageResId = R.drawable.no_data_not_found;
                break;
            }
            imageView.setImageResource(imageResId);

            LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams) imageView.getLayoutParams();

            // setMargins also sets the left, right and bottom margins to zero.
            if (imgOption.topMargin >= 0){
                imgParam.setMargins(0, imgOption.topMargin, 0, 0);
            }

            // The size is overridden only when both width and height are positive.
            if( imgOption.height > 0 && imgOption.width > 0){
                imgParam.height = imgOption.height;
                imgParam.width = imgOption.width;
            }

            imageView.setLayoutParams(imgParam);
        }
    }

    public void setTextOption(NoDataViewFactory.TextOption textOption) {
        if (textOption != null) {
            // A null or empty title or description hides its view instead of showing blank text.
            if (!TextUtils.isEmpty(textOption.title)) {
                titleView.setText(textOption.title);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(textOption.description)) {
                descriptionView.setText(textOption.description);
                descriptionView.setVisibility(View.VISIBLE);
            } else {
                descriptionView.setVisibility(View.GONE);
            }
        }
    }
}
