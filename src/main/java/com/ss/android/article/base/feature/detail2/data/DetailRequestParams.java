/*
 * Holds the parameters for opening an article detail page and derives the values other code asks
 * for. loadFromBundle fills it from intent extras in one of two modes. With view_single_id the ids
 * and flags come straight from the bundle; otherwise the article is taken from the cached feed
 * list for listType and category, at its page offset. It returns false when the bundle lacks what
 * its mode needs. The type checks test bit 0x20000 of groupFlags together with articleType, and
 * the source getters map detailSource or the list type to event strings.
 */
package com.ss.android.article.base.feature.detail2.data;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.ItemListMerger;
import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.detail2.article.TrustedDomains;
import com.ss.android.article.base.feature.feed.presenter.FeedListState;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装详情页面加载所需介绍的参数
 */

public class DetailRequestParams {

    public Uri schemaUri;
    public boolean viewSingleId;
    public long groupId;
    public long itemId;
    public int aggrType;
    public int listType;
    public long fromGid;
    public long adId;
    public Article article;
    /**
     * Together with articleType this decides isOriginalType, isTypeOne and isTypeSupported;
     * loadFromBundle sets both.
     */
    public int groupFlags = 0;
    public int articleType = -1;
    public String articleUrl;
    public boolean jumpComment = false;
    public boolean jumpCommentAlt = false;
    public boolean showWriteCommentDialog = false;
    public String detailSource = null;
    /**
     * Set from stay_tt; a value of 0 makes loadFromBundle also read previous_task_id and
     * previous_task_intent.
     */
    public int stayTt = 1;
    public String gdExtJson = null;
    public ArticleDetail detailInfo;
    public String category;
    public String enterFrom = null;
    public long commentGroupId = 0;
    public long commentOwnerId = 0;
    public boolean fromNotification = false;
    public boolean pendingFlag = false;
    public String growthFrom;
    public long flags;
    public String downloadAppExtra;
    /**
     * Only updated when checkFlagValid runs refreshFlags.
     */
    public boolean fromFlags;
    public boolean noHwAcceleration = false;
    // Set by a host that shows comments without opening their detail page.
    public boolean hideCommentDetail = false;
    public int previousTaskId = -1;
    public String previousTaskIntent = null;
    public AppData app;

    public DetailRequestParams() {
        this.app = AppData.getInstance3();
    }

    /**
     * Starts from the group-flag check and clears it when the article has no valid video; in
     * single-id mode a missing article keeps the flag, while in list mode a missing article clears
     * it.
     */
    private void refreshFlags() {
        this.fromFlags = ItemListMerger.isFlagSet(this.groupFlags);
        if (this.fromFlags) {
            if (this.viewSingleId) {
                if (this.article != null && !this.article.hasValidVideo()) {
                    this.fromFlags = false;
                }
            } else if (this.article == null || !this.article.hasValidVideo()) {
                this.fromFlags = false;
            }
        }
    }

    public boolean checkFlagValid() {
        refreshFlags();
        return this.fromFlags;
    }

    public boolean isOriginalType() {
        // For example, groupFlags 0x20040 with articleType 0 is the original type, while the same
        // flags with articleType 1 match isTypeOne instead; without bit 0x20000 all three type
        // checks are false.
        return (this.groupFlags & 0x20000) > 0
                && this.articleType == 0;
    }

    public boolean isTypeOne() {
        return (this.groupFlags & 0x20000) > 0
                && this.articleType == 1;
    }

    public String appendQueryParams(String url) {
        // Returns url unchanged when there is no schema URI, url is empty, or its host is not in
        // TrustedDomains.getDomains(). Otherwise each query parameter name of the schema URI is
        // appended once, with its first value, after the url's own parameters.
        if (this.schemaUri != null && !TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (TrustedDomains.getDomains().contains(uri.getHost())) {
                Uri.Builder builder = uri.buildUpon();
                for (String param : this.schemaUri.getQueryParameterNames()) {
                    builder.appendQueryParameter(param, this.schemaUri.getQueryParameter(param));
                }
                url = builder.build().toString();
            }
            return url;
        }
        return url;
    }

