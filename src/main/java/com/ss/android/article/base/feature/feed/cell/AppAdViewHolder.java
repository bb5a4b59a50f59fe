/*
 * Binds one feed ad cell to a reused list-item view, fills its title, label, cover, description
 * and action button, and keeps that button in step with the ad's download state. bind sorts the
 * cell into one of three ad kinds (call, app download, plain), marks the holder bound and applies
 * night mode. refreshData then copies the cell's models into fields and fills and wires the views;
 * for download ads it also starts a QueryDownloadInfoTask, whose result on the main thread decides
 * the button text, background, progress and whether DownloadProgressListener is registered with
 * DownloadManager. onRefreshRequested undoes a binding by removing the pre-draw listener,
 * cancelling the lookup, unregistering the download listener and hiding and clearing views.
 * bindViews or copyFrom must run before bind, and setImageLoader before a bind that has a source
 * icon URL, because those paths dereference the views and the loader without null checks.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.concurrent.AsyncTaskUtils;
import com.ss.android.account.AccountManager2;
import com.ss.android.action.ActionListener;
import com.ss.android.action.cell.ActionBaseCell;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.feed.FeedHeaderController;
import com.ss.android.article.base.feature.feed.FeedLabelStyler;
import com.ss.android.article.base.feature.feed.FeedRefreshListener;
import com.ss.android.article.base.feature.feed.activity.InfoLayout;
import com.ss.android.article.base.feature.feedlist.FeedAdapterCallback;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CallAdModel;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.VideoArticle;
import com.ss.android.article.base.feature.video.IVideoControllerContext;
import com.ss.android.article.base.imageutil.FeedStrings;
import com.ss.android.article.base.imageutil.ImageHelper;
import com.ss.android.article.base.imageutil.ImageLoadHelper;
import com.ss.android.article.base.ui.DuplicatePressedRelativeLayout;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.download.DownloadStatusListener;
import com.ss.android.common.download.DownloadManager;
import com.ss.android.common.ui.view.UnPressableRelativeLayout;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.NetworkStatusMonitor;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.ImageLoader;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.adbrowser.RelativeTimeFormatter;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.res.R;
import com.ss.android.theme.NightModeHelper;
import com.ss.android.theme.ThemeResolver;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements FeedHeaderController so the feed can read and set imageLoading through isHeaderShown
 * and setHeaderVisible, and FeedRefreshListener so a recycle can call onRefreshRequested to unbind
 * the holder.
 */
public class AppAdViewHolder extends ActionBaseCell implements FeedHeaderController, FeedRefreshListener {

    protected Context context;  // 上下文

    // 传入的数据
    protected VideoArticle adModel;    // 广告数据
    /**
     * Filled from cellModel.actionAd in refreshData; only the call-ad branch of bindContent reads
     * it.
     */
    protected CallAdModel secondaryModel;  // 打电话广告数据
    /**
     * Filled from cellModel.article; bindContent reads it only when feedType is 0.
     */
    protected Article articleModel;  // 基础信息数据
    public CellRef cellModel; // 列表项数据
    /**
     * Copied from cellModel.sourceAvatar and passed as the url to setTextInfo, where a non-empty
     * value shows iconView instead of the one-letter tagView.
     */
    protected String source; // 来源图标URL

    // 基础属性
    protected final FeedAdapterCallback clickHandler;  // 点击处理器
    /**
     * Stays -1 until bind sets it; onItemClick passes it to clickHandler.onItemActionArgs.
     */
    public int position = -1;    // 数据在列表中的位置
    protected int listType;  // 列表类型
    /**
     * applyNightMode compares this with appConfig.isNightMode() so theme work runs only on a
     * change; refreshData then overwrites it with the app value.
     */
    public boolean nightMode = false;  // 是否夜间模式
    /**
     * Gray filter from MediaUtils in night mode, otherwise null; applyTheme sets it on iconView,
     * so a null value removes an earlier tint.
     */
    ColorFilter nightColorFilter;    // 夜间模式 Filter
    /**
     * Set true by bind and false by onRefreshRequested; if bind finds it still true, it unbinds
     * first.
     */
    protected boolean bound;  // 数据是否已注册到View
    /**
     * Written by setImage: true when imageReady was already set, false after refreshHeader ran.
     * setHeaderVisible can overwrite it, and onRefreshRequested resets it to false.
     */
    protected boolean imageLoading;  // 图片是否等待加载
    protected final NetworkStatusMonitor eventSender;
    protected AccountManager2 accountManager;
    protected AppData appConfig;
    protected IVideoControllerContext videoContext;
    protected final Resources resources;
    protected final ActionListener actionHandler;
    /**
     * Flag shared with the creator of this holder; when it is false, setImage also calls
     * refreshHeader and records that the header is not pending.
     */
    protected AtomicBoolean imageReady;
    /**
     * Stays -1 until bind sorts the cell: 2 for call ads, 1 for app download ads, 0 for plain ads.
     * An unsupported cell makes bind return early and keeps the previous value.
     */
    private int feedType = -1;  // 广告类型

