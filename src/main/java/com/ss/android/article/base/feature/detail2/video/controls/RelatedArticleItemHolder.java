/*
 * Holds one row's views and the article bound to it. bindViews must run first, because setTitle,
 * setExtra, bind and refreshTheme all use the views it looks up. bind keeps a title already set by
 * setTitle, and shows the cover only when the flags' low bit is set and the article has a middle
 * image. A tap opens the bound article through NewDetailActivity.openDetail; while no article is
 * bound, taps do nothing.
 */
package com.ss.android.article.base.feature.detail2.video.controls;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail2.view.NewDetailActivity;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.util.NetworkStatusMonitor;
import com.ss.android.image.loader.ImageLoader2;
import com.ss.android.res.R;
import com.ss.android.theme.ThemeResolver;

/**
 * A related article row of the video page: title, extra text and cover; a tap opens the article.
 */
public class RelatedArticleItemHolder implements View.OnClickListener {
    // Rows show their cover unless flags say otherwise.
    public static final int defaultFlags = 1;

    final Activity activity;
    final NetworkStatusMonitor networkMonitor;
    final ImageLoader2 coverLoader;
    final int cellWidth;
    final int cellHeight;
    View rootView;
    TextView titleText;
    TextView extraText;
    ImageView coverImage;
    Article article;
    long fromGroupId;

    public RelatedArticleItemHolder(Activity activity, NetworkStatusMonitor networkMonitor, ImageLoader2 coverLoader,
                                    ImageLoader2 avatarLoader, int cellWidth, int cellHeight, int imageWidth, int imageHeight) {
        this.activity = activity;
        this.networkMonitor = networkMonitor;
        this.coverLoader = coverLoader;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    public void bindViews(View view) {
        rootView = view;
        titleText = (TextView) view.findViewById(R.id.related_item_title);
        extraText = (TextView) view.findViewById(R.id.related_item_extra);
        coverImage = (ImageView) view.findViewById(R.id.related_item_cover);
        view.setOnClickListener(this);
        // refreshTheme colours titleText, so it can only run after the lookups above.
        refreshTheme();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setExtra(String extra) {
        extraText.setText(extra);
        // A null or empty extra hides the line, so "" gives GONE and "3 min" gives VISIBLE.
        extraText.setVisibility(StringUtils.isEmpty(extra) ? View.GONE : View.VISIBLE);
    }

    public void bind(Article article, long fromGroupId, int flags) {
        this.article = article;
        this.fromGroupId = fromGroupId;
        // A null article is still stored, so later taps are ignored, but the views keep whatever
        // they showed before.
        if (article == null) {
            return;
        }
        // A title set earlier by setTitle wins; the article's title fills in only when the view's
        // text is empty.
        if (StringUtils.isEmpty(titleText.getText().toString())) {
            titleText.setText(article.title);
        }
        // Only bit 1 of flags counts: flags 0 hides the cover, and flags 1 shows it only when
        // middleImage is non-null.
        boolean showCover = (flags & defaultFlags) != 0 && article.middleImage != null;
        coverImage.setVisibility(showCover ? View.VISIBLE : View.GONE);
        // With no loader, the cover stays visible but no image is bound to it.
        if (showCover && coverLoader != null) {
            coverLoader.bindImage(coverImage, article.middleImage, false);
        }
    }

    public void refreshTheme() {
        boolean night = AppData.getInstance().isSystemDialogEnabled();
        Resources resources = activity.getResources();
        titleText.setTextColor(resources.getColor(ThemeResolver.resolve(R.color.detail_related_title, night)));
    }

    @Override
    public void onClick(View v) {
        if (article != null) {
            NewDetailActivity.openDetail(activity, article, 0L, null);
        }
    }
}
