/*
 * Binds one related-article cell and handles clicks on it. After the adapter stores the holder,
 * bindViews finds the root, title and image and attaches the shared ItemClickListener. bind then
 * fills the title, image, text size and night colors from the article. A click takes the holder
 * from the clicked view's tag, marks the article read, logs an event and opens the article through
 * the host DetailView, through a page URL, or through a detail activity. viewMode 2 skips read
 * marking, text sizing, night styling and event logging.
 */
package com.ss.android.article.base.feature.detail.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.action.cell.ActionBaseCell;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.ItemListMerger;
import com.ss.android.article.base.feature.detail.text.TextHighlighter;
import com.ss.android.article.base.feature.detail2.DetailView;
import com.ss.android.article.base.feature.detail2.view.NewDetailActivity;
import com.ss.android.article.base.feature.detail2.view.NewVideoDetailActivity;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.imageutil.ImageLoadHelper;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.image.AsyncImageView;
import com.ss.android.article.base.feature.app.schema.AdsAppActivity;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.res.R;
import com.ss.android.theme.NightModeHelper;
import com.ss.android.theme.ThemeResolver;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedItemViewHolder extends ActionBaseCell {
    public View container;
    public Context context;
    public NightModeAsyncImageView image;
    /**
     * Set only by bind, and only for an article with a positive groupId; null until then.
     */
    public Article article = null;
    public final Resources resources;
    public AppData appConfig = null;
    /**
     * Last night-mode state applied; applyNightMode restyles only when
     * AppData.isSystemDialogEnabled() differs from it.
     */
    public boolean nightMode = false;
    /**
     * Group id of the page the grid is shown on; it is sent as from_gid only when positive.
     */
    private long fromGroupId;
    private int viewMode = 1;
    /**
     * One listener per holder, reused across rebinds; it calls onItemClick on this holder.
     */
    private final View.OnClickListener clickListener = new ItemClickListener(this);
    public TextView titleView = null;

    public RelatedItemViewHolder(Context context, int i) {
        this.context = context;
        this.appConfig = AppData.getInstance3();
        this.resources = context.getResources();
        this.viewMode = i;
    }

    private void bindImage(AsyncImageView asyncImageView, Article article) {
        // No image request is made without a middle image, so a recycled cell keeps its previous
        // picture.
        if (asyncImageView != null && article != null && article.middleImage != null) {
            ImageLoadHelper.display(asyncImageView, article.middleImage);
        }
    }

    void onItemClick(View view) {
        if (view != null) {
            try {
                Object tag = view.getTag();
                // If the tag is not a holder, the check below drops the click.
                RelatedItemViewHolder relatedItemViewHolder = tag instanceof RelatedItemViewHolder ? (RelatedItemViewHolder) tag : null;
                long currentTimeMillis = System.currentTimeMillis();
                // Ignore repeated clicks within one second.
                if (relatedItemViewHolder != null && relatedItemViewHolder.article != null && relatedItemViewHolder.article.groupId > 0 && currentTimeMillis - relatedItemViewHolder.article.readTimestamp >= 1000) {
                    long groupId = relatedItemViewHolder.article.groupId;
                    long itemId = relatedItemViewHolder.article.itemId;
                    int aggrType = relatedItemViewHolder.article.aggrType;
                    if (this.viewMode != 2) {
                        // Stamping the click time marks the article read and arms the one-second
                        // gate above. In mode 2 neither happens, so this holder does not throttle
                        // repeated clicks there.
                        relatedItemViewHolder.article.readTimestamp = currentTimeMillis;
                        relatedItemViewHolder.titleView.setSelected(false);
                        if (relatedItemViewHolder.article.readTimestamp > 0) {
                            // The title takes the theme's read color for the current night mode.
                            relatedItemViewHolder.titleView.setTextColor(this.resources.getColorStateList(ThemeResolver.getColorRes(R.color.related_title_read, this.nightMode)));
                        }
                    }
                    JSONObject json = new JSONObject();
                    if (this.viewMode == 2) {
                        try {
                            json.put("item_id", itemId);
                        } catch (JSONException e) {
                        }
                    } else {
                        if (this.fromGroupId > 0) {
                            try {
                                json.put("from_gid", this.fromGroupId);
                            } catch (JSONException e) {
                            }
                        }
                        String schema = relatedItemViewHolder.article.outerSchema;
                        // When an outer schema can be opened by a specific external app package,
                        // the article is handed to that app and logged, and the method returns
                        // before the in-app navigation below.
                        if (!StringUtils.isEmpty(schema) && AppUtil.canOpenUrl(this.context, "com.youku.phone", schema)) {
                            AppUtil.openUrl(this.context, schema);
                            AdEventTracker.onEvent(this.context, "detail", "enter_youku");
                            return;
                        }
                        // Logs the gallery click with fromGroupId as its value, which is 0 when it
                        // was never set.
                        AdEventTracker.onEvent(this.context, "detail", "click_related_gallery", this.fromGroupId, 0L);
                    }
                    Context context = this.context;
                    // A host that is a DetailView gets the first chance; if it returns true,
                    // nothing else opens.
                    if (!(context instanceof DetailView) || !((DetailView) context).handleRelatedClick(this.article)) {
                        // The page URL takes precedence over the open URL, and either one passes
                        // through replaceLocalScheme before opening. A detail activity starts only
                        // when both are empty.
                        if (!StringUtils.isEmpty(this.article.openPageUrl)) {
                            AppUtil.openUrl(this.context, AdsAppActivity.replaceLocalScheme(relatedItemViewHolder.article.openPageUrl));
                        } else if (!StringUtils.isEmpty(this.article.openUrl)) {
                            AppUtil.openUrl(this.context, AdsAppActivity.replaceLocalScheme(relatedItemViewHolder.article.openUrl));
                        } else {
                            Intent intent = new Intent(this.context, NewDetailActivity.class);
                            intent.putExtra("view_single_id", true);
                            intent.putExtra("group_id", groupId);
                            intent.putExtra("item_id", itemId);
                            intent.putExtra("aggr_type", aggrType);
                            intent.putExtra("detail_source", "click_related");
                            intent.putExtra("group_flags", relatedItemViewHolder.article.groupFlags);
                            // Articles whose group flags pass ItemListMerger.isFlagSet open the
                            // video detail activity instead, with the same extras.
                            if (ItemListMerger.isFlagSet(relatedItemViewHolder.article.groupFlags)) {
                                intent.setClass(this.context, NewVideoDetailActivity.class);
                            }
                            if (this.fromGroupId > 0) {
                                intent.putExtra("from_gid", this.fromGroupId);
                            }
                            this.context.startActivity(intent);
                        }
                    }
                }
            } catch (Throwable throwable) {
                // Any failure during the click is printed and swallowed rather than thrown to the
                // host.
                throwable.printStackTrace();
            }
        }
    }

    private void bindTitle() {
        if (this.article != null) {
            // Mode 2 shows the raw title. Only mode 1 adds highlighting and the enabled state, and
            // any other mode leaves the title untouched.
            if (this.viewMode == 2) {
                this.titleView.setText(this.article.title);
            } else if (this.viewMode == 1) {
                String text = this.article.title;
                // A title containing a space gets one extra trailing space, so "a b" becomes "a b
                // " before highlighting.
                if (!TextUtils.isEmpty(this.article.title) && this.article.title.contains(" ")) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(this.article.title);
                    sb.append(" ");
                    text = sb.toString();
                }
                if (this.article.tags == null || this.article.tags.isEmpty()) {
                    this.titleView.setText(text);
                } else {
                    // The article's tags are highlighted in the title with the theme's highlight
                    // color for the current night mode.
                    this.titleView.setText(TextHighlighter.highlight(text, this.article.tags, this.resources.getColor(ThemeResolver.getColorRes(R.color.related_title_highlight, this.nightMode))));
                }
                // The title view is disabled once the article has a positive readTimestamp and
                // enabled otherwise.
                this.titleView.setEnabled(this.article.readTimestamp <= 0);
            }
        }
    }

    private void applyTextSize() {
        if (this.viewMode != 2) {
            int fontSizeMode = this.appConfig.getFontSizeMode();
            // Modes outside 0 to 3 fall back to index 0. For example, mode 2 gives 16 and mode 7
            // gives 15 from TextSizeOptions.
            if (fontSizeMode < 0 || fontSizeMode > 3) {
                fontSizeMode = 0;
            }
            this.titleView.setTextSize(TextSizeOptions.textSizes[fontSizeMode]);
        }
    }

    private void bindClickListener() {
        // Clicks go to the root container, and the listener finds the holder through the clicked
        // view's tag.
        this.container.setOnClickListener(this.clickListener);
    }

    public void bindViews(View view) {
        // The views are looked up again on every bind, so the holder follows whichever cell view
        // the adapter passes in.
        this.container = view.findViewById(R.id.related_item_root);
        this.titleView = (TextView) view.findViewById(R.id.related_title);
        this.image = (NightModeAsyncImageView) view.findViewById(R.id.related_image);
        bindClickListener();
    }

    public void bind(Article article, long fromGroupId) {
        // A null article, or one without a positive groupId, is ignored entirely, leaving the
        // previous binding in place.
        if (article != null && article.groupId > 0) {
            this.article = article;
            this.fromGroupId = fromGroupId;
            bindTitle();
            bindImage(this.image, article);
            applyTextSize();
            // applyNightMode reads this.article, so it must run after the article is stored above.
            applyNightMode();
        }
    }

    public void applyNightMode() {
        // Restyles only when the setting changes, so the first bind while the setting is off
        // applies nothing here.
        if (this.viewMode != 2 && this.nightMode != this.appConfig.isSystemDialogEnabled()) {
            this.nightMode = this.appConfig.isSystemDialogEnabled();
            boolean isNight = this.nightMode;
            NightModeHelper.apply(this.container, isNight);
            // Read articles get the read color and others the normal title color, both chosen for
            // the new mode.
            if (this.article.readTimestamp > 0) {
                this.titleView.setTextColor(this.resources.getColor(ThemeResolver.getColorRes(R.color.related_title_read, this.nightMode)));
            } else {
                this.titleView.setTextColor(this.resources.getColor(ThemeResolver.getColorRes(R.color.related_title_normal, isNight)));
            }
            int placeholderColor = ThemeResolver.getColorRes(R.color.related_image_placeholder, isNight);
            ToastUtils.setImagePlaceholder(this.image, placeholderColor);
            // In night mode the image is grayed with a color filter; in day mode the filter is
            // cleared with null.
            ColorFilter filter = isNight ? MediaUtils.getGrayColorFilter() : null;
            this.image.setColorFilter(filter);
        }
    }
}