    protected RelativeTimeFormatter adDelegate;
    protected final int cacheWidth;
    protected final int cacheHeight;
    /**
     * imageWidth and imageRound go into ImageHelper.computeHeight in setImage to set the cover's
     * height.
     */
    protected final int imageWidth;
    protected final int paddingStart;
    protected final int paddingEnd;
    protected final int imageRound;
    protected int displayMode = 0;

    public DuplicatePressedRelativeLayout rootLayout;// 根布局
    public ViewGroup parentView;
    public View extraView;
    /**
     * imageLayout and the views below it are looked up again by findViews on every refreshData, so
     * they always follow what parentView currently holds.
     */
    public RelativeLayout imageLayout;// 图片布局
    // 图片布局内
    public AsyncImageView coverImage;  // 封面图
    public TextView titleView;  // 标题
    public ImageView moreButton;
    public View bottomView;
    public UnPressableRelativeLayout detailLayout; // 详情布局
    // 详情布局内
    public ImageView iconView;  // 来源图标
    public TextView tagView;  // 描述首字
    public TextView descView;  // 描述
    public TextView hintView;  // 广告标签
    public RelativeLayout actionLayout; // 操作按钮布局
    // 操作按钮
    public ProgressBar progressBar;
    public TextView actionText;
    public InfoLayout infoLayout; // 信息布局

    // 下载相关
    public DownloadInfo downloadInfo;
    /**
     * One final listener per holder, so DownloadManager registers and unregisters the same
     * instance across rebinds; its status callbacks are posted to rootLayout.
     */
    public final DownloadProgressListener downloadListener = new DownloadProgressListener();
    /**
     * Latest download lookup. refreshData and onRefreshRequested cancel it while it is not
     * FINISHED, and onQueryResult ignores a cancelled task, so a result from an earlier cell never
     * lands on the new one.
     */
    public QueryDownloadInfoTask queryTask;

    public AppAdViewHolder(Context c, NetworkStatusMonitor helper, FeedAdapterCallback actionCallback,
                           ActionListener actionListener, int listType_, RelativeTimeFormatter delegate,
                           int cacheWidth, int cacheHeight, int imageWidth, int imageRound, AtomicBoolean readySignal, int displayMode_) {
        // Stores the collaborators and sizes and reads the two padding dimensions from resources;
        // videoContext is set only when the Context also implements IVideoControllerContext and
        // otherwise stays null.
        context = c;
        clickHandler = actionCallback;
        listType = listType_;
        eventSender = helper;
        accountManager = AccountManager2.getInstance();
        appConfig = AppData.getInstance();
        resources = context.getResources();
        actionHandler = actionListener;
        adDelegate = delegate;
        this.cacheWidth = cacheWidth;
        this.cacheHeight = cacheHeight;
        this.imageWidth = imageWidth;
        paddingStart = c.getResources().getDimensionPixelSize(R.dimen.ad_padding_start);
        paddingEnd = c.getResources().getDimensionPixelSize(R.dimen.ad_padding_end);
        this.imageRound = imageRound;
        imageReady = readySignal;
        displayMode = displayMode_;
        if (context instanceof IVideoControllerContext) {
            videoContext = ((IVideoControllerContext) context);
        }
    }

    public void onItemClick(View clickView) {
        // A download ad (feedType 1) starts the download flow with clickType 1 instead of going to
        // clickHandler; other kinds forward position and view with an empty argument array, and
        // nothing happens when clickHandler is null.
        if (feedType == 1) {
            startDownload(1);
        } else {
            if (clickHandler != null) {
                clickHandler.onItemActionArgs(position, clickView, new Object[0]);
            }
        }
    }

    public void bindViews(View parent) {
        // Must run before bind, because bind, applyNightMode and refreshData dereference
        // parentView, rootLayout and moreButton without checks; any long-click handler on the root
        // is removed.
        rootLayout = parent.findViewById(R.id.root_layout);
        parentView = parent.findViewById(R.id.content_layout);
        moreButton = parent.findViewById(R.id.more_button);
        extraView = parent.findViewById(R.id.extra_view);
        rootLayout.setOnLongClickListener(null);
    }

    /**
     * 设置点击监听器
     */
    public void setClickListener(View actionView, View.OnClickListener clickListener) {
        // A null view or listener does nothing, so bindClickListeners can pass views that a layout
        // lacks.
        if (actionView == null || clickListener == null) {
            return;
        }
        actionView.setOnClickListener(clickListener);
    }

    /**
     * 复制夜间模式状态和所有子View
     */
    public void copyFrom(AppAdViewHolder source) {
        // nightMode is copied along with the view references so that applyNightMode's change check
        // compares against the theme those shared views already have.
        nightMode = source.nightMode;
        copyViews(source);
    }


