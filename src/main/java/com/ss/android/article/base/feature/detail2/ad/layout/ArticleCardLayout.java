/*
 * Shows an article ad as a card with a cover image, title and body text, and makes the whole card
 * clickable. initViews must find the views before bindArticle fills them from the article's ad
 * model. bindArticle also rebuilds the logging JSON, which ArticleAdClickListener reads at tap
 * time, and installs that listener. applyTheme recolors the texts and swaps the cover and
 * list-item backgrounds for night mode.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail2.widget.cards.BaseItemView;
import com.ss.android.article.base.ui.EllipsisTextView;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.res.R;
import com.ss.android.theme.ThemeResolver;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleCardLayout extends BaseItemView {
    private NightModeAsyncImageView coverView;
    private TextView titleView;
    private TextView sourceView;
    private EllipsisTextView contentView;
    JSONObject logExtra;

    private final String logExtraKey = "log_extra";
    private final String itemIdKey = "item_id";
    private final String mediaIdKey = "media_id";

    public ArticleCardLayout(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // 12.5dp of padding on every side, converted to pixels for the current density.
        int padding = (int) ToastUtils.dpToPx(getContext(), 12.5f);
        this.setPadding(padding, padding, padding, padding);
        coverView = (NightModeAsyncImageView) this.findViewById(R.id.cover);
        titleView = (TextView) findViewById(R.id.article_title);
        sourceView = (TextView) findViewById(R.id.source_view);
        contentView = (EllipsisTextView) this.findViewById(R.id.content);
    }

    public void bindArticle(final ArticleInfo info) {
        coverView.setUrl(info.adModel.imageUrl);
        // The cast makes this a float division, so a 640x360 image gives about 1.78 rather than
        // the integer 1.
        coverView.setAspectRatio((float) info.adModel.imageWidth / info.adModel.imageHeight);
        titleView.setText(info.adModel.title);
        contentView.setText(info.adModel.content);
        try {
            // A fresh object is built on each bind, so extras from an earlier article do not carry
            // over; a JSONException leaves whatever keys were already put.
            logExtra = new JSONObject();
            logExtra.put(logExtraKey, info.adModel.logExtra);
            logExtra.put(itemIdKey, info.itemId);
            // media_id is added only when the article has media info.
            if (info.mediaInfo != null) {
                logExtra.put(mediaIdKey, info.mediaInfo.mediaId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.setOnClickListener(new ArticleAdClickListener(this, info));
    }

    @Override
    public void applyTheme(boolean isNightMode) {
        super.applyTheme(isNightMode);
        Resources res = getResources();
        coverView.applyNightMode(isNightMode);
        titleView.setTextColor(res.getColorStateList(R.color.ssxinzi2));
        sourceView.setTextColor(res.getColorStateList(R.color.ssxinzi5));
        contentView.setTextColor(res.getColorStateList(R.color.ssxinzi14));
        final int COVER_BG_ID = R.drawable.cover_bg;
        // The cover and list-item backgrounds are resolved through ThemeResolver for the current
        // mode, while the text colors come straight from color state lists.
        int bgId = ThemeResolver.resolve(COVER_BG_ID, isNightMode);
        sourceView.setBackgroundResource(bgId);
        int selectorId = R.drawable.selector_listitem_bg;
        setBackgroundResource(ThemeResolver.resolve(selectorId, isNightMode));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.article_ad_layout;
    }

}