    // A web article: its page is loaded from articleUrl rather than from fetched content.
    public boolean isWebContent() {
        return this.article != null && this.article.isWebArticle();
    }

    public boolean isTypeSupported() {
        return ((this.groupFlags & 0x20000) > 0 && (this.articleType == 1
                || this.articleType == 0));
    }

    /**
     * Never returns null: an empty or malformed gdExtJson yields a new object, and from_gid is
     * added only when positive, so a null gdExtJson with fromGid 42 gives {"from_gid":42}.
     */
    public JSONObject buildExtraJson() {
        JSONObject json;
        json = null;
        try {
            if (!StringUtils.isEmpty(this.gdExtJson)) {
                try {
                    json = new JSONObject(this.gdExtJson);
                } catch (Exception e) {
                }
            }
            if (json == null) {
                json = new JSONObject();
            }
            if (this.fromGid > 0) {
                json.put("from_gid", this.fromGid);
            }
        } catch (JSONException e2) {
        }

        return json;
    }

    /**
     * Writes these four fields under the same keys loadFromBundle reads them from; a null intent
     * is ignored.
     */
    public void putIntentExtras(Intent intent) {
        if (intent != null) {
            intent.putExtra("ad_id", this.adId);
            intent.putExtra("bundle_download_app_extra", this.downloadAppExtra);
            intent.putExtra("group_id", this.groupId);
            intent.putExtra("item_id", this.itemId);
        }
    }

    public boolean loadFromBundle(Bundle data) {
        if (data == null) {
            return false;
        } else {
            this.noHwAcceleration = data.getBoolean("bundle_no_hw_acceleration", false);
            this.fromNotification = data.getBoolean("from_notification", false);
            this.gdExtJson = data.getString("gd_ext_json");
            this.category = data.getString("category");
            this.enterFrom = data.getString("enter_from");
            this.showWriteCommentDialog = data.getBoolean("show_write_comment_dialog", false);
            // Both jump fields take the same extra.
            this.jumpComment = this.jumpCommentAlt = data.getBoolean("is_jump_comment", false);
            // An explicit detail_source wins; a notification launch without one gets click_apn,
            // and otherwise it stays null for the getters below to derive.
            if (data.containsKey("detail_source")) {
                this.detailSource = data.getString("detail_source");
            } else if (this.fromNotification) {
                this.detailSource = "click_apn";
            }

            if (data.containsKey("stay_tt")) {
                this.stayTt = data.getInt("stay_tt");
                if (this.stayTt == 0) {
                    this.previousTaskId = data.getInt("previous_task_id");
                    this.previousTaskIntent = data.getString("previous_task_intent");
                }
            }

            this.growthFrom = data.getString("growth_from");
            this.viewSingleId = data.getBoolean("view_single_id", false);
            this.schemaUri = data.getParcelable("extra_schema_uri");
            if (this.viewSingleId) {
                this.groupId = data.getLong("group_id", 0);
                this.itemId = data.getLong("item_id", 0);
                this.aggrType = data.getInt("aggr_type", 0);
                this.flags = data.getLong("flags", 0);
                // Non-zero flags take precedence over group_flags and article_type: bit 0x10000
                // maps to 0x20000, bits 0x40 and 0x40000 carry over, and the lowest bit is the
                // article type. For example, flags 0x10001 gives groupFlags 0x20000 and
                // articleType 1, so isTypeOne is true.
                if (this.flags != 0) {
                    // 由flags位推导groupFlags和articleType
                    if ((this.flags & 0x10000L) > 0) {
                        this.groupFlags |= 0x20000;
                    }
                    if ((this.flags & 0x40L) > 0) {
                        this.groupFlags |= 0x40;
                    }
                    if ((this.flags & 0x40000L) > 0) {
                        this.groupFlags |= 0x40000;
                    }
                    this.articleType = (int) (this.flags & 1L);
                } else {
                    this.groupFlags = data.getInt("group_flags", 0);
                    this.articleType = data.getInt("article_type", -1);
                }

                // A missing or non-positive group id rejects the bundle, since everything after
                // needs it.
                if (this.groupId <= 0) {
                    return false;
                } else {
                    this.fromGid = data.getLong("from_gid", 0);
                    this.adId = data.getLong("ad_id", 0);
                    if (this.adId > 0) {
                        this.articleUrl = data.getString("article_url");
                        this.downloadAppExtra = data.getString("bundle_download_app_extra");
                    }

                    String itemKey = Article.buildItemKey(this.groupId, this.itemId);
                    // The favorite lookup runs only with a positive item id, and a null result
                    // still lets the method return true, so article may be null in single-id mode.
                    if (this.itemId > 0) {
                        this.article = this.app.getFavorItem(itemKey);
                    }

                }
            } else {
                this.listType = data.getInt("list_type", 0);
                // Only list types 1 to 4 are accepted, and type 1 also needs a category.
                if (this.listType != 1 &&
                        this.listType != 2 &&
                        this.listType != 3 &&
                        this.listType != 4
                        ) {
                    return false;
                }

                if (this.listType == 1) {
                    if (StringUtils.isEmpty(this.category)) {
                        return false;
                    }
                }

                FeedListState state = this.app.getListState(this.listType, this.category);
                if (state == null) {
                    return false;
                }

                List<CellRef> items = state.items;
                if (items == null || items.isEmpty()) {
                    return false;
                }

                boolean isViewComment = data.getBoolean("view_comments", false);
                int pageOffset = state.pageOffset;

                // An offset outside the items list, or a cell that is not an article, leaves
                // article null, and the method returns false below; adId takes the cell's itemId.
                if (pageOffset >= 0 && pageOffset < items.size()) {
                    CellRef item = items.get(pageOffset);
                    if (item != null && item.isArticle() && item.article != null) {
                        this.adId = item.itemId;
                        this.article = item.article;

                        this.groupId = this.article.groupId;
                        this.itemId = this.article.itemId;
                        this.aggrType = this.article.aggrType;
                        this.groupFlags = this.article.groupFlags;
                        this.articleType = this.article.articleType;
                        if (this.adId > 0) {
                            this.downloadAppExtra = item.logExtra;
                        }
                    }

                    // Comment ids are set only when view_comments is true; commentOwnerId stays 0
                    // if the article has no comment.
                    if (isViewComment && this.article != null) {
                        this.commentGroupId = this.article.groupId;
                        if (this.article.comment != null) {
                            this.commentOwnerId = this.article.comment.userId;
                        }
                    }
                }

                if (this.article == null) {
                    return false;
                }
            }

            // A bundle value of true is kept; otherwise the app-wide setting decides.
            if (!this.noHwAcceleration) {
                this.noHwAcceleration = app.isForceNoHwAcceleration();
            }
            return true;
        }
    }

