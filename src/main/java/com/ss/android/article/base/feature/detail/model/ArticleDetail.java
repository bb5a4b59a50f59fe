/*
 * Holds an article's detail-page data and moves it between two forms. parseDetail reads the server
 * response into fields, then packs the related list, h5 extra, media info and wenda fields into
 * the extraData JSON string; parseExtraData unpacks that string back into the same fields.
 * pictureListItem carries the raw related-article array so the list can be rebuilt later, and
 * wendaExtra carries the wenda object with a wd_version key added. Novel data follows the same
 * pattern through novelData and parseNovelData, but it is kept outside extraData.
 */
package com.ss.android.article.base.feature.detail.model;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.model.SpipeUser;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.JsonHelper;
import com.ss.android.image.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetail {

    public String title;
    public String source;
    public long    timestamp;
    public String eTag;
    public String wendaExtra;
    public String wendaEtag;
    public boolean isWenda;
    public String qid;
    public SpipeUser user;
    // the server's delete flag: the item was removed
    public boolean isFavorite;
    public long   readCount;
    public long   groupId;
    public long   itemId;
    public String h5Extra;
    public boolean isOriginal;
    public List<RelatedArticle> relatedArticles;
    public String pictureListItem = "";
    public String extraData;
    public long mediaId;
    public String mediaName;
    public boolean userVerified;
    
    public List<ImageInfo> imageList;
    public String summary;
    public int displayType;
    public Article feedAd;

    public List<ImageInfo> galleryImages;
    public String mediaInfo;
    public String avatarUrl;
    public boolean canBePraised;
    public PraiseData praiseData;
    public String showTime;
    public String novelData;
    public NovelInfo novel;
    
    /**
     * A missing or empty array returns before touching state, so the earlier list and
     * pictureListItem survive; otherwise the list is cleared and refilled.
     */
    private void parseRelatedArticleList(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0)
            return;
        if (relatedArticles == null) {
            relatedArticles = new ArrayList<RelatedArticle>();
        } else {
            relatedArticles.clear();
        }

        int count = jsonArray.length();
        try {
            // A parse exception stops the loop but keeps the articles already added, and
            // pictureListItem is still set below.
            for (int i = 0; i < count; ++i) {
                JSONObject relatedJsonObject = jsonArray.getJSONObject(i);
                RelatedArticle article = RelatedArticle.fromJson(relatedJsonObject);
                // Entries lacking a title, an abstract or a valid image are dropped; see
                // RelatedArticle.isValid.
                if (article != null && article.isValid()) {
                    relatedArticles.add(article);
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        // Stores the whole raw array, including dropped entries, so buildExtraData can save it and
        // parseExtraData can rebuild the list.
        pictureListItem = jsonArray.toString();
    }

    private void parseWendaData(String text) {
        if(!StringUtils.isEmpty(text)) {
            try {
                // Malformed text throws here and is swallowed, leaving every wenda field as it
                // was.
                JSONObject wendaExtraObject = new JSONObject(text);
                // The tag is added before serialising, so the stored wendaExtra carries wd_version
                // "1".
                wendaExtraObject.put("wd_version","1");
                wendaExtra = wendaExtraObject.toString();
                // Overwrites the article title, qid, show time, etag and user whenever wenda text
                // parses, setting empty strings for keys that are missing.
                this.title = wendaExtraObject.optString("title");
                this.qid = wendaExtraObject.optString("qid");
                this.showTime = wendaExtraObject.optString("show_time");
                this.wendaEtag = wendaExtraObject.optString("etag");
                this.user = SpipeUser.parseUser(wendaExtraObject.optJSONObject("user"));
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Writes the packed form that parseExtraData reads back, so the key names here must match the
     * ones read there.
     */
    private void buildExtraData() {
        JSONObject extraDataObject = new JSONObject();
        try {
            if (!StringUtils.isEmpty(pictureListItem)) {
                extraDataObject.put("picture_list_item", pictureListItem);
            }
            if (!StringUtils.isEmpty(h5Extra))
                extraDataObject.put("h5_extra", h5Extra);
            if (!StringUtils.isEmpty(mediaInfo)) {
                extraDataObject.put("media_info", mediaInfo);
            }
            extraDataObject.put("is_wenda", isWenda ? 1 : 0);
            extraDataObject.put("wenda_etag", wendaEtag);
            if(!StringUtils.isEmpty(wendaExtra)) {
                extraDataObject.put("wenda_extra",wendaExtra);
            }
        } catch (JSONException e) {
            Logger.d("ArticleDetail", "exception in appendExtraData : " + e.toString());
        }
        // Runs even after an exception, so extraData keeps whatever keys were put before the
        // failure.
        extraData = extraDataObject.toString();
    }

    public static class NovelInfo {
        public long bookId;
        public long preGroupId;
        public long preItemId;
        public long nextGroupId;
        public long nextItemId;
        public String preGroupUrl;
        public String nextGroupUrl;
        public String url;
        public int serialCount; //连载章节数，serial_count
        int type;

        /**
         * The key is "s_" followed by the book id; for example, book 42 gives "s_42".
         */
        public String buildKey() {
            return "s_" + bookId;
        }

        /**
         * Missing keys read as 0 or an empty string; a null book leaves all fields unchanged.
         */
        public void parseJson(JSONObject book) {
            if (book != null) {
                bookId = book.optLong("book_id");
                preGroupId = book.optLong("pre_group_id");
                preItemId = book.optLong("pre_item_id");
                nextGroupId = book.optLong("next_group_id");
                nextItemId = book.optLong("next_item_id");
                preGroupUrl = book.optString("pre_group_url");
                nextGroupUrl = book.optString("next_group_url");
                url = book.optString("url");
                serialCount = book.optInt("serial_count");
                type = book.optInt("type");
            }
        }
    }

    /**
     * Rebuilds novel from the saved novelData string; novel is replaced only after the text
     * parses, so malformed text leaves it as it was.
     */
    public void parseNovelData() {
        if (!TextUtils.isEmpty(novelData)) {
            try {
                JSONObject book = new JSONObject(novelData);
                novel = new NovelInfo();
                novel.parseJson(book);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty or malformed string leaves the current related list untouched.
     */
    public void parseRelatedArticles(String articles){
        if (!StringUtils.isEmpty(articles)) {
            try {
                JSONArray groupRelatedArray = new JSONArray(articles);
                parseRelatedArticleList(groupRelatedArray);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }        
    }

    public void parseMediaInfo(JSONObject obj) {
        if (obj != null) {
            this.mediaId = obj.optLong("media_id");
            this.mediaName = obj.optString("name");
            this.userVerified = obj.optBoolean("user_verified");
            this.avatarUrl = obj.optString("avatar_url");
        }
    }

    /**
     * Inverse of buildExtraData. Media fields come from the saved media_info string if there is
     * one, and otherwise from h5_extra's media object. Praise data comes from whichever object
     * supplied the media fields, and if it is still null, from h5_extra's media object.
     */
    public void parseExtraData() {
        if (!StringUtils.isEmpty(extraData)) {
            try {
                JSONObject extra = new JSONObject(extraData);
                this.pictureListItem = extra.optString("picture_list_item");

                // Rebuilds relatedArticles from the raw array saved by buildExtraData.
                parseRelatedArticles(this.pictureListItem);

                this.h5Extra = extra.optString("h5_extra");
                JSONObject h5ExtraObject = null;
                if (!StringUtils.isEmpty(this.h5Extra)) {
                    // A malformed h5_extra throws here and aborts the rest of the method,
                    // including the wenda fields below.
                    h5ExtraObject = new JSONObject(this.h5Extra);
                    this.isOriginal = h5ExtraObject.optBoolean("is_original");
                }
                this.mediaInfo = extra.optString("media_info");
                JSONObject mediaInfoObject = null;
                if (!StringUtils.isEmpty(mediaInfo)) {
                    mediaInfoObject = new JSONObject(mediaInfo);
                } else if (h5ExtraObject != null) {
                    mediaInfoObject = h5ExtraObject.optJSONObject("media");
                }
                if (mediaInfoObject != null) {
                    this.mediaId = mediaInfoObject.optLong("media_id");
                    this.mediaName = mediaInfoObject.optString("name");
                    this.userVerified = mediaInfoObject.optBoolean("user_verified");
                    this.avatarUrl = mediaInfoObject.optString("avatar_url");
                    this.canBePraised = JsonHelper.optBoolean(mediaInfoObject, "can_be_praised", false);
                    this.praiseData = PraiseData.fromJson(mediaInfoObject);
                }

                // Covers media_info existing but lacking praise_data, in which case the h5_extra
                // media object is tried second.
                if(praiseData == null && h5ExtraObject != null){
                    JSONObject mediaObject = h5ExtraObject.optJSONObject("media");
                    if(mediaObject != null){
                        this.canBePraised = JsonHelper.optBoolean(mediaObject, "can_be_praised", false);
                        this.praiseData = PraiseData.fromJson(mediaObject);
                    }
                }

                // optInt returns 0 when the key is missing, so an absent is_wenda means false.
                isWenda = extra.optInt("is_wenda") > 0 ? true : false;
                wendaEtag = extra.optString("wenda_etag");
                wendaExtra = extra.optString("wenda_extra");
                // Reparses the saved wenda object, which can override the title, qid, show time,
                // etag and user.
                this.parseWendaData(wendaExtra);
            } catch (JSONException e) {
                Logger.d("ArticleDetail", "exception in parseExtraData : " + e.toString());
            }
        }
    }

    public void parsePraiseInfo(JSONObject mediaObject) {
        if(mediaObject != null){
            this.canBePraised = JsonHelper.optBoolean(mediaObject, "can_be_praised", false);
            this.praiseData = PraiseData.fromJson(mediaObject);
        }
    }

    /**
     * data must not be null, because it is dereferenced on the first line.
     */
    public void parseDetail(JSONObject data){
        // Here the related articles come from the gallery array, and its raw form becomes
        // pictureListItem.
        parseRelatedArticleList(data.optJSONArray("gallery"));
        JSONObject h5ExtraObject = data.optJSONObject("h5_extra");
        if (h5ExtraObject != null) {
            this.isOriginal = h5ExtraObject.optBoolean("is_original");
            this.h5Extra = h5ExtraObject.toString();
        }
        JSONObject mediaInfoObject = data.optJSONObject("media_info");
        if (mediaInfoObject != null) {
            this.mediaInfo = mediaInfoObject.toString();
            this.parseMediaInfo(mediaInfoObject);
        }
        if (h5ExtraObject != null) {
            // Praise is read only from h5_extra's media object; if that object exists but lacks
            // praise_data, praiseData becomes null.
            this.parsePraiseInfo(h5ExtraObject.optJSONObject("media"));
        }
        JSONObject novelObject = data.optJSONObject("novel_data");
        if (novelObject != null) {
            novel = new NovelInfo();
            novel.parseJson(novelObject);
            // Saved apart from extraData; callers keep novelData and call parseNovelData to
            // restore novel.
            novelData = novelObject.toString();
        }

        isWenda = data.optInt("is_wenda") > 0 ? true : false;
        // optString gives "" for a missing wenda_extra, which parseWendaData skips.
        this.parseWendaData(data.optString("wenda_extra"));

        // Must run last, so the packed string reflects every field set above.
        buildExtraData();
    }

    public boolean hasRelatedArticles() {
        // Returns false for both a null list and an empty one.
        return relatedArticles != null && relatedArticles.size() > 0;
    }
}
