/*
 * Binds an album summary (title, counts, source, tag and cover image) into an album header layout,
 * and opens a VideoAlbumDialog when the header is tapped. Call bindViews with the inflated layout
 * first, then bindAlbum, which fills the text, loads the cover, applies the font size setting and
 * finally the night mode colors. A tap on the root view and performAlbumClick both reach
 * onAlbumClick. It logs a tracking event and, when the context is a DetailView activity, shows the
 * album dialog using the loaders and sizes given to the constructor. The album and groupId stored
 * by bindAlbum are read later by the click and theme code.
 */
package com.ss.android.article.base.feature.detail.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail2.DetailView;
import com.ss.android.article.base.feature.model.ArticleSummary;
import com.ss.android.article.base.imageutil.ImageLoadHelper;
import com.ss.android.article.base.ui.VideoAlbumDialog;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.NetworkStatusMonitor;
import com.ss.android.image.loader.ImageLoader2;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.night.NightModeHelper;
import com.ss.android.night.ThemeResolver;
import com.ss.android.ui.res.Colors;
import com.ss.android.ui.res.Strings;
import com.ss.android.ui.res.ToastMessages;
import com.ss.android.ui.res.ViewIds;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumHeaderViewHolder
{
    private View rootView;
    private ImageView iconView;
    public TextView titleView;
    private NightModeAsyncImageView coverView;
    private TextView countView;
    private TextView tagView;
    private TextView authorView;
    private TextView dateView;

    /**
     * Starts false, so refreshNightMode restyles the views only when the app setting reads true or
     * has changed since the last call.
     */
    private boolean nightMode = false;
    private Context context;
    private final NetworkStatusMonitor imageHelper;
    private AppData appSettings;
    private ImageLoader2 avatarLoader;
    private final int coverWidth;
    private final int coverHeight;
    private final int extraWidth;
    private final int extraHeight;
    private ArticleSummary albumInfo;
    private ImageLoader2 imageLoader;
    private final Resources resources;
    /**
     * One listener per holder, created with it, so every tap on rootView goes into onAlbumClick.
     */
    private final View.OnClickListener clickListener = new AlbumHeaderClickListener(this);

    private long groupId;

    /**
     * The cover and extra sizes are kept for the dialog; this header's own cover view uses only
     * coverWidth and coverHeight.
     */
    public AlbumHeaderViewHolder(final Context context, final NetworkStatusMonitor imageHelper, ImageLoader2 imageLoader2,
                                 ImageLoader2 avatarLoader2, int coverWidth, int coverHeight, int extraWidth,
                                 int extraHeight) {
        this.context = context;
        this.imageHelper = imageHelper;
        this.appSettings = AppData.getInstance3();
        this.resources = context.getResources();
        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;
        this.extraWidth = extraWidth;
        this.extraHeight = extraHeight;
        this.imageLoader = imageLoader2;
        this.avatarLoader = avatarLoader2;
    }

    /**
     * A non-positive width or height leaves that dimension unchanged: width 0 with height 200
     * changes only the height. A view without layout params is left untouched.
     */
    private void setImageSize(ImageView image, int width, int height) {
        ViewGroup.LayoutParams layoutParams;
        layoutParams = image.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        if (width > 0) {
            layoutParams.width = width;
        }
        if (height > 0) {
            layoutParams.height = height;
        }
        image.setLayoutParams(layoutParams);
    }

    /**
     * Sends a "detail_click_album" event, toggles the album's detail if there is one, then opens
     * the dialog. Any Throwable along the way is caught and printed rather than propagated. A null
     * view does nothing.
     */
    final void onAlbumClick(View view) {
        if (view != null) {
            try {
                Object tag = view.getTag();
                if (tag instanceof AlbumHeaderViewHolder) {
                    AlbumHeaderViewHolder holder = (AlbumHeaderViewHolder) tag;
                }
                // A positive videoSubjectId is attached to the event as extra JSON. Otherwise the
                // plain event is sent with the same media id.
                if (albumInfo.videoSubjectId > 0) {
                    JSONObject engineExtra = new JSONObject();
                    try {
                        engineExtra.put("video_subject_id", albumInfo.videoSubjectId);
                    } catch (JSONException e) {
                        // ignore
                    }
                    AdEventTracker.onEventWithExtra(context, "video", "detail_click_album", albumInfo.mediaId, 0, engineExtra);
                } else {
                    AdEventTracker.onEvent(context, "video", "detail_click_album", albumInfo.mediaId, 0);
                }

                if (albumInfo != null && albumInfo.detail != null) {
                    albumInfo.detail.onToggled(true);
                }
                
                // The dialog needs an Activity and the DetailView position, so any other context
                // gets only the tracking event.
                if(context instanceof DetailView){
                    int position = ((DetailView)context).getAdPosition();
                    // This is the space below the given position. For example, screen 1920 minus
                    // position 600 minus status bar 72 gives 1248 as the dialog's height limit.
                    int maxDialogHeight = ToastUtils.getScreenHeight(context) - position - ToastUtils.getStatusBarHeight(context);
                    new VideoAlbumDialog((Activity) context, imageHelper, imageLoader,
                            avatarLoader, coverWidth,
                            coverHeight, extraWidth, extraHeight, groupId, maxDialogHeight, albumInfo).updateHeight();
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the title's color and enabled state by groupId. A positive groupId selects the
     * selected color and disables the title; zero or less selects the normal color and enables it.
     */
    private void bindData() {
        if (albumInfo != null) {
            titleView.setText(albumInfo.title);
            titleView.setTextColor(resources.getColorStateList(ThemeResolver.getThemedResId(
                    albumInfo.groupId > 0 ? Colors.albumTitleSelected : Colors.albumTitle, nightMode)));
            titleView.setEnabled(albumInfo.groupId <= 0);
            dateView.setText(ToastUtils.getDisplayCount(albumInfo.commentCount) + context.getString(Strings.videoCountSuffix));
            authorView.setText(albumInfo.source);
            countView.setText(ToastUtils.getDisplayCount(albumInfo.commentCount));
            tagView.setText(albumInfo.showTag);
        }
    }

    private void bindCover() {
        ImageInfo info = albumInfo.middleImage;
        if (info != null) {
            ImageLoadHelper.display(coverView, info);
        }
    }

    /**
     * Modes outside 0..3 fall back to 0, which keeps the index inside the size table; mode 5 reads
     * entry 0.
     */
    private void bindTextSize() {
        int fontSizeMode = appSettings.getFontSizeMode();
        if(fontSizeMode < 0 || fontSizeMode > 3) {
        	fontSizeMode = 0;
        }
        this.titleView.setTextSize(ThemeColorIds.themeColors[fontSizeMode]);
    }

    private void bindClickListener() {
        rootView.setOnClickListener(clickListener);
    }

    /**
     * Runs the same path as a real tap. Before bindViews, rootView is null and the call does
     * nothing.
     */
    public void performAlbumClick() {
        onAlbumClick(rootView);
    }

    /**
     * Looks up the child views, sizes the cover and wires the click listener. It must run before
     * bindAlbum, since every bind step writes to these views.
     */
    public void bindViews(final View root) {
        rootView = root.findViewById(ViewIds.albumRoot);
        iconView = (ImageView) root.findViewById(ViewIds.albumIcon);
        titleView = (TextView) root.findViewById(ViewIds.albumTitle);
        coverView = (NightModeAsyncImageView) root.findViewById(ViewIds.albumCover);
        countView = (TextView) root.findViewById(ViewIds.albumCount);
        authorView = (TextView) root.findViewById(ViewIds.albumAuthor);
        dateView = (TextView) root.findViewById(ViewIds.albumDate);
        tagView = (TextView) root.findViewById(ViewIds.albumTag);
        setImageSize(coverView, coverWidth, coverHeight);
        bindClickListener();
    }

    /**
     * A null album is ignored and the previous binding stays. Otherwise the album and groupId are
     * stored first, because the text, cover, font and theme steps all read albumInfo.
     */
    public void bindAlbum(ArticleSummary albumInfo, long groupId) {
        if (albumInfo == null) {
            return;
        }
        this.albumInfo = albumInfo;
        this.groupId = groupId;
        bindData();
        bindCover();
        bindTextSize();
        refreshNightMode();
    }

    /**
     * Restyles only when the setting differs from the cached flag, so repeated calls do nothing.
     * It needs bound views and a bound album, since it reads albumInfo.groupId.
     */
    public void refreshNightMode() {
        if (nightMode != appSettings.isSystemDialogEnabled()) {
            nightMode = appSettings.isSystemDialogEnabled();

            NightModeHelper.applyNightMode(rootView, nightMode);

            // Uses the same rule as bindData: a positive groupId gets the selected title color.
            if (albumInfo.groupId > 0) {
                titleView.setTextColor(resources.getColor(ThemeResolver.getThemedResId(Colors.albumTitleSelected,
                        nightMode)));
            } else {
                titleView.setTextColor(resources.getColor(ThemeResolver.getThemedResId(Colors.albumTitle,
                        nightMode)));
            }
            iconView.setImageResource(ThemeResolver.getThemedResId(Colors.albumIcon, nightMode));
            tagView.setTextColor(resources.getColorStateList(ThemeResolver.getThemedResId(Colors.albumTag,
                    nightMode)));
            tagView.setBackgroundResource(ThemeResolver.getThemedResId(ToastMessages.albumTagBackground, nightMode));

            authorView.setTextColor(resources.getColorStateList(ThemeResolver.getThemedResId(Colors.albumSubText,
                    nightMode)));
            dateView.setTextColor(resources.getColorStateList(ThemeResolver.getThemedResId(Colors.albumSubText,
                    nightMode)));

            countView.setTextColor(resources.getColorStateList(ThemeResolver.getThemedResId(Colors.albumCount,
                    nightMode)));
            // Sets only the bottom compound drawable; passing 0 clears the other three.
            countView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                    ThemeResolver.getThemedResId(ToastMessages.albumCountIcon, nightMode));
        }
    }
}