    /**
     * Same mapping as getSource with a click_ prefix: category tech gives click_tech and __all__
     * gives click_headline. Unlike getSource, an unmatched list type returns detailSource as it
     * is, which may be null.
     */
    public String getClickSource() {
        String source = this.detailSource;
        if (StringUtils.isEmpty(source)) {
            if (this.listType == 1) {
                if ("__all__".equals(this.category)) {
                    source = "click_headline";
                } else if (!StringUtils.isEmpty(this.category)) {
                    source = "click_" + this.category;
                }
            } else if (this.listType == 3) {
                source = "click_search";
            } else if (this.listType == 4) {
                source = "click_pgc_list";
            } else if (this.listType == 2) {
                source = "click_favorite";
            }
        }
        return source;
    }

    /**
     * Only here does an unmatched list type yield an empty string; list type 1 with no category
     * still returns detailSource unchanged.
     */
    public String getSource() {
        String source = this.detailSource;
        if (StringUtils.isEmpty(source)) {
            if (this.listType == 1) {
                if ("__all__".equals(this.category)) {
                    source = "headline";
                } else if (!StringUtils.isEmpty(this.category)) {
                    source = this.category;
                }
            } else if (this.listType == 3) {
                source = "search";
            } else if (this.listType == 4) {
                source = "pgc_list";
            } else if (this.listType == 2) {
                source = "favorite";
            } else {
                source = "";
            }
        }
        return source;
    }

    /**
     * Needs a loaded article that also reports itself as an article.
     */
    public boolean isArticleReady() {
        return this.article != null && this.article.isArticle();
    }

}
