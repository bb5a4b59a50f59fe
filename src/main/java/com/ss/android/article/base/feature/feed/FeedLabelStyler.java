/*
 * Styles small feed labels from an integer label type. The type picks theme color resources, which
 * ThemeResolver turns into day or night colors based on an AppData flag. In bindLabel, empty text
 * hides the view. Otherwise bindLabel sets the text, reuses or loads a GradientDrawable
 * background, gives it a transparent fill and a thin stroke in the label's text color, then rounds
 * its corners. applyLabelColor works apart from that path and fills the view's existing background
 * with a per-type color.
 */
package com.ss.android.article.base.feature.feed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.imageutil.FeedStrings;
import com.ss.android.theme.ThemeResolver;

public class FeedLabelStyler {

    public static void setLabelText(TextView labelView, int label) {
        // The label number itself is formatted by FeedStrings.formatCount and shown as the text.
        labelView.setText(FeedStrings.formatCount(label));
    }

    public static void applyLabelColor(TextView labelView, int label) {
        boolean isNightMode = AppData.getInstance3().isSystemDialogEnabled();
        // Types outside 1 to 6 keep the type 1 background color.
        int contentColor = ResourceIds.FeedThemeResources.labelBackgroundType1;
        switch (label) {
            case 1:
                contentColor = ResourceIds.FeedThemeResources.labelBackgroundType1;
                break;
            case 2:
                contentColor = ResourceIds.FeedThemeResources.labelBackgroundType2;
                break;
            case 3:
                contentColor = ResourceIds.FeedThemeResources.labelBackgroundType3;
                break;
            case 4:
                contentColor = ResourceIds.FeedThemeResources.labelBackgroundType4;
                break;
            case 5:
                contentColor = ResourceIds.FeedThemeResources.labelBackgroundType5;
                break;
            case 6:
                contentColor = ResourceIds.FeedThemeResources.labelBackgroundType6;
                break;
        }
        // The view's background must already be a non-null GradientDrawable, or the cast or the
        // setColor call throws.
        GradientDrawable backgroundDrawalbe = (GradientDrawable)labelView.getBackground();
        backgroundDrawalbe.setColor(ThemeResolver.getColor(labelView.getContext(), contentColor, isNightMode));
    }

    public static void applyCornerRadius(Context context, GradientDrawable backgroundDrawable, int roundLabel) {
        if (backgroundDrawable == null || context == null || roundLabel < 0) {
            Logger.error("backgroundDrawable or context is null, or label less than 0!!!");
        }
        // roundLabel is in dp; it is converted to pixels and truncated to an int by the cast
        // before it becomes the corner radius.
        int rl = (int)ToastUtils.dip2Px(context, roundLabel);
        backgroundDrawable.setCornerRadius(rl);
    }

    public static void bindLabel(Context context, TextView tv, int label, int roundLabel, String text, int defaultbackground) {
        if (StringUtils.isEmpty(text)) {
            ToastUtils.setViewVisibility(tv, View.GONE);
        } else {
            tv.setText(text);
            Drawable bgDrawable = tv.getBackground();
            GradientDrawable backgroundDrawable = null;
            // An existing GradientDrawable background is changed in place. Otherwise the
            // defaultbackground resource must itself be a GradientDrawable, or the cast throws.
            if (bgDrawable != null && bgDrawable instanceof GradientDrawable) {
                backgroundDrawable = (GradientDrawable)bgDrawable;
            } else {
                backgroundDrawable = (GradientDrawable)context.getResources().getDrawable(defaultbackground);
            }
            applyLabelBackground(context, label, backgroundDrawable);
            int labelColor = getLabelColor(context, label);
            // The text color comes from the same theme color as the stroke set above, so the
            // label's border and text match.
            tv.setBackgroundDrawable(backgroundDrawable);
            tv.setTextColor(labelColor);
            ToastUtils.setViewVisibility(tv, View.VISIBLE);

            // The radius is applied last, to the drawable the view is already using.
            applyCornerRadius(context, backgroundDrawable, roundLabel);
        }
    }

    /**
     * Returns 0 when context is null. Type 6 uses type 3's text color, and types 10 to 12 use type
     * 1's. Any other unlisted type, such as 9, gets the default text color.
     */
    public static int getLabelColor(Context context, int showLabel) {
        int labelColor = 0;
        if (context == null) {
            Logger.error("context is null!!!");
        } else {
            int labelText = ResourceIds.FeedThemeResources.labelTextDefault;
            switch (showLabel) {
                case 1:
                    labelText = ResourceIds.FeedThemeResources.labelTextType1;
                    break;
                case 2:
                    labelText = ResourceIds.FeedThemeResources.labelTextType2;
                    break;
                case 3:
                    labelText = ResourceIds.FeedThemeResources.labelTextType3;
                    break;
                case 4:
                    labelText = ResourceIds.FeedThemeResources.labelTextType4;
                    break;
                case 5:
                    labelText = ResourceIds.FeedThemeResources.labelTextType5;
                    break;
                case 6:
                    labelText = ResourceIds.FeedThemeResources.labelTextType3;
                    break;
                case 7:
                    labelText = ResourceIds.FeedThemeResources.labelTextType7;
                    break;
                case 8:
                    labelText = ResourceIds.FeedThemeResources.labelTextType8;
                    break;
                case 10:
                case 11:
                case 12:
                    labelText = ResourceIds.FeedThemeResources.labelTextType1;
                    break;
            }
            boolean isNightMode = AppData.getInstance3().isSystemDialogEnabled();
            labelColor = ThemeResolver.getColor(context, labelText, isNightMode);
        }
        return labelColor;
    }

    /**
     * Color 0 is fully transparent, so the fill ends up invisible while the half-dp stroke uses the
     * label's text color. The label's visible color comes from the text color set in bindLabel.
     */
    public static void applyLabelBackground(Context context, int showLabel, GradientDrawable backgroundDrawable) {
        if (backgroundDrawable == null || context == null) {
            Logger.error("backgroundDrawable or context is null!!!");
        }
        int labelColor = getLabelColor(context, showLabel);
        // The 0.5 dp stroke width is converted to pixels and truncated to an int by the cast.
        int labelStroke = (int)ToastUtils.dip2Px(context, 0.5f);
        backgroundDrawable.setColor(Color.TRANSPARENT);
        backgroundDrawable.setStroke(labelStroke, labelColor);
    }
}
