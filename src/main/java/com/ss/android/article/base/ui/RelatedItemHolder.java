/*
 * Binds one related-article row: its title, an image layout picked from network state and
 * settings, video duration and play count, theme colors, and a click that opens the article.
 * Callers run initViews once on the inflated row to find its views and attach the click listener,
 * then call bind for each article. bind fills the title, clears and rebuilds the media area, sets
 * the title size and padding, and reapplies the theme. During binding, images are tagged with
 * their ImageInfo; releaseImages hands them to the image loaders and then clears those tags. A
 * click reaches onItemClick through RelatedItemClickListener, which expects the clicked view's tag
 * to be a holder, logs events and opens a URL or a detail screen.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.account.AccountManager2;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.ItemListMerger;
import com.ss.android.article.base.feature.app.constants.ScreenDimens;
import com.ss.android.article.base.feature.detail2.DetailNavigator;
import com.ss.android.article.base.feature.detail2.DetailView;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.imageutil.ImageHelper;
import com.ss.android.article.base.imageutil.ImageLoadHelper;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.image.loader.ImageLoader2;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.adbrowser.AdsAppBaseActivity;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.theme.NightModeHelper;
import com.ss.android.theme.ThemeResolver;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedItemHolder {

    /**
     * A single listener instance, created with this holder and attached to the container in
     * setListeners.
     */
    private final View.OnClickListener clickListener = new RelatedItemClickListener(this);
    /**
     * Theme last applied by updateNightMode. Because it starts false, a first bind in day mode
     * applies no theme changes.
     */
    public boolean nightMode = false;
    public Context context;
    public final com.ss.android.common.util.NetworkStatusMonitor netUtil;
    public AppData appConfig;
    public AccountManager2 accountManager;
    public final Resources resources;
    /**
     * Size given to each thumbnail and to the single image in initViews.
     */
    public final int thumbWidth;
    public final int thumbHeight;
    /**
     * Width the large image is scaled to when computing the cover height, and the cap on that
     * height outside detail pages.
     */
    public final int imageWidth;
    public final int maxImageHeight;
    public ImageLoader2 imageLoader;
    public ImageLoader2 coverLoader;
    /**
     * Source group id from bind; when positive it is added to the detail intent.
     */
    private long fromGid;
    /**
     * Row position from bind, sent with the click_album events.
     */
    private int position;

    public View container;
    public ImageView closeIcon;
    public TextView titleText;
    public ViewGroup mediaContainer;
    public NightModeAsyncImageView coverImage;
    public NightModeAsyncImageView singleImage;
    private VideoAlbumDialog.AlbumItemListener listener;
    public DrawableButton downloadButton;
    public DrawableButton openButton;
    public TextView sourceText;
    public TextView countText;
    public ImageView playIcon;
    public View imageGroup;
    public NightModeAsyncImageView thumbImage1;
    public NightModeAsyncImageView thumbImage2;
    public NightModeAsyncImageView thumbImage3;
    /**
     * The three thumbnails in order, filled by initViews; releaseImages loops over exactly these
     * three.
     */
    public ImageView[] thumbViews;
    public Article article;
    /**
     * Set by bindContent only when the single image is shown. updateTitlePadding reads it, so
     * bindContent must run first.
     */
    private boolean hasCoverImage = false;
    /**
     * Title sizes in sp, indexed by the font-size mode, e.g. mode 2 gives 18. Out-of-range modes
     * use index 0.
     */
    public static final int[] textSizes = {17, 16, 18, 19};

    public RelatedItemHolder(Context context, com.ss.android.common.util.NetworkStatusMonitor netUtil,
                             ImageLoader2 imageLoader, ImageLoader2 coverLoader, int thumbWidth,
                             int thumbHeight, int imageWidth, int maxImageHeight) {
        this.context = context;
        this.netUtil = netUtil;
        accountManager = AccountManager2.getInstance();
        appConfig = AppData.getInstance3();
        resources = context.getResources();
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        this.imageWidth = imageWidth;
        this.maxImageHeight = maxImageHeight;
        this.imageLoader = imageLoader;
        this.coverLoader = coverLoader;
    }

    /**
     * Picks at most one of cover, group and single image for the item, writes the choices into
     * conditions[0..2] and returns the cover height. The height scales the large image to
     * imageWidth, e.g. imageWidth 600 and a 1200x800 image give 400. It is then capped at
     * maxImageHeight off detail pages and at 3000 on them. A missing large image or a zero width
     * gives 0, which makes cover false.
     */
    private int computeImageLayout(Article item, boolean detail, boolean[] conditions) {
        int mode = appConfig.getLoadImageMode();
        boolean isWifi = netUtil.isWifi();
        boolean prefWifi = netUtil.isNetworkAvailable();

        int coverHeight = item.largeImage != null && item.largeImage.mWidth > 0 ?
                ((imageWidth * item.largeImage.mHeight) / item.largeImage.mWidth) :
                0;
        if (!detail) {
            coverHeight = coverHeight <= maxImageHeight ? coverHeight : maxImageHeight;
        }
        // detail pages allow taller images, up to a fixed cap
        if (detail) {
            coverHeight = coverHeight <= 3000 ?
                    coverHeight :
                    3000;
        }

        boolean cover = coverHeight > 0;
        // group needs a non-empty imageList and single needs a middleImage.
        boolean group = item.imageList != null && !item.imageList.isEmpty();
        boolean single = item.middleImage != null;
        // On wifi, with a network and load mode 1, or on a detail page unless the mode is 2, the
        // richest image wins: cover over group over single.
        if (isWifi || (prefWifi && mode == 1) || (detail && mode != 2)) {
            if (cover) {
                group = false;
                single = false;
            } else if (group) {
                single = false;
            }
        } else {
            // With a network but none of those cases, the single image wins. A group-only item is
            // turned into a single image, which bindContent fills from the first group image.
            if (prefWifi) {
                if (single) {
                    cover = false;
                    group = false;
                } else if (group) {
                    cover = false;
                    group = false;
                    single = true;
                } else {
                    cover = false;
                }
            } else {
                // With no network, a group is kept and cover and single are dropped; otherwise
                // only cover is dropped, so a single image stays allowed.
                if (group) {
                    cover = single = false;
                } else
                    cover = false;
            }
        }

        conditions[0] = cover;
        conditions[1] = group;
        conditions[2] = single;
        return coverHeight;
    }

    /**
     * Returns the ImageInfo tagged on a visible view, or null for a null, hidden or untagged view,
     * so releaseImages skips those.
     */
    private ImageInfo getImageInfo(ImageView view) {
        ImageInfo info = null;
        if (null != view && view.getVisibility() == View.VISIBLE) {
            Object tag = view.getTag(ResourceIds.id.tag_image_info);
            if (tag instanceof ImageInfo) {
                info = (ImageInfo) tag;
            }
        }
        return info;
    }

    /**
     * A non-positive width or height leaves that dimension as it was, so setImageSize(view, 0, h)
     * changes only the height. Views without layout params are left alone.
     */
    private void setImageSize(ImageView view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            if (width > 0)
                layoutParams.width = width;
            if (height > 0)
                layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Always passes the info to ImageLoadHelper.display, then shows and tags the view only when
     * the info has a key.
     */
    private void bindImage(final NightModeAsyncImageView view, final ImageInfo info) {
        ImageLoadHelper.display(view, info);
        if (info != null && info.mKey != null) {
            ToastUtils.setViewVisibility(view, View.VISIBLE);
            view.setEnabled(true);
            view.setTag(ResourceIds.id.tag_image_info, info);

            Drawable background = view.getBackground();
            if (background != null) {
                background.setLevel(0);
            }
        } else {
            view.setTag(null);
            // INVISIBLE rather than GONE keeps the empty slot's space in the row.
            ToastUtils.setViewVisibility(view, View.INVISIBLE);
        }
    }

    /**
     * Handles a row click. It requires the clicked view's tag to be a holder whose article has a
     * positive group id, marks that article read and recolors its title, then logs the click and
     * opens the article. Any Throwable is printed and swallowed, so a failed open shows nothing.
     */
    final void onItemClick(View view) {
        if (view != null) {
            try {
                Object tag = view.getTag();
                RelatedItemHolder subHolder = null;
                if (tag instanceof RelatedItemHolder) {
                    subHolder = (RelatedItemHolder) tag;
                }

                if (subHolder != null && subHolder.article != null && subHolder.article.groupId > 0) {
                    if (listener != null) {
                        listener.onItemSelected(subHolder.article);
                    }
                    long groupId = subHolder.article.groupId;
                    long itemId = subHolder.article.itemId;
                    int aggrType = subHolder.article.aggrType;
                    // readTimestamp becomes the current time, so the read color below applies and
                    // a later bindTitle shows the item as read.
                    subHolder.article.readTimestamp = System.currentTimeMillis(); //set click flag
                    subHolder.titleText.setSelected(false);
                    if (subHolder.article.readTimestamp > 0) {
                        subHolder.titleText.setTextColor(resources.getColorStateList(ThemeResolver.getResId(ResourceIds.FeedThemeResources.title_read_color, nightMode)));
                    }

                    if (fromGid > 0) {
                        try {
                            new JSONObject().put("from_gid", fromGid);
                        } catch (JSONException e) {
                        }
                    }

                    // An outer scheme that AppUtil.canOpenUrl accepts for the named package is
                    // handed to AppUtil.isSchemeSupported instead of the normal route, and a
                    // detail event is logged.
                    String scheme = subHolder.article.outerSchema;
                    if (!StringUtils.isEmpty(scheme)
                            && AppUtil.canOpenUrl(this.context, "com.youku.phone",
                            scheme)) {
                        AppUtil.isSchemeSupported(this.context, scheme);
                        AdEventTracker.onEvent(this.context, "detail", "enter_youku");
                    } else {
                        // Otherwise logs click_album with the group id and row position, adding
                        // video_subject_id when that id is positive.
                        if (article.videoSubjectId > 0) {
                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("video_subject_id", article.videoSubjectId);
                            } catch (JSONException e) {
                            }
                            AdEventTracker.onEventWithExtra(context, "video", "click_album", article.groupId,
                                    position, jo);
                        } else {
                            AdEventTracker.onEventWithValue(context, "video", "click_album", article.groupId,
                                    position);
                        }

                        // Nothing is opened when the context is a DetailView whose shouldShowAdAt
                        // returns true for this article and 1.
                        if (!(context instanceof DetailView) || !((DetailView) context).shouldShowAdAt(article, 1)) {
                            // Opening order is openPageUrl, then openUrl, each rewritten by
                            // replaceLocalScheme, and otherwise a detail screen built from the
                            // ids.
                            if (!StringUtils.isEmpty(article.openPageUrl)) {
                                String newUrl = AdsAppBaseActivity.replaceLocalScheme(subHolder.article.openPageUrl);
                                AppUtil.isSchemeSupported(this.context, newUrl);
                            } else if (!StringUtils.isEmpty(article.openUrl)) {
                                String newUrl = AdsAppBaseActivity.replaceLocalScheme(subHolder.article.openUrl);
                                AppUtil.isSchemeSupported(this.context, newUrl);
                            } else {
                                // The extras are collected in this Intent so that getExtras can
                                // pass them to DetailNavigator as a Bundle; this intent itself is
                                // never started.
                                final Intent detailIntent = new Intent();
                                detailIntent.putExtra("view_single_id", true);
                                detailIntent.putExtra("group_id", groupId);
                                detailIntent.putExtra("item_id", itemId);
                                detailIntent.putExtra("aggr_type", aggrType);
                                detailIntent.putExtra("detail_source", "click_related");
                                detailIntent.putExtra("group_flags",
                                        subHolder.article.groupFlags);
                                if (fromGid > 0) {
                                    detailIntent.putExtra("from_gid", fromGid);
                                }
                                Intent intent;
                                // When ItemListMerger.isFlagSet is true for groupFlags, the video
                                // detail screen is chosen.
                                if (ItemListMerger.isFlagSet(subHolder.article.groupFlags)) {
                                    intent =
                                            SingletonRegistry.get(DetailNavigator.class).createVideoDetailIntent(context, detailIntent.getExtras());
                                } else {
                                    intent =
                                            SingletonRegistry.get(DetailNavigator.class).createDetailIntent(context, detailIntent.getExtras());
                                }
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Highlights the article's tags in the title when there are any, colors the title by read
     * state and disables it once the article has been read.
     */
    private void bindTitle() {
        if (article != null) {
            if (article.tags != null && !article.tags.isEmpty()) {
                int color = resources.getColor(ThemeResolver.getResId(ResourceIds.FeedThemeResources.highlight_color, nightMode));
                titleText.setText(highlight(article.title, article.tags, color));
            } else {
                titleText.setText(article.title);
            }

            titleText.setTextColor(resources.getColorStateList(
                    ThemeResolver.getResId(article.readTimestamp > 0 ? ResourceIds.FeedThemeResources.title_read_color : ResourceIds.FeedThemeResources.title_color,
                            nightMode)));
            titleText.setEnabled(article.readTimestamp <= 0);
        }
    }

    /**
     * Hides every optional media view and clears the source first, so nothing from an earlier bind
     * remains. Then, only for articles where hasFlag20 is true, it shows the layout chosen by
     * computeImageLayout in non-detail mode.
     */
    private void bindContent() {
        ToastUtils.setViewVisibility(mediaContainer, View.GONE);
        ToastUtils.setViewVisibility(imageGroup, View.GONE);
        ToastUtils.setViewVisibility(singleImage, View.GONE);
        ToastUtils.setViewVisibility(downloadButton, View.GONE);
        ToastUtils.setViewVisibility(openButton, View.GONE);
        ToastUtils.setViewVisibility(countText, View.GONE);
        sourceText.setText("");
        hasCoverImage = false;

        if (article != null && article.hasFlag20()) {
            // This local value, not the nightMode field, picks the cover placeholder.
            boolean nightMode = appConfig.isSystemDialogEnabled();
            boolean[] conditions = new boolean[3];
            int coverHeight = computeImageLayout(article, false, conditions);
            boolean useCoverImage = conditions[0];
            boolean useGroupImage = conditions[1];
            boolean useSingleImage = conditions[2];
            if (useCoverImage) {
                ToastUtils.setViewVisibility(mediaContainer, View.VISIBLE);
                setImageSize(coverImage, 0, coverHeight);
                ImageInfo coverImageInfo = article.largeImage;
                coverImage.setImageResource(ThemeResolver.getResId(ResourceIds.drawable.cover_placeholder, nightMode));
                // The cover is only tagged here; releaseImages hands it to coverLoader.
                coverImage.setTag(ResourceIds.id.tag_image_info, coverImageInfo);
                Drawable background = coverImage.getBackground();
                if (background != null) {
                    background.setLevel(0);
                }
            }
            if (useGroupImage && article.imageList != null && !article.imageList.isEmpty()) {
                ToastUtils.setViewVisibility(imageGroup, View.VISIBLE);
                int size = article.imageList.size();
                ImageInfo info1 = article.imageList.get(0);
                ImageInfo info2 = null;
                ImageInfo info3 = null;
                // Each later thumbnail is read only if the one before it exists and the list is
                // long enough. For example, a two-item list leaves info3 null, so the third
                // thumbnail is made invisible.
                if (info1 != null && size > 1) {
                    info2 = article.imageList.get(1);
                }
                if (info2 != null && size > 2) {
                    info3 = article.imageList.get(2);
                }
                bindImage(thumbImage1, info1);
                bindImage(thumbImage2, info2);
                bindImage(thumbImage3, info3);
            }
            ImageInfo singleImageInfo = article.middleImage;
            // Without a middle image, the first group image serves as the single image.
            if (singleImageInfo == null && article.imageList != null && !article.imageList.isEmpty()) {
                singleImageInfo = article.imageList.get(0);
            }
            if (useSingleImage && singleImageInfo != null) {
                ToastUtils.setViewVisibility(singleImage, View.VISIBLE);
                // Valid articles show the duration on downloadButton, plus the play count and
                // source. A zero or negative duration shows an empty button at the minimum width.
                if (article.isValid()) {
                    ToastUtils.setViewVisibility(downloadButton, View.VISIBLE);
                    ToastUtils.setViewVisibility(playIcon, View.GONE);
                    ToastUtils.setViewVisibility(countText, View.VISIBLE);

                    if (article.videoDuration > 0) {
                        downloadButton.setText(ImageHelper.formatDuration(article.videoDuration), true);
                    } else {
                        downloadButton.setText("", false);
                        downloadButton.setMinWidth(ScreenDimens.edgeMarginDp, true);
                    }
                    countText.setText(ToastUtils.formatCount(article.videoWatchCount) + context.getString(ResourceIds.string.play_count_suffix));
                    sourceText.setText(article.source);
                }
                bindImage(singleImage, singleImageInfo);
                hasCoverImage = true;
            } else {
                // Without a single image, a valid article with a cover shows its duration on
                // openButton instead.
                if (article.isValid() && useCoverImage) {
                    ToastUtils.setViewVisibility(openButton, View.VISIBLE);

                    if (article.videoDuration > 0) {
                        openButton.setText(ImageHelper.formatDuration(article.videoDuration), true);
                    } else {
                        openButton.setText("", false);
                        openButton.setMinWidth(ScreenDimens.edgeMarginDp, true);
                    }
                }
                hasCoverImage = false;
            }

            // Runs after all tagging so that the loaders see this bind's images.
            releaseImages();
        }
    }

    /**
     * Hands each tagged, visible image to its loader: the cover goes to coverLoader, and the
     * thumbnails and single image go to imageLoader. It then clears every image tag so the next
     * bind starts untagged. Thumbnails are handed over only while imageGroup is visible and after
     * initViews has filled thumbViews.
     */
    private void releaseImages() {
        ImageInfo coverImageInfo = getImageInfo(coverImage);
        if (coverImageInfo != null && coverLoader != null) {
            coverLoader.bindImage(coverImage, coverImageInfo, false);
        }

        if (imageLoader != null && imageGroup.getVisibility() == View.VISIBLE && thumbViews != null) {
            for (int i = 0; i < 3; i++) {
                ImageInfo info = getImageInfo(thumbViews[i]);
                if (info != null) {
                    imageLoader.bindImage(thumbViews[i], info, false);
                }
            }
        }

        if (imageLoader != null) {
            ImageInfo singleImageInfo = getImageInfo(singleImage);
            if (singleImageInfo != null) {
                imageLoader.bindImage(singleImage, singleImageInfo, false);
            }
        }
        // Tags are cleared even on views that were not handed over, so no stale info carries into
        // the next bind.
        thumbImage1.setTag(ResourceIds.id.tag_image_info, null);
        thumbImage2.setTag(ResourceIds.id.tag_image_info, null);
        thumbImage3.setTag(ResourceIds.id.tag_image_info, null);
        singleImage.setTag(ResourceIds.id.tag_image_info, null);
        coverImage.setTag(ResourceIds.id.tag_image_info, null);
    }

    /**
     * Font-size modes outside 0 to 3 fall back to 0, which keeps the index into textSizes in
     * range.
     */
    private void updateTextSize() {
        int mode = appConfig.getFontSizeMode();
        if (mode < 0 || mode > 3) {
            mode = 0;
        }
        titleText.setTextSize(textSizes[mode]);
    }

    private void setListeners() {
        container.setOnClickListener(clickListener);
    }

    /**
     * Reapplies theme colors, backgrounds, button icons and a gray image filter only when the
     * stored flag differs from appConfig.isSystemDialogEnabled, and then stores the new flag. A
     * second call in a row therefore changes nothing.
     */
    public void updateNightMode() {
        if (nightMode != appConfig.isSystemDialogEnabled()) {
            nightMode = appConfig.isSystemDialogEnabled();
            boolean black = nightMode;
            NightModeHelper.applyNightMode(container, black);
            // Reads the article of the last bind, so an article must already be bound.
            if (article.readTimestamp > 0) {
                titleText.setTextColor(resources.getColor(ThemeResolver.getResId(ResourceIds.FeedThemeResources.title_read_color, nightMode)));
            } else {
                titleText.setTextColor(resources.getColor(ThemeResolver.getResId(ResourceIds.FeedThemeResources.title_color, black)));
            }
            closeIcon.setImageResource(ThemeResolver.getResId(ResourceIds.FeedThemeResources.close_icon, black));
            sourceText.setTextColor(resources.getColorStateList(ThemeResolver.getResId(ResourceIds.FeedThemeResources.info_text_color, black)));
            countText.setTextColor(resources.getColorStateList(ThemeResolver.getResId(ResourceIds.FeedThemeResources.info_text_color, black)));

            ToastUtils.setViewBackground(playIcon, ThemeResolver.getResId(ResourceIds.drawable.play_icon_background, black));
            ToastUtils.setViewBackground(coverImage, ThemeResolver.getResId(ResourceIds.drawable.cover_background, black));
            int c = ThemeResolver.getResId(ResourceIds.FeedThemeResources.image_background, black);

            ToastUtils.setViewBackground(thumbImage1, c);
            ToastUtils.setViewBackground(thumbImage2, c);
            ToastUtils.setViewBackground(thumbImage3, c);

            ToastUtils.setViewBackground(singleImage, c);

            downloadButton.setTextColor(ThemeResolver.getColorList(context, ResourceIds.FeedThemeResources.button_text_color, nightMode), false);
            downloadButton.setIcon(ThemeResolver.getDrawable(context, ResourceIds.drawable.button_icon, nightMode), true);
            downloadButton.setBackgroundResource(ThemeResolver.getResId(ResourceIds.drawable.button_background, nightMode));

            openButton.setTextColor(ThemeResolver.getColorList(context, ResourceIds.FeedThemeResources.button_text_color, nightMode), false);
            openButton.setIcon(ThemeResolver.getDrawable(context, ResourceIds.drawable.button_icon, nightMode), true);
            openButton.setBackgroundResource(ThemeResolver.getResId(ResourceIds.drawable.button_background, nightMode));

            // Night mode grays the images; day mode clears the filter with null.
            ColorFilter filter = nightMode ? MediaUtils.getGrayColorFilter() : null;
            coverImage.setColorFilter(filter);
            singleImage.setColorFilter(filter);
            thumbImage1.setColorFilter(filter);
            thumbImage2.setColorFilter(filter);
            thumbImage3.setColorFilter(filter);
        }
    }

    /**
     * Must run before bind. It finds every view that bind touches, sizes the thumbnails and the
     * single image to thumbWidth by thumbHeight, fills thumbViews and attaches the click listener.
     */
    public void initViews(View view) {
        container = view.findViewById(ResourceIds.id.item_container);
        closeIcon = (ImageView) view.findViewById(ResourceIds.id.close_icon);
        titleText = (TextView) view.findViewById(ResourceIds.id.title_text);

        mediaContainer = (ViewGroup) view.findViewById(ResourceIds.id.media_container);
        coverImage = (NightModeAsyncImageView) view.findViewById(ResourceIds.id.cover_image);
        singleImage = (NightModeAsyncImageView) view.findViewById(ResourceIds.id.single_image);
        downloadButton = (DrawableButton) view.findViewById(ResourceIds.id.download_button);
        openButton = (DrawableButton) view.findViewById(ResourceIds.id.open_button);
        sourceText = (TextView) view.findViewById(ResourceIds.id.source_text);
        countText = (TextView) view.findViewById(ResourceIds.id.count_text);
        playIcon = (ImageView) view.findViewById(ResourceIds.id.play_icon);

        //region //////////// images ///////////////////////////
        imageGroup = view.findViewById(ResourceIds.id.image_group);
        thumbImage1 = (NightModeAsyncImageView) view.findViewById(ResourceIds.id.thumb_image_1);
        thumbImage2 = (NightModeAsyncImageView) view.findViewById(ResourceIds.id.thumb_image_2);
        thumbImage3 = (NightModeAsyncImageView) view.findViewById(ResourceIds.id.thumb_image_3);
        setImageSize(thumbImage1, thumbWidth, thumbHeight);
        setImageSize(thumbImage2, thumbWidth, thumbHeight);
        setImageSize(thumbImage3, thumbWidth, thumbHeight);
        setImageSize(singleImage, thumbWidth, thumbHeight);
        thumbViews = new ImageView[3];
        thumbViews[0] = thumbImage1;
        thumbViews[1] = thumbImage2;
        thumbViews[2] = thumbImage3;
        //endregion ////////////////////////////////////////////

        setListeners();
    }

    /**
     * Ignores a null article or one without a positive group id, keeping the previous content.
     * Order matters: bindContent sets hasCoverImage before updateTitlePadding reads it, and the
     * downloadButton icon is cleared after updateNightMode, so any icon that call set does not
     * stay.
     */
    public void bind(Article article, long fromGid, int position) {
        if (article != null && article.groupId > 0) {
            this.article = article;
            this.fromGid = fromGid;
            this.position = position;
            bindTitle();
            bindContent();
            updateTextSize();
            updateTitlePadding();
            updateNightMode();
            // Zeroes the left and right padding and keeps the top and bottom.
            container.setPadding(0, container.getPaddingTop(), 0,
                    container.getPaddingBottom());
            downloadButton.setIcon((Drawable) null, false);
        }
    }

    /**
     * Right padding comes from title_padding_right only when the single image is shown; otherwise
     * it is 0.
     */
    protected void updateTitlePadding() {
        int pp = 0;
        if (hasCoverImage) {
            pp = (int) resources
                    .getDimension(ResourceIds.dimen.title_padding_right);
        }
        titleText.setPadding(0, 0, pp, 0);
    }

    /**
     * 隐藏关闭按钮
     */
    public void hideCloseIcon() {
        closeIcon.setVisibility(View.GONE);
    }

    /**
     * The title with every occurrence of each tag word in color (the words the user searched).
     */
    static CharSequence highlight(String title, java.util.List<String> words, int color) {
        // A null title or word list returns the title unchanged, with no spans.
        if (title == null || words == null) {
            return title;
        }
        android.text.SpannableString text = new android.text.SpannableString(title);
        for (String word : words) {
            // Empty words are skipped, because indexOf of an empty string matches at from every
            // time and from would never advance.
            if (word == null || word.isEmpty()) {
                continue;
            }
            int from = 0;
            int at;
            // The search is case-sensitive, and each match is spanned before the next search
            // starts after it, so matches never overlap. For example, cat in "cat and cat" spans 0
            // to 3 and 8 to 11, and aa in "aaa" spans only 0 to 2.
            while ((at = title.indexOf(word, from)) >= 0) {
                text.setSpan(new android.text.style.ForegroundColorSpan(color), at, at + word.length(),
                        android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = at + word.length();
            }
        }
        return text;
    }
}