    /**
     * 设置将要展示的数据
     *
     * @param data     数据
     * @param position 数据在列表中的位置
     */
    public void bind(CellRef data, int position) {
        // Null data is ignored. Sorting rule: cellType 0 with adType 3 gives feedType 2, cellType
        // 10 gives 1, and cellType 0 with adType 0 gives 0. Any other cell returns before any
        // state changes, so the holder keeps its old binding; for example, cellType 0 with adType
        // 5 changes nothing.
        if (data == null) {
            return;
        }
        if (data.cellType == 0 && data.adType == 3) { // 打电话广告
            feedType = 2;
        } else if (data.cellType == 10) { // app广告
            feedType = 1;
        } else if (data.cellType == 0 && data.adType == 0) { // 普通广告
            feedType = 0;
        } else {
            return; // 其它类型
        }

        // If onRefreshRequested was not called since the last bind, unbinding here releases the
        // old pre-draw listener, lookup task and download listener before new data arrives.
        if (bound) {
            Logger.e("status dirty ! This should not occur !");
            onRefreshRequested();
        }
        bound = true;
        cellModel = data;
        this.position = position;
        // applyNightMode must run before refreshData, because refreshData stores the app's
        // night-mode value and applyNightMode acts only while the stored value still differs.
        applyNightMode(); // 处理夜间模式
        refreshData(); // 更新数据
        // Records one ad exposure for each bind that passes the type check.
        notifyExposure();
        // Removed again in onRefreshRequested using this same per-holder listener instance.
        parentView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * Displays info only when it is non-null and valid and the view exists; the height comes from
     * computeHeight with imageWidth and imageRound, while the width keeps its old layout value.
     * Whatever info is, imageReady then decides: false runs refreshHeader and sets imageLoading
     * false, and true sets imageLoading true.
     */
    public void setImage(AsyncImageView view, ImageInfo info) {
        if (info != null && info.isValid() && null != view) {
            ImageLoadHelper.display(view, info);
            view.setTag(R.id.image_info_tag, null);
            int height = ImageHelper.computeHeight(info, imageWidth, true, imageRound);
            ToastUtils.updateLayout(view, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, height);
            ToastUtils.setViewVisibility(view, View.VISIBLE);
        }
        if (!imageReady.get()) {
            refreshHeader();
            imageLoading = false;
        } else {
            imageLoading = true;
        }
    }

    /**
     * setTextInfo calls bindImage on this whenever iconView exists and the source URL is
     * non-empty, so it must be set before such a bind.
     */
    private ImageLoader imageLoader;

    public void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    /**
     * 设置广告标签
     *
     * @param label        标签文字
     * @param defaultResId 标签样式
     */
    public void setLabel(String label, int defaultResId) {
        // A null or empty label falls back to the ad_label string. The label is shown only when
        // the layout has hintView, and defaultResId, the constant 3 and the background drawable
        // are passed to FeedLabelStyler.bindLabel unchanged.
        if (StringUtils.isEmpty(label)) {
            label = resources.getString(R.string.ad_label);
        }
        if (hintView != null) {
            ToastUtils.setViewVisibility(hintView, View.VISIBLE);
            FeedLabelStyler.bindLabel(context, hintView, defaultResId, 3, label, R.drawable.ad_label_bg);
        }
    }

    /**
     * 设置标题、描述、操作按钮上的文字
     *
     * @param title  标题
     * @param action 操作按钮上的文字
     * @param desc   描述
     * @param url    来源图标URL
     */
    public void setTextInfo(String title, String action, String desc, String url) {
        // An empty title leaves titleView with its previous text and visibility. A non-empty
        // action string sets the button text; otherwise a default follows the ad kind: the
        // download text for 1, the call text for 2, read-more for 0.
        if (titleView != null && !StringUtils.isEmpty(title)) {
            ToastUtils.setText(titleView, title);
            ToastUtils.setViewVisibility(titleView, View.VISIBLE);
        }

        if (actionText != null) {
            if (!StringUtils.isEmpty(action)) {
                ToastUtils.setText(actionText, action);
            } else if (feedType == 1) { // download
                ToastUtils.setText(actionText, resources.getString(R.string.app_ad_btn_download));
            } else if (feedType == 2) { // 拨打电话
                ToastUtils.setText(actionText, resources.getString(R.string.call_btn_text));
            } else if (feedType == 0) { // 普通广告
                ToastUtils.setText(actionText, resources.getString(R.string.detail_bubble_read_more));
            }

            // All the rest of the method runs only when actionText exists, including the
            // description and icon. Non-download kinds get the plain button background, a hidden
            // progress bar and 14sp themed text here; download ads leave that styling to
            // refreshData and onQueryResult.
            ToastUtils.setViewVisibility(actionLayout, View.VISIBLE);
            if (feedType != 1) { // 非下载广告
                actionLayout.setBackgroundResource(ThemeResolver.getResId(R.drawable.action_button_bg, nightMode));
                ToastUtils.setViewVisibility(progressBar, View.GONE);
                actionText.setTextColor(ThemeResolver.getColor(context, R.color.action_text, nightMode));
                actionText.setTextSize(14);
            }
            if (descView != null && !StringUtils.isEmpty(desc)) {
                ToastUtils.setText(descView, desc);
            }

            // The source icon wins: a non-empty url loads into iconView and is grayed in night
            // mode. Otherwise tagView shows the first character of desc, e.g. desc "Travel" shows
            // "T", colored by the cell's sourceIconStyle.
            if (iconView != null && !StringUtils.isEmpty(url)) {
                ToastUtils.setViewVisibility(iconView, View.VISIBLE);
                imageLoader.bindImage(iconView, url);
                if (nightMode) {
                    iconView.setColorFilter(nightColorFilter);
                }
            } else if (tagView != null && !StringUtils.isEmpty(desc)) {
                ToastUtils.setViewVisibility(tagView, View.VISIBLE);
                String tag = desc.substring(0, 1);
                ToastUtils.setText(tagView, tag);
                FeedLabelStyler.applyLabelColor(tagView, cellModel.sourceIconStyle);
            }
        }
    }

    protected void copyViews(AppAdViewHolder source) {
        // Takes the same view objects from source rather than looking them up, so both holders
        // then update one view tree.
        rootLayout = source.rootLayout;
        parentView = source.parentView;
        extraView = source.extraView;
        moreButton = source.moreButton;
        imageLayout = source.imageLayout;
        coverImage = source.coverImage;
        titleView = source.titleView;
        bottomView = source.bottomView;
        detailLayout = source.detailLayout;
        iconView = source.iconView;
        tagView = source.tagView;
        descView = source.descView;
        hintView = source.hintView;
        actionLayout = source.actionLayout;
        progressBar = source.progressBar;
        actionText = source.actionText;
        infoLayout = source.infoLayout;
    }

    /* FeedHeaderController */
    @Override
    public boolean isHeaderShown() {
        // Returns imageLoading, which setImage sets true when imageReady was already set at that
        // time.
        return imageLoading;
    }

    @Override
    public void setHeaderVisible(boolean visible) {
        // Only rewrites imageLoading; no view changes.
        imageLoading = visible;
    }

    @Override
    public void refreshHeader() {
        // Shows again whatever ImageInfo ImageHelper gets back from coverImage and clears the info
        // tag; if no info is found, nothing happens.
        ImageInfo imageInfo = ImageHelper.getImageInfo(coverImage);

        if (imageInfo != null) {
            ImageLoadHelper.display(coverImage, imageInfo);
            coverImage.setTag(R.id.image_info_tag, null);
        }
    }

    protected void refreshData() {
        // Does nothing until bind has set cellModel. It always reloads night mode, copies the
        // three ad models and the source avatar from the cell, then fills and wires the views;
        // only download ads (feedType 1) go past the early return into the download handling.
        if (cellModel == null) { // 数据为空
            return;
        }
        moreButton.setVisibility(View.VISIBLE);
        nightMode = appConfig.isNightMode();
        nightColorFilter = nightMode ? MediaUtils.getGrayColorFilter() : null;
        adModel = cellModel.feedAd;
        secondaryModel = cellModel.actionAd;
        articleModel = cellModel.article;
        source = cellModel.sourceAvatar;
        bindContent();
        bindClickListeners();

        if (feedType != 1) {
            return;
        }
        // With progress tracking on, any running lookup is cancelled and a new
        // QueryDownloadInfoTask looks up adModel.downloadUrl; onQueryResult styles the button once
        // the result arrives on the main thread.
        if (AppData.getInstance().isDownloadProgressEnabled()) { // 下载广告
            // 处理所有下载有关的操作
            if (downloadInfo != null && downloadListener != null) {
                //在复用viewHolder的时候，先解绑上一次的下载ID
                DownloadManager.getInstance().unregisterDownloadListener(context, downloadInfo.id,
                        downloadListener);
            }
            if (queryTask != null && queryTask.getStatus() != AsyncTask.Status.FINISHED) {
                queryTask.cancel(true);
            }
            //开启查询下载状态的异步task
            queryTask = new QueryDownloadInfoTask();
            AsyncTaskUtils.executeAsyncTask(queryTask, new String[]{adModel.downloadUrl});
        } else {
            // Without progress tracking, the progress bar is hidden and only the compact or
            // regular download-button background is set, with no lookup.
            ToastUtils.setViewVisibility(progressBar, View.GONE);
            if (isCompactLayout()) {
                ToastUtils.setViewBackground(actionLayout,
                        ThemeResolver.getResId(R.color.action_button_compact_bg, nightMode));
            } else {
                ToastUtils.setViewBackground(actionLayout,
                        ThemeResolver.getResId(R.drawable.download_button_bg, nightMode));
            }
        }
        if (isCompactLayout()) {

        }
    }

    private void bindContent() {
        // Finds the views again, shows the image and bottom areas, then restyles moreButton: two
        // margins set to 0 while the others are kept, one dimension set to 11dp with the other
        // kept, theme colors, and 0.5dp vertical padding.
        findViews();
        if (null != imageLayout) ToastUtils.setViewVisibility(imageLayout, View.VISIBLE);
        if (null != bottomView) ToastUtils.setViewVisibility(bottomView, View.VISIBLE);
        if (cellModel != null) {
            if (moreButton != null) {
                ToastUtils.updateLayoutMargin(moreButton, 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
                ToastUtils.updateLayout(moreButton, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, (int) ToastUtils.dip2Px(context, 11));
                moreButton.setBackgroundResource(ThemeResolver.getResId(R.color.more_button_bg, nightMode));
                moreButton.setImageResource(ThemeResolver.getResId(R.color.more_button_icon, nightMode));
                final int padding = (int) ToastUtils.dip2Px(context, 0.5f);
                moreButton.setPadding(0, padding, 0, padding);
            }

            // The data source follows feedType: the article for 0, with the read-more string as
            // button text and the article's source as the description; actionAd for 2; feedAd for
            // 1, which also shows the progress bar. A null model for the chosen kind leaves label,
            // image and texts from the previous binding.
            if (feedType == 0) {
                if (articleModel != null) {
                    setLabel(cellModel.adLabel, cellModel.labelStyle); // 设置标签
                    setImage(coverImage, articleModel.largeImage);
                    setTextInfo(articleModel.title, resources.getString(R.string.detail_bubble_read_more), articleModel.source, source);
                }
            } else if (feedType == 2) {
                if (secondaryModel != null) {
                    setLabel(secondaryModel.label, cellModel.labelStyle); // 设置标签
                    setImage(coverImage, secondaryModel.image);
                    setTextInfo(secondaryModel.title, secondaryModel.btnText, secondaryModel.description, source);
                }
            } else if (feedType == 1) {

                if (adModel != null) {
                    setLabel(adModel.label, cellModel.labelStyle); // 设置标签
                    setImage(coverImage, adModel.image);
                    setTextInfo(adModel.title, adModel.buttonText, adModel.description, source);
                    ToastUtils.setViewVisibility(progressBar, View.VISIBLE);
                }
            }
        }
    }

    protected void bindClickListeners() {
        // The root always gets rootClickListener; only the action button differs: call ads get
        // infoClickListener, download ads get downloadClickListener, and plain ads reuse the root
        // listener so the button acts like the whole cell.
        if (feedType == 2) { // 打电话广告
            setClickListener(rootLayout, rootClickListener);
            setClickListener(actionLayout, infoClickListener);
        } else if (feedType == 1) { // 下载广告
            setClickListener(rootLayout, rootClickListener);
            setClickListener(actionLayout, downloadClickListener);
        } else if (feedType == 0) { // 普通广告
            setClickListener(rootLayout, rootClickListener);
            setClickListener(actionLayout, rootClickListener);
        }
    }

    protected void findViews() {
        // Lookups are nested under imageLayout and detailLayout, so a layout without one of these
        // containers leaves that group's fields at their earlier values.
        if (null != parentView) {
            imageLayout = parentView.findViewById(R.id.image_layout);
            if (imageLayout != null) {
                coverImage = imageLayout.findViewById(R.id.cover_image);
                titleView = imageLayout.findViewById(R.id.title);
                bottomView = imageLayout.findViewById(R.id.bottom_view);
            }
            detailLayout = parentView.findViewById(R.id.detail_layout);
            if (detailLayout != null) {
                iconView = detailLayout.findViewById(R.id.source_icon);
                tagView = detailLayout.findViewById(R.id.source_tag);
                descView = detailLayout.findViewById(R.id.description);
                // Caps the description width at 150dp, converted to pixels.
                descView.setMaxWidth((int) ToastUtils.dip2Px(context, 150));
                hintView = detailLayout.findViewById(R.id.ad_label); // 标签
            }
            actionLayout = parentView.findViewById(R.id.action_layout);
            if (detailLayout != null) {
                progressBar = actionLayout.findViewById(R.id.progress_bar);
                actionText = actionLayout.findViewById(R.id.action_text);
            }
            infoLayout = parentView.findViewById(R.id.info_layout);
        }
        // In night mode the theme is applied again, so views found on this pass get the night
        // colors even though applyNightMode saw no change.
        if (nightMode) {
            applyTheme();
        }
    }

    /**
     * Acts only when the app setting differs from the holder's value. For example, with the holder
     * false and the app true, it builds the gray filter, runs NightModeHelper over rootLayout,
     * recolors moreButton and calls applyTheme.
     */
    private void applyNightMode() {
        // 处理夜间模式
        if (nightMode != appConfig.isNightMode()) {
            nightMode = appConfig.isNightMode();
            nightColorFilter = nightMode ? MediaUtils.getGrayColorFilter() : null;
            NightModeHelper.applyNightMode(rootLayout, nightMode);
            moreButton.setBackgroundColor(ThemeResolver.getColor(context, R.color.image_delete, nightMode));
            applyTheme();
        }
    }

    /**
     * Recolors only the groups whose container was found; the cover is cast to
     * NightModeAsyncImageView, so imageLayout must hold that subclass or a ClassCastException
     * follows. iconView receives nightColorFilter, which is null in day mode.
     */
    protected void applyTheme() {
        if (null != parentView) {
        }

        if (imageLayout != null) {
            ((NightModeAsyncImageView) coverImage).applyNightMode(nightMode);
            titleView.setTextColor(
                    ThemeResolver.getColorStateList(context, R.color.article_title, nightMode));
            bottomView.setBackgroundResource(ThemeResolver.getResId(R.drawable.bottom_divider, nightMode));
        }
        if (detailLayout != null) {
            iconView.setColorFilter(nightColorFilter);
            tagView.setTextColor(ThemeResolver.getColor(context, R.color.source_tag_text, nightMode));
            tagView.setBackgroundResource(ThemeResolver.getResId(R.drawable.source_tag_bg, nightMode));
            descView.setTextColor(ThemeResolver.getColorStateList(context, R.color.article_abstract, nightMode));
        }
    }

    /**
     * Static route into the private applyTextStyle for the given holder.
     */
    static void updateActionStyle(AppAdViewHolder holder, int color) {
        holder.applyTextStyle(color);
    }

    /**
     * A compact layout ignores color and uses download_text at 17sp; otherwise color is resolved
     * for the current theme and the text is 14sp.
     */
    private void applyTextStyle(int color) {
        if (isCompactLayout()) {
            actionText.setTextColor(resources.getColorStateList(ThemeResolver.getResId(R.color.download_text, nightMode)));
            actionText.setTextSize(17);
        } else {
            actionText.setTextColor(resources.getColor(ThemeResolver.getResId(color, nightMode)));
            actionText.setTextSize(14);
        }
    }

    protected void notifyExposure() {
        appConfig.recordAdExposure();
    }

    /**
     * 解除绑定并重置视图
     */
    @Override
    public void onRefreshRequested() {
        // Reverses bind. It clears bound, removes the pre-draw listener and touch delegate,
        // cancels the lookup and unregisters the download listener (exceptions there are swallowed
        // so the view reset still runs), then clears click listeners, hides the action, image and
        // progress views and releases the cover. downloadInfo keeps its value.
        bound = false;
        parentView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        parentView.setTouchDelegate(null);
        try {
            if (queryTask != null && queryTask.getStatus() != AsyncTask.Status.FINISHED) {
                queryTask.cancel(true);
            }
            if (downloadListener != null && downloadInfo != null) {
                DownloadManager.getInstance().unregisterDownloadListener(context, downloadInfo.id, downloadListener);
            }
        } catch (Exception e) {

        }
        imageLoading = false;
        if (rootLayout != null) {
            rootLayout.setOnClickListener(null);
        }
        if (actionLayout != null) {
            actionLayout.setOnClickListener(null);
        }
        ToastUtils.setViewVisibility(actionLayout, View.GONE);
        ToastUtils.setViewVisibility(imageLayout, View.GONE);
        ToastUtils.setViewVisibility(progressBar, View.GONE);
        resetImage();
    }

    /**
     * Releases the view through FeedStrings, then drops its drawable when the view is non-null.
     */
    public static void clearImage(ImageView view) {
        FeedStrings.release(view);
        if (view != null) {
            view.setImageDrawable(null);
        }
    }

    /**
     * 是否使用紧凑的操作按钮样式，默认 false
     */
    protected boolean isCompactLayout() {
        // A subclass that returns true here switches the button backgrounds and text styles in
        // refreshData, applyTextStyle and onQueryResult to the compact variants, and hides
        // progress in the in-progress case.
        return false;
    }

    public static void updateShowTime(Context context, CellRef cellRef) {
        // Returns early on a null context, cell or data store.
        if (context == null || cellRef == null) {
            return;
        }
        ArticleDataStore dataStore = ArticleDataStore.getInstance(context);
        if (dataStore == null) {
            return;
        }
        // One timestamp is stamped on the cell. For cellType 0 the article also gets it as
        // clickTimestamp and the article is saved, and nothing is saved if the article is null;
        // for other cell types the CellRef itself is saved.
        long showTime = System.currentTimeMillis();
        cellRef.setReadTimestamp(showTime);
        if (cellRef.cellType == 0) {
            Article article = cellRef.article;
            if (article != null) {
                article.clickTimestamp = showTime;
                dataStore.updateArticle(article);
            }
        } else {
            dataStore.updateCellRef(cellRef);
        }

    }

    void startDownload(final int clickType) {
        // With progress tracking on, the current downloadInfo and this holder's listener go along
        // with the click so the download is tied to the holder; otherwise both are null. clickType
        // and the final 1 pass through unchanged, and a null adModel does nothing.
        if (adModel != null) {
            if (AppData.getInstance().isDownloadProgressEnabled()) {
                adModel.handleAdClick(context, true, clickType, downloadInfo, downloadListener, 1);
            } else {
                adModel.handleAdClick(context, true, clickType, null, null, 1);
            }
        }
    }

    public String getFailedReason(long downloadId) {
        // Delegates to DownloadManager's getFailedReson for the given id.
        return DownloadManager.getInstance().getFailedReson(context, downloadId);
    }

    /**
     * Listener registered with DownloadManager for this holder's download; owner() returns the
     * enclosing holder, and downloadId keeps the id from onDownloadCreated.
     */
    class DownloadProgressListener implements DownloadStatusListener {
        long downloadId;

        AppAdViewHolder owner() {
            return AppAdViewHolder.this;
        }

        @Override
        public void onDownloadCreated(long updateDownloadID) {
            downloadId = updateDownloadID;
        }

        @Override
        public void onDownloadStatusChanged(final DownloadInfo downloadInfo, final int currentStatue,
                                      final long totalBytes, final long currentBytes, final long speed) {
            // Posted to rootLayout so the UI update runs on its thread with the captured values;
            // speed is dropped, and currentBytes is passed before totalBytes.
            rootLayout.post(new AdDownloadStatusRunnable(DownloadProgressListener.this, downloadInfo, currentStatue, currentBytes, totalBytes));
        }
    }

    private void resetImage() {
        // Hides the bottom divider and releases the cover image.
        ToastUtils.setViewVisibility(bottomView, View.GONE);
        clearImage(coverImage);
    }

    /**
     * Raw AsyncTask: doInBackground treats its params as Strings, with the download URL first, and
     * returns a DownloadInfo or null; onPostExecute casts the result back and hands it to
     * onQueryResult.
     */
    public class QueryDownloadInfoTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return queryDownloadInfo((String[]) params);
        }

        protected DownloadInfo queryDownloadInfo(String... urls) {
            DownloadInfo result = null;
            // Only the first URL is queried; an empty first URL or a null context gives a null
            // result.
            if (urls != null && (urls.length < 1 || !TextUtils.isEmpty(urls[0]))) {
                if (context != null) {
                    String url = urls[0];
                    result = DownloadManager.getInstance().queryDownloadInfo(context, url);
                    if (result != null) {
                        Logger.d("AppAdViewHolder queryDownloadInfo", "result.id = " + result.id + " url = "
                                + url + " fileName = " + result.fileName);
                    }

                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object downloadInfo) {
            onQueryResult(((DownloadInfo) downloadInfo));
        }

        /**
         * Does nothing once cancelled, so a lookup started for an earlier binding cannot restyle
         * the button.
         */
        protected void onQueryResult(DownloadInfo downloadInfo) {
            super.onPostExecute(downloadInfo);
            if (!isCancelled()) {
                boolean isAppInstalled = IntentUtils.isAppInstalled(context, adModel.packageName);
                try {

                    // Idle branch: tracking is off, no info was found, the id is at most -1, the
                    // manager reports a finished download whose file is gone, or the app is
                    // installed. It unregisters and drops the old downloadInfo and shows the open
                    // text (installed) or the download text with idle styling and no progress bar.
                    if (!AppData.getInstance().isDownloadProgressEnabled() || downloadInfo == null || downloadInfo.id <= -1
                            || DownloadManager.getInstance().isDownloadSuccessAndFileNotExist(context, downloadInfo)
                            || isAppInstalled) {
                        if (AppAdViewHolder.this.downloadInfo != null) {
                            DownloadManager.getInstance().unregisterDownloadListener(context, AppAdViewHolder.this.downloadInfo.id,
                                    downloadListener);
                        }
                        AppAdViewHolder.this.downloadInfo = null;
                        actionText.setText(resources.getString(isAppInstalled ? R.string.app_ad_btn_open : R.string.app_ad_btn_download));
                        if (isCompactLayout()) {
                            ToastUtils.setViewBackground(actionLayout,
                                    ThemeResolver.getResId(R.color.action_button_compact_bg, nightMode));
                        } else {
                            actionLayout.setBackgroundResource(ThemeResolver.getResId(R.drawable.action_button_bg, nightMode));
                        }
                        applyTextStyle(R.color.download_text_idle);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        // 处理所有下载有关的操作
                        String statusText = null;
                        if (downloadInfo != null) {
                            Logger.d("AppAdViewHolder QueryDownloadInfoTask", "result.id = " + downloadInfo.id + " fileName = " + downloadInfo.fileName);
                            // A found download gets the listener registered with the ad id and
                            // logExtra, so later status changes reach DownloadProgressListener.
                            DownloadManager.getInstance().registerDownloadListener(context, downloadInfo.id, downloadListener,
                                    String.valueOf(adModel.adId), 1, adModel.logExtra);
                        }
                        // Stored before the switch so that later unregister calls and
                        // startDownload use this download.
                        AppAdViewHolder.this.downloadInfo = downloadInfo;
                        progressBar.setVisibility(isCompactLayout() ? View.GONE : View.VISIBLE);
                        // Statuses 1 and 2 share the in-progress style and register the listener
                        // again; 4 gets the continue label; 8 shows install when the APK file is
                        // valid, otherwise launch, and hides progress; 16 shows retry with the
                        // failed background. Any other status leaves statusText null.
                        switch (downloadInfo.status) {
                            case 1:
                            case 2: {
                                String currentSize = StringUtils.formatSize(downloadInfo.currentBytes);
                                String maxSize = StringUtils.formatSize(downloadInfo.totalBytes);
                                StringBuilder sb = new StringBuilder(currentSize);
                                sb.append("/").append(maxSize);
                                String text = sb.toString();
                                int progress = downloadInfo.totalBytes > 0
                                        ? (int) (downloadInfo.currentBytes * 100 / downloadInfo.totalBytes) : 0;
                                resources.getString(R.string.app_ad_btn_pause);
                                statusText = resources.getString(R.string.app_ad_btn_resume);
                                ToastUtils.setViewBackground(actionLayout,
                                        ThemeResolver.getResId(R.color.action_button_compact_bg, nightMode));
                                applyTextStyle(R.color.download_text_downloading);
                                DownloadManager.getInstance().registerDownloadListener(context, downloadInfo.id, downloadListener,
                                        String.valueOf(adModel.adId), 1, adModel.logExtra);
                                break;
                            }
                            case 4: {
                                String currentSize = StringUtils.formatSize(downloadInfo.currentBytes);
                                String maxSize = StringUtils.formatSize(downloadInfo.totalBytes);
                                StringBuilder sb = new StringBuilder(currentSize);
                                sb.append("/").append(maxSize);
                                String text = sb.toString();
                                int progress = downloadInfo.totalBytes > 0
                                        ? (int) (downloadInfo.currentBytes * 100 / downloadInfo.totalBytes) : 0;
                                resources.getString(R.string.app_ad_btn_resume);
                                statusText = resources.getString(R.string.app_ad_btn_continue);
                                ToastUtils.setViewBackground(actionLayout,
                                        ThemeResolver.getResId(R.color.action_button_compact_bg, nightMode));
                                applyTextStyle(R.color.download_text_downloading);
                                break;
                            }
                            case 8: {
                                boolean isPackageExist = IntentUtils.isApkFileValid(context, downloadInfo.fileName);
                                statusText = isPackageExist ? resources.getString(R.string.app_ad_btn_install) : resources.getString(R.string.app_ad_btn_launch);
                                applyTextStyle(R.color.download_text_finished);
                                if (isCompactLayout()) {
                                    ToastUtils.setViewBackground(actionLayout,
                                            ThemeResolver.getResId(R.color.action_button_compact_bg, nightMode));
                                } else {
                                    ToastUtils.setViewBackground(actionLayout,
                                            ThemeResolver.getResId(R.drawable.download_button_finished_bg, nightMode));
                                }
                                progressBar.setVisibility(View.GONE);
                                String currentSize = StringUtils.formatSize(downloadInfo.currentBytes);
                                StringBuilder sb = new StringBuilder(currentSize);
                                sb.append("/").append(resources.getString(R.string.app_ad_btn_download_complete));
                                break;
                            }
                            case 16: {
                                progressBar.setVisibility(View.GONE);
                                String failedSize = StringUtils.formatSize(downloadInfo.totalBytes);
                                StringBuilder sb = new StringBuilder(failedSize);
                                sb.append("/").append(resources.getString(R.string.app_ad_btn_failed));
                                statusText = resources.getString(R.string.app_ad_btn_retry);
                                if (isCompactLayout()) {
                                    ToastUtils.setViewBackground(actionLayout,
                                            ThemeResolver.getResId(R.color.action_button_compact_bg, nightMode));
                                } else {
                                    ToastUtils.setViewBackground(actionLayout,
                                            ThemeResolver.getResId(R.drawable.download_button_failed_bg, nightMode));
                                }
                                if (isCompactLayout()) {
                                }
                                applyTextStyle(R.color.download_text_failed);
                                break;
                            }
                            default:
                                break;
                        }
                        // Progress is an integer percent: currentBytes 250 of totalBytes 1000
                        // gives 250*100/1000 = 25. A total of 0 or less sets 0, which avoids
                        // dividing by zero.
                        if (downloadInfo.totalBytes > 0) {
                            int progress = (int) (downloadInfo.currentBytes * 100 / downloadInfo.totalBytes);
                            progressBar.setProgress(progress);
                        } else {
                            progressBar.setProgress(0);
                        }
                        // A null statusText from an unhandled status clears the button text.
                        actionText.setText(statusText);

                    }
                } catch (Exception e) {
                    // Any exception while styling is printed and swallowed, which can leave the
                    // button partly updated.
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Per-holder pre-draw listener; bind adds it and onRefreshRequested removes this same
     * instance.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new PreDrawTouchDelegate(this);

    /**
     * The three click listeners each wrap this holder, and bindClickListeners picks among them
     * according to feedType.
     */
    final View.OnClickListener downloadClickListener = new AdPrimaryClickListener(this);

    final View.OnClickListener rootClickListener = new AdActionClickListener(this);

    final View.OnClickListener infoClickListener = new AdCallClickListener(this);

}
