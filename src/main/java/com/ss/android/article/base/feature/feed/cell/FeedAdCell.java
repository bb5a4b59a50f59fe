/*
 * Binds a call-to-action ad, taken from the article, into the base ad holder. applyArticleState
 * drives the sequence: it creates the layout for the ad's display type, sets section visibility,
 * binds the image, selects the cached views for that type, then fills the info row, title,
 * description and button text. Display types 3 and 4 count as video style, which changes the
 * button's divider, icon, colors and text size and the avatar sizing. Clicks on the loading
 * container go to an embedded listener, and all other clicks go to the base holder's listeners.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.action.ActionListener;
import com.ss.android.article.base.feature.app.constants.ScreenDimens;
import com.ss.android.article.base.feature.feed.activity.InfoLayout;
import com.ss.android.article.base.feature.feedlist.FeedAdapterCallback;
import com.ss.android.article.base.feature.model.CallAdModel;
import com.ss.android.common.util.NetworkStatusMonitor;
import com.ss.android.newmedia.adbrowser.RelativeTimeFormatter;
import com.ss.android.res.values.ColorRes;
import com.ss.android.res.values.DimenRes;
import com.ss.android.res.values.IdRes;
import com.ss.android.res.values.StringRes;
import com.ss.android.theme.ThemeResolver;

import java.util.concurrent.atomic.AtomicBoolean;

public class FeedAdCell extends BaseAdViewHolder {

    /**
     * Attached to loadingContainer by applyNightModeVideo.
     */
    final View.OnClickListener clickListener = new EmbeddedAdClickListener(this);

    /**
     * Set from article.actionAd in applyArticleState; while it is null the display type is 0 and
     * the label is null.
     */
    public CallAdModel item;

    public FeedAdCell(Context context, NetworkStatusMonitor imageHelper, FeedAdapterCallback callback,

            ActionListener listener, int layout, RelativeTimeFormatter formatter, int cardWidth,
            int cardHeight, int infoGravity, int infoWidth, int coverMode, AtomicBoolean imageLoaderReady) {

        super(context, imageHelper, callback, listener, layout, formatter, cardWidth, cardHeight, infoGravity, infoWidth,

                coverMode, imageLoaderReady);

    }

    /**
     * Video style shows the divider and hides the icon, and other styles do the reverse. Does
     * nothing until both views have been selected.
     */
    private void applyNightModeFooter() {
        if (loadingDivider == null || loadingIcon == null) {
            return;
        }
        if (isVideoStyle()) {
            loadingDivider.setVisibility(View.VISIBLE);
            loadingIcon.setVisibility(View.GONE);
        } else {
            loadingDivider.setVisibility(View.GONE);
            loadingIcon.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the icon and sets the button text from the ad. With no text, action type 1 gets the
     * default status string, and other action types keep whatever text the view already has.
     */
    private void bindSourceText() {
        if (loadingContainer == null || item == null || loadingText == null) {
            return;
        }
        ToastUtils.setViewVisibility(loadingIcon, View.VISIBLE);
        String btnText = item.btnText;
        if (!StringUtils.isEmpty(btnText)) {
            loadingText.setText(btnText);
        } else {
            switch (item.actionType) {
            case 1:
                loadingText.setText(resources.getString(StringRes.defaultStatus));
                break;
            default:
                break;
            }
        }
    }

    /**
     * Sets the extra text to the ad description; an empty description leaves the previous text in
     * place.
     */
    private void bindTimeText() {
        if (item == null || extraText == null) {
            return;
        }
        String time = item.description;
        if (!StringUtils.isEmpty(time)) {
            extraText.setText(time);
        }
    }

    /**
     * Video style uses the themed text color state list at 17sp, and other styles use the given
     * color resource at 12sp. Both colors are resolved for the current night mode.
     */
    private void applyTextStyle(int res) {
        if (loadingText != null) {
            if (isVideoStyle()) {
                loadingText.setTextColor(resources.getColorStateList(ThemeResolver.resolve(ColorRes.textColor, nightMode)));
                loadingText.setTextSize(17.0f);
            } else {
                loadingText.setTextColor(resources.getColor(ThemeResolver.resolve(res, nightMode)));
                loadingText.setTextSize(12.0f);
            }
        }
    }

    /**
     * Picks and positions the info row for the display type. Types 1 and 2 use infoLayout with all
     * four info margins, type 3 does the same with no bottom margin, and type 4 uses
     * bottomInfoLayout with only the source top and right margins. Other types keep infoLayout's
     * current params. The chosen row is shown, filled through fillInfo, given the dislike listener
     * and bound. Its top margin is then set to infoTopMargin, which replaces the top value set in
     * the switch.
     */
    private void applyNightModeExtra() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        InfoLayout extraInfo = null;
        switch (applyNightModeThumbs()) {
        case 1:
        case 2:
            extraInfo = infoLayout;
            layoutParams.setMargins(context.getResources().getDimensionPixelOffset(
                    DimenRes.infoMarginLeft), context.getResources().getDimensionPixelOffset(
                    DimenRes.infoMarginTop), context.getResources().getDimensionPixelOffset(
                    DimenRes.infoMarginRight), context.getResources().getDimensionPixelOffset(
                    DimenRes.infoMarginBottom));
            extraInfo.setLayoutParams(layoutParams);
            break;
        case 3:
            extraInfo = infoLayout;
            layoutParams.setMargins(context.getResources().getDimensionPixelOffset(
                    DimenRes.infoMarginLeft), context.getResources().getDimensionPixelOffset(
                    DimenRes.infoMarginTop), context.getResources().getDimensionPixelOffset(
                    DimenRes.infoMarginRight), 0);
            extraInfo.setLayoutParams(layoutParams);
            break;
        case 4:
            extraInfo = bottomInfoLayout;
            layoutParams.setMargins(0, context.getResources().getDimensionPixelOffset(
                    DimenRes.sourceMarginTop), context.getResources().getDimensionPixelOffset(
                    DimenRes.sourceMarginRight), 0);
            extraInfo.setLayoutParams(layoutParams);
            break;
        default:
            extraInfo = infoLayout;
            break;
        }

        if (extraInfo != null) {
            extraInfo.setVisibility(View.VISIBLE);
            InfoLayout.Builder builder = InfoLayout.Builder.obtain();
            fillInfo(builder);
            extraInfo.setDislikeOnClickListener(dislikeListener);
            extraInfo.bind(builder);
            ((ViewGroup.MarginLayoutParams) extraInfo.getLayoutParams()).topMargin =
                    context.getResources().getDimensionPixelSize(DimenRes.infoTopMargin);
        }
    }

    /**
     * Reports the click and the current position to the cell data, if any.
     */
    @Override
    public void onItemClick(View view) {
        if (cellData != null) {
            cellData.onItemActionArgs(position, view);
        }
    }

    /**
     * When the article shows sources and the ad source is not blank (a whitespace-only source
     * fails the trim check), sets flag 1 and the source text. In video style it also sets 0x100,
     * plus 0x80 when the article is pinned.
     */
    @Override
    protected void addLabelInfo(InfoLayout.Builder builder) {
        boolean visible = false;
        if (item != null && article.isSourceShown()) {
            String empty = item.source;
            if (!StringUtils.isEmpty(empty) && !StringUtils.isEmpty(empty.trim())) {
                if (isVideoStyle()) {
                    visible = article.isPinned();
                    if (visible) {
                        builder.flags = (builder.flags | 0x80);
                    }
                    builder.flags = (builder.flags | 0x100);
                }
                builder.flags = (builder.flags | 1);
                builder.sourceText = empty;
            }
        }
    }

    /**
     * selectViews runs after the ensure calls for the type and before every step that uses the
     * loading, extra-text or side views, because those fields are replaced only there. Without an
     * article the method returns early and item keeps its previous value.
     */
    @Override
    protected void applyArticleState() {
        super.applyArticleState();
        if (article != null) {
            item = article.actionAd;
        } else {
            return;
        }
        if (item == null) {
            return;
        }
        // Types outside 1 to 4 create no layout, but the rest of the binding still runs.
        switch (item.displayType) {
        case 1:
            ensureSecondaryLayout();
            break;
        case 2:
            ensureTopLayout();
            break;
        case 3:
            ensureThumbLayout();
            break;
        case 4:
            ensureSourceLayout();
            break;
        }

        applyNightModeCard();
        bindImage(item.image);
        ensureExtraTextView(item.displayType);
        ensureLoadingViews(item.displayType);
        selectViews(item.displayType);
        applyNightModeExtra();
        bindTitle(item.title, item.displayType);

        applyNightModeVideo();
        bindTimeText();
        bindSourceText();
        setRightMargin(extraText, item.displayType);

        // Side and box views are always hidden for this ad, and the description and button
        // container are always shown.
        ToastUtils.setViewVisibility(sideLayout, View.GONE);
        ToastUtils.setViewVisibility(boxLayout, View.GONE);
        ToastUtils.setViewVisibility(extraText, View.VISIBLE);
        ToastUtils.setViewVisibility(loadingContainer, View.VISIBLE);
        applyNightModeFooter();
    }

    /**
     * Re-themes the extra text color and the progress bar drawable for the current night mode.
     */
    @Override
    protected void refreshLoadingStyle() {
        super.refreshLoadingStyle();
        if (extraText != null) {
            int color = ThemeResolver.resolveColor(context, ColorRes.extraTextColor, nightMode);
            extraText.setTextColor(color);
        }
        if (loadingBar != null) {
            int id = ThemeResolver.resolve(IdRes.progressBarDrawable, nightMode);
            Drawable drawable = resources.getDrawable(id);
            loadingBar.setProgressDrawable(drawable);
            Rect rect = loadingBar.getProgressDrawable().getBounds();
            loadingBar.getProgressDrawable().setBounds(rect);
        }
    }

    /**
     * Video style gets the video loading background and other styles the default one, and the
     * button text style follows. The progress bar is set invisible, so it keeps its space.
     */
    @Override
    protected void refreshLoadingColors() {
        super.refreshLoadingColors();
        if (isVideoStyle()) {
            ToastUtils.setViewBackground(loadingContainer, ThemeResolver.resolve(ColorRes.videoLoadingColor, nightMode));
        } else {
            ToastUtils.setViewBackground(loadingContainer, ThemeResolver.resolve(IdRes.loadingBackground, nightMode));
        }
        applyTextStyle(ColorRes.defaultTextColor);
        if (loadingBar != null) {
            loadingBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Display types 3 and 4 count as video style; without an ad the cell is never video style.
     */
    protected boolean isVideoStyle() {
        return item != null && (item.displayType == 3 || item.displayType == 4);
    }

    /**
     * Sizes videoImage from coverWidth scaled by the image's height over width. For example,
     * coverWidth 600 with a 1280 by 720 image gives 600 * 720 / 1280 = 337 after integer division.
     * Only valid images are used.
     */
    @Override
    protected void refreshNightMode() {
        if (videoImage != null && item != null && item.image != null && item.image.isValid()) {
            int imageHeight = coverWidth * item.image.mHeight / item.image.mWidth;
            setViewSize(videoImage, 0, imageHeight);
        }
    }

    /**
     * Adds the embedded listener on the loading container on top of the base root-layout click.
     */
    @Override
    protected void applyNightModeVideo() {
        super.applyNightModeVideo();
        setClickListenerSafe(loadingContainer, clickListener);
    }

    /**
     * After the base reset, also hides the extra text and resets infoLayout's bottom margin and
     * its top margin to cardTopMargin.
     */
    @Override
    public void onRefreshRequested() {
        super.onRefreshRequested();
        ToastUtils.setViewVisibility(extraText, View.GONE);
        if (infoLayout != null) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams();
            margin.bottomMargin = context.getResources().getDimensionPixelSize(DimenRes.infoMarginBottom);
            margin.topMargin = context.getResources().getDimensionPixelSize(DimenRes.cardTopMargin);
        }
    }

    /**
     * The holder's display type is the ad's display type, or 0 without an ad.
     */
    @Override
    protected int applyNightModeThumbs() {
        return item != null ? item.displayType : 0;
    }

    /**
     * The ad label feeds fillSourceInfo.
     */
    @Override
    protected String applyNightModeThumbsRefresh() {
        return item != null ? item.label : null;
    }

    /**
     * Dislike clicks from this cell always carry flag 16.
     */
    @Override
    protected int applyNightModeSlideDigg() {
        return 16;
    }

    /**
     * Video style sets the avatar's width from ScreenDimens.actionBarHeight and its height from
     * gapSize. Other styles use strokeWidth as the width and scale the height by the image ratio,
     * so strokeWidth 300 with a 600 by 400 image gives 300 * 400 / 600 = 200. Only valid images
     * are used.
     */
    @Override
    protected void resizeCover() {

        if (avatarView != null && item != null && item.image != null && item.image.isValid()) {
            if (isVideoStyle()) {
                ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
                layoutParams.width = ScreenDimens.actionBarHeight;
                layoutParams.height = ScreenDimens.gapSize;
            } else {
                ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
                layoutParams.width = ScreenDimens.strokeWidth;
                layoutParams.height = ScreenDimens.strokeWidth * item.image.mHeight / item.image.mWidth;
            }
        }
    }

}
