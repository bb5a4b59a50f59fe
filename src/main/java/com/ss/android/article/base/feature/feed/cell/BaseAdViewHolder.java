/*
 * Base view holder for feed ad cells, where the subclass reports a display type (1 to 4) through
 * applyNightModeThumbs. That type decides which layouts are visible, which image view gets the ad
 * image and which cached set of loading and info views is used. Binding runs through bindImage,
 * bindTitle, selectViews and fillInfo. onRefreshRequested clears listeners, image tags, texts and
 * visibility so a reused holder starts blank. The loader flag passed to the constructor decides
 * how bindImage sets images, and imageShown records which path ran so isHeaderShown can report it.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.action.ActionListener;
import com.ss.android.article.base.feature.feed.FeedHeaderController;
import com.ss.android.article.base.feature.feed.activity.InfoLayout;
import com.ss.android.article.base.feature.feedlist.FeedAdapterCallback;
import com.ss.android.article.base.imageutil.FeedStrings;
import com.ss.android.article.base.imageutil.ImageHelper;
import com.ss.android.article.base.imageutil.ImageLoadHelper;
import com.ss.android.common.util.NetworkStatusMonitor;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.adbrowser.RelativeTimeFormatter;
import com.ss.android.res.values.DimenRes;
import com.ss.android.res.values.TagRes;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseAdViewHolder extends FeedCellHolder implements FeedHeaderController {

    /**
     * Each listener keeps this holder and reads its cellData and position only when clicked, so a
     * click always reports the item bound at that moment.
     */
    final View.OnClickListener dislikeListener = new AdDislikeClickListener(this);

    final View.OnClickListener actionListener = new AdActionClickListener(this);

    final View.OnClickListener moreListener = new AdMoreClickListener(this);

    /**
     * Written by bindImage and setHeaderVisible and returned by isHeaderShown. It is true when the
     * image was set directly because the loader flag was set, and false when the image went
     * through the display helper.
     */
    boolean imageShown;
    /**
     * Comes from the constructor and may be null; bindImage then treats the loader as not ready.
     */
    AtomicBoolean imageReady;

    /**
     * Holds the constructor's coverMode argument; FeedAdCell scales the video image height against
     * it as a width.
     */
    protected int coverWidth;

    public BaseAdViewHolder(Context context, NetworkStatusMonitor imageHelper, FeedAdapterCallback callback,
                            ActionListener listener, int layout, RelativeTimeFormatter formatter, int cardWidth,
                            int cardHeight, int infoGravity, int infoWidth, int coverMode, AtomicBoolean imageLoaderReady) {
        // Delegates with a thumbnail size of 0.
        this(context, imageHelper, callback, listener, layout, formatter, cardWidth, cardHeight,
             infoGravity, infoWidth, coverMode, imageLoaderReady, 0);
    }

    public BaseAdViewHolder(Context context, NetworkStatusMonitor imageHelper, FeedAdapterCallback callback,
            ActionListener listener, int layout, RelativeTimeFormatter formatter, int cardWidth,
            int cardHeight, int infoGravity, int infoWidth, int coverMode, AtomicBoolean imageLoaderReady, int thumbnailSize) {

        super(context, imageHelper, callback, listener, layout, formatter, cardWidth, cardHeight, infoGravity, infoWidth, thumbnailSize);
        coverWidth = coverMode;
        imageReady = imageLoaderReady;
    }

    @Override
    public boolean isHeaderShown() {
        return imageShown;
    }

    /**
     * Displays the current type's image again from the ImageInfo stored on its view: types 1 and 4
     * use avatarView and type 2 uses videoImage. Type 3 redisplays the thumbs only while the thumb
     * row is visible, and it clears imageTag after each display.
     */
    @Override
    public void refreshHeader() {
        ImageInfo info;
        switch (applyNightModeThumbs()) {
        case 1:
        case 4:
            info = ImageHelper.getImageInfo(avatarView);
            bindLargeImage(info);
            break;
        case 2:
            info = ImageHelper.getImageInfo(videoImage);
            bindSingleImage(info);
            break;
        case 3:
            if (thumbLayoutView != null && thumbLayoutView.getVisibility() == View.VISIBLE && thumbs != null) {
                // Assumes the thumbs array has at least three entries; a thumb with no ImageInfo
                // is skipped.
                for (int j = 0; j < 3; j++) {
                    info = ImageHelper.getImageInfo(thumbs[j]);
                    if (info != null) {
                        ImageLoadHelper.display(thumbs[j], info);
                        thumbs[j].setTag(TagRes.imageTag, null);
                    }
                }
            }
            break;
        }
    }

    /**
     * Copies the loading, box, stat and side views for the display type from its cache into the
     * holder's fields. Type 1 uses firstCache, type 2 uses secondCache, and types 3 and 4 share
     * thirdCache. Any other type leaves the previous references in place.
     */
    protected void selectViews(int displayType) {
        CellViewCache viewCache = null;
        switch (displayType) {
        case 1:
            viewCache = firstCache;
            break;
        case 2:
            viewCache = secondCache;
            break;
        case 3:
        case 4:
            viewCache = thirdCache;
            break;
        default:
            break;
        }
        if (viewCache != null) {
            loadingContainer = viewCache.loadingContainer;
            loadingIcon = viewCache.loadingIcon;
            loadingText = viewCache.loadingText;
            loadingBar = viewCache.loadingBar;
            extraText = viewCache.extraText;
            boxLayout = viewCache.boxLayout;
            boxTitle = viewCache.boxTitle;
            boxSubtitle = viewCache.boxSubtitle;
            loadingDivider = viewCache.loadingDivider;
            statLayout = viewCache.statLayout;
            statTitle = viewCache.statTitle;
            statSubtitle = viewCache.statSubtitle;
            statProgress = viewCache.statProgress;
            sideLayout = viewCache.sideLayout;
            sideTitle = viewCache.sideTitle;
            sideSubtitle = viewCache.sideSubtitle;
            sideTitle2 = viewCache.sideTitle2;
            sideSubtitle2 = viewCache.sideSubtitle2;
        }

    }

    protected abstract void onItemClick(View view);

    /**
     * The three thumbnails of display type 3 (the ad model's image list); null hides the row.
     */
    protected List<ImageInfo> getThumbImages() {
        return null;
    }

    /**
     * Sets the right margin to the cell default, or to the second margin for display type 2, and
     * ignores a null container. The cast requires the container's layout params to be margin
     * params.
     */
    protected void setRightMargin(View container, int displayType) {

        if (container != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            layoutParams.rightMargin = resources.getDimensionPixelOffset(DimenRes.cellRightMargin);
            if (displayType == 2) {
                layoutParams.rightMargin = resources.getDimensionPixelOffset(
                        DimenRes.secondRightMargin);
            }

        }
    }

    /**
     * When the subclass label is non-empty, ORs 0x20 into the builder flags and copies the label.
     * The label style falls back to 3 when there is no article.
     */
    @Override
    protected void fillSourceInfo(InfoLayout.Builder builder) {
        String source = applyNightModeThumbsRefresh();
        if (!StringUtils.isEmpty(source)) {
            builder.flags = (builder.flags | 0x20);
            builder.labelText = source;
            builder.labelStyle = article == null ? 3 : article.labelStyle;
        }
    }

    /**
     * Binds the ad image to the view for the current display type, and does nothing for null info.
     * The loader flag is read once and picks the path. If it is not set, the image goes through
     * bindLargeImage or bindSingleImage and imageShown becomes false. If it is set,
     * ImageHelper.setImage is used and imageShown becomes true.
     */
    protected void bindImage(ImageInfo imageInfo) {
        if (imageInfo != null) {
            boolean loaderReady = false;
            if (imageReady != null) {
                loaderReady = imageReady.get();
            }
            switch (applyNightModeThumbs()) {
            case 1:
            case 4:
                if (avatarView != null) {
                    // resizeCover runs first, so the avatar's layout params are set before either
                    // path binds the image.
                    resizeCover();
                    if (!loaderReady) {
                        imageShown = false;
                        bindLargeImage(imageInfo);
                    } else {
                        imageShown = true;
                        ImageHelper.setImage(avatarView, imageInfo);
                    }
                }
                break;
            case 2:
                if (videoImage != null) {
                    // Subclass hook; FeedAdCell uses it to size videoImage from the image's
                    // height-to-width ratio before the image is bound.
                    refreshNightMode();
                    if (!loaderReady) {
                        imageShown = false;
                        bindSingleImage(imageInfo);
                    } else {
                        imageShown = true;
                        ImageHelper.setImage(videoImage, imageInfo);
                    }
                }
                break;
            case 3:
                // Type 3 ignores imageInfo and takes its images from getThumbImages; a missing
                // thumbs array or a null list hides the row.
                if (thumbs == null) {
                    ToastUtils.setViewVisibility(thumbLayoutView, View.GONE);
                    break;
                }
                // the three thumbnails come from the subclass's ad model
                List<ImageInfo> list = getThumbImages();

                if (list == null) {
                    ToastUtils.setViewVisibility(thumbLayoutView, View.GONE);
                    break;
                }

                ToastUtils.setViewVisibility(thumbLayoutView, View.VISIBLE);
                int len = list.size();
                // A later thumbnail is taken only if the one before it is non-null and the list is
                // long enough. For example, the list [a, null, c] binds a to the first view and
                // null to both the second and third.
                ImageInfo firstImage = len > 0 ? list.get(0) : null;
                ImageInfo secondImage = null;
                if ((null != firstImage) && len > 1) {
                    secondImage = list.get(1);
                }
                ImageInfo thirdImage = null;
                if ((null != secondImage) && len > 2) {
                    thirdImage = list.get(2);
                }
                ImageHelper.setImage(thumbOne, firstImage);
                ImageHelper.setImage(thumbTwo, secondImage);
                ImageHelper.setImage(thumbThree, thirdImage);
                // When the loader is not ready, refreshHeader runs over the thumbs array and
                // displays any thumb that carries image info, and then imageShown is cleared.
                if (!loaderReady) {
                    refreshHeader();
                    imageShown = false;
                } else {
                    imageShown = true;
                }
                break;
            }
        }
    }

    /**
     * Types 1 and 4 put the title in nameText and hide titleText, types 2 and 3 use titleText, and
     * any other type does nothing. An empty title hides the target instead of setting its text.
     */
    protected void bindTitle(String title, int displayType) {
        TextView target = null;
        switch (displayType) {
        case 1:
        case 4:
            target = nameText;
            ToastUtils.setViewVisibility(titleText, View.GONE);
            break;
        case 2:
            target = titleText;
            break;
        case 3:
            target = titleText;
            break;
        default:
            break;
        }
        if (target != null) {
            if (StringUtils.isEmpty(title)) {
                ToastUtils.setViewVisibility(target, View.GONE);
            } else {
                // A new-style article gets 18sp text, and it is also bold with 2dp extra line
                // spacing when the A/B setting asks for bold titles. Every other case turns fake
                // bold off, so a reused view does not keep a bold title.
                if (article != null && article.isNewStyle()) {
                    target.setTextSize(18.0f);
                    TextPaint paint = target.getPaint();
                    if (appSettings.getAbSettings().isTitleBold()) {
                        paint.setFakeBoldText(true);
                        target.setLineSpacing(ToastUtils.dip2Px(context, 2.0f), 1.0f);
                    } else {
                        paint.setFakeBoldText(false);
                    }
                } else {
                    target.getPaint().setFakeBoldText(false);
                }
                ToastUtils.setViewVisibility(target, View.VISIBLE);
                target.setText(title);
                if (article != null) {
                    // An expired ad shows its title disabled.
                    target.setEnabled(!article.adHasExpire);
                }
            }
        }
    }

    /**
     * Empty hook, called second by fillInfo, where subclasses add label data to the builder.
     */
    protected void addLabelInfo(InfoLayout.Builder builder) {
    }

    /**
     * Displays only valid image info in videoImage, then clears the view's imageTag.
     */
    protected void bindSingleImage(ImageInfo imageInfo) {
        if (imageInfo != null && imageInfo.isValid()) {
            if (videoImage != null) {
                ImageLoadHelper.display(videoImage, imageInfo);
                videoImage.setTag(TagRes.imageTag, null);
            }
        }
    }

    @Override
    public void setHeaderVisible(boolean visible) {
        imageShown = visible;
    }

    /**
     * Empty hook, called third by fillInfo, for subclass extras.
     */
    protected void addExtraInfo(InfoLayout.Builder builder) {
    }

    /**
     * For valid image info, hides avatarName, displays the image in avatarView and clears its
     * imageTag.
     */
    protected void bindLargeImage(ImageInfo imageInfo) {
        if (imageInfo != null && imageInfo.isValid()) {
            if (avatarView != null) {
                ToastUtils.setViewVisibility(avatarName, View.GONE);
                ImageLoadHelper.display(avatarView, imageInfo);
                avatarView.setTag(TagRes.imageTag, null);
            }
        }
    }

    /**
     * true shows the top layout and video card and hides the secondary layout, and false does the
     * reverse. The footer and bottom area are shown either way.
     */
    protected void setLayoutMode(boolean bigman) {
        ToastUtils.setViewVisibility(topLayout, bigman ? View.VISIBLE : View.GONE);
        ToastUtils.setViewVisibility(videoCard, bigman ? View.VISIBLE : View.GONE);
        ToastUtils.setViewVisibility(secondaryLayout, bigman ? View.GONE : View.VISIBLE);
        ToastUtils.setViewVisibility(footerLayout, View.VISIBLE);
        ToastUtils.setViewVisibility(bottomArea, View.VISIBLE);
    }

    /**
     * Fills the builder in a fixed order: base label, subclass label, subclass extras, time and
     * then the notice flag.
     */
    protected void fillInfo(InfoLayout.Builder builder) {
        fillLabelInfo(builder);
        addLabelInfo(builder);
        addExtraInfo(builder);
        fillTimeInfo(builder);
        fillNoticeFlag(builder);
    }

    protected abstract void refreshNightMode();

    /**
     * Sends clicks anywhere on the root layout to moreListener; FeedAdCell extends this to add the
     * loading container.
     */
    protected void applyNightModeVideo() {
        setClickListenerSafe(rootLayout, moreListener);
    }

    /**
     * Returns the holder to a blank state before rebinding. It removes the root and card click
     * listeners, releases the current type's image, resets and hides the three info layouts,
     * blanks both title texts and hides every section. titleText is left visible and nameText
     * hidden as the defaults.
     */
    @Override
    public void onRefreshRequested() {
        super.onRefreshRequested();
        setClickListenerSafe(rootLayout, null);
        setClickListenerSafe(videoCard, null);
        // Must run before thumbLayoutView is hidden below, because the type-3 branch releases
        // thumbnails only while that row is still visible.
        applyNightModeBottomBar();
        if (infoLayout != null) {
            infoLayout.reset();
            infoLayout.setVisibility(View.GONE);
        }
        if (bottomInfoLayout != null) {
            bottomInfoLayout.reset();
            bottomInfoLayout.setVisibility(View.GONE);
        }
        if (cardInfoLayout != null) {
            cardInfoLayout.reset();
            cardInfoLayout.setVisibility(View.GONE);
        }
        if (userInfoLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) userInfoLayout.getLayoutParams();
            // removeRule exists only from API 17, so older devices keep the vertical centering
            // rule.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            }
            userInfoLayout.setLayoutParams(layoutParams);
        }
        if (titleText != null) {
            titleText.setText("");
        }
        if (nameText != null) {
            nameText.setText("");
        }
        ToastUtils.setViewVisibility(nameText, View.GONE);
        ToastUtils.setViewVisibility(titleText, View.VISIBLE);
        ToastUtils.setViewVisibility(videoCard, View.GONE);
        ToastUtils.setViewVisibility(topLayout, View.GONE);
        ToastUtils.setViewVisibility(secondaryLayout, View.GONE);
        ToastUtils.setViewVisibility(sourceLayout, View.GONE);
        ToastUtils.setViewVisibility(thumbLayout, View.GONE);
        ToastUtils.setViewVisibility(thumbLayoutView, View.GONE);
        ToastUtils.setViewVisibility(bottomArea, View.GONE);
        ToastUtils.setViewVisibility(footerLayout, View.GONE);
        ToastUtils.setViewVisibility(extraLayout, View.GONE);
    }

    /**
     * Display type of the bound ad, 1 to 4. The image, card and release switches read it, and any
     * other value matches no case.
     */
    protected abstract int applyNightModeThumbs();

    /**
     * Label text that fillSourceInfo shows; null or empty skips it.
     */
    protected abstract String applyNightModeThumbsRefresh();

    /**
     * Flag passed along with each dislike click to the cell data.
     */
    protected abstract int applyNightModeSlideDigg();

    /**
     * Sets section visibility for the display type. Type 1 shows the secondary layout and footer,
     * type 2 the top layout, video card and bottom area, type 3 the thumb and extra layouts, and
     * type 4 the bottom info, source and extra layouts. infoLayout is visible for types 1 to 3,
     * and other types change nothing.
     */
    protected void applyNightModeCard() {
        switch (applyNightModeThumbs()) {
        case 1:
            ToastUtils.setViewVisibility(infoLayout, View.VISIBLE);
            ToastUtils.setViewVisibility(secondaryLayout, View.VISIBLE);
            ToastUtils.setViewVisibility(footerLayout, View.VISIBLE);

            ToastUtils.setViewVisibility(topLayout, View.GONE);
            ToastUtils.setViewVisibility(videoCard, View.GONE);
            ToastUtils.setViewVisibility(bottomArea, View.GONE);

            ToastUtils.setViewVisibility(bottomInfoLayout, View.GONE);
            ToastUtils.setViewVisibility(sourceLayout, View.GONE);
            ToastUtils.setViewVisibility(extraLayout, View.GONE);
            ToastUtils.setViewVisibility(thumbLayout, View.GONE);
            break;
        case 2:
            ToastUtils.setViewVisibility(secondaryLayout, View.GONE);
            ToastUtils.setViewVisibility(footerLayout, View.GONE);

            ToastUtils.setViewVisibility(infoLayout, View.VISIBLE);
            ToastUtils.setViewVisibility(topLayout, View.VISIBLE);
            ToastUtils.setViewVisibility(videoCard, View.VISIBLE);
            ToastUtils.setViewVisibility(bottomArea, View.VISIBLE);

            ToastUtils.setViewVisibility(bottomInfoLayout, View.GONE);
            ToastUtils.setViewVisibility(sourceLayout, View.GONE);
            ToastUtils.setViewVisibility(extraLayout, View.GONE);
            ToastUtils.setViewVisibility(thumbLayout, View.GONE);
            break;
        case 3:
            ToastUtils.setViewVisibility(secondaryLayout, View.GONE);
            ToastUtils.setViewVisibility(footerLayout, View.GONE);

            ToastUtils.setViewVisibility(topLayout, View.GONE);
            ToastUtils.setViewVisibility(videoCard, View.GONE);
            ToastUtils.setViewVisibility(bottomArea, View.GONE);

            ToastUtils.setViewVisibility(bottomInfoLayout, View.GONE);
            ToastUtils.setViewVisibility(sourceLayout, View.GONE);

            ToastUtils.setViewVisibility(infoLayout, View.VISIBLE);
            ToastUtils.setViewVisibility(thumbLayout, View.VISIBLE);
            ToastUtils.setViewVisibility(extraLayout, View.VISIBLE);
            break;
        case 4:
            ToastUtils.setViewVisibility(infoLayout, View.GONE);
            ToastUtils.setViewVisibility(secondaryLayout, View.GONE);
            ToastUtils.setViewVisibility(footerLayout, View.GONE);

            ToastUtils.setViewVisibility(topLayout, View.GONE);
            ToastUtils.setViewVisibility(videoCard, View.GONE);
            ToastUtils.setViewVisibility(bottomArea, View.GONE);

            ToastUtils.setViewVisibility(bottomInfoLayout, View.VISIBLE);
            ToastUtils.setViewVisibility(sourceLayout, View.VISIBLE);
            ToastUtils.setViewVisibility(extraLayout, View.VISIBLE);
            ToastUtils.setViewVisibility(thumbLayout, View.GONE);
            break;
        }
    }

    /**
     * Releases the current type's image. Types 1 and 4 clear avatarView's imageTag and type 2
     * clears videoImage's. Type 3 releases each visible thumb through FeedStrings, drops its
     * drawable and then hides the row.
     */
    protected void applyNightModeBottomBar() {
        switch (applyNightModeThumbs()) {
        case 1:
        case 4:
            if (avatarView != null) {
                avatarView.setTag(TagRes.imageTag, null);
            }
            break;
        case 2:
            if (videoImage != null) {
                videoImage.setTag(TagRes.imageTag, null);
            }
            break;
        case 3:
            if (thumbLayoutView != null && thumbLayoutView.getVisibility() == View.VISIBLE && thumbs != null) {
                for (int j = 0; j < 3; j++) {
                    FeedStrings.release(thumbs[j]);
                    if (thumbs[j] != null) {
                        thumbs[j].setImageDrawable(null);
                    }
                }
            }
            ToastUtils.setViewVisibility(thumbLayoutView, View.GONE);
            break;
        }
    }

    /**
     * Called by bindImage for types 1 and 4, before the avatar image is bound.
     */
    protected abstract void resizeCover();

}
