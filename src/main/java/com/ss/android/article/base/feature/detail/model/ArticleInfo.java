/*
 * Turns one item's information answer into a mutable record whose public fields the detail screens
 * read directly. extractFields unwraps the answer and calls parseFrom, which reads the top-level
 * keys in a fixed order, passes nested objects to the static nested card classes and to parseAd,
 * and only with full set goes on into parseRelatedVideos. updateArticle then copies the viewer's
 * state and counts onto a matching Article. Nothing is reset between parses: headerSections,
 * relatedItems and albums keep what earlier calls put in, and several optional objects are only
 * replaced when their key comes back.
 */
package com.ss.android.article.base.feature.detail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.article.base.feature.model.AnswerInfo;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.ArticleSummary;
import com.ss.android.article.base.feature.model.ItemHolder;
import com.ss.android.article.base.feature.model.MediaAccount;
import com.ss.android.article.base.feature.model.VideoArticle;
import com.ss.android.article.base.feature.video.ThirdVideoPartnerData;
import com.ss.android.image.model.ImageInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * What the article information call tells about one item besides its content: the viewer's state
 * (like, dislike, digg, bury), counts, the header sections shown under the article (ads, like and
 * rewards, concern words, related news), the related videos, albums and partner app of a video
 * page, the picture gallery's ads and recommendations, and script for the article page.
 */
public class ArticleInfo {
    /**
     * Identity of the item; updateArticle only touches an Article whose groupId equals this one,
     * and itemId is carried but never compared.
     */
    public final long groupId;
    public final long itemId;
    /**
     * Wall-clock milliseconds of the last parseFrom call that got a non-null object.
     */
    public long fetchTime;
    public boolean deleted;
    public int articleType;
    public long extraValue;

    /**
     * The answer's "context" object serialized back to a JSON string, or null when the key is
     * missing or does not hold an object.
     */
    public String contextInfo;
    public String scriptContent;

    // -1 means the server did not say; ArticleDetailLoader then clears what did not change.
    public int userLikeStatus = -1;
    public int userDislikeStatus = -1;
    public int videoWatchCount = -1;
    /**
     * Set when "user_digg" and "user_bury" are greater than zero; digg alone also makes isDigged
     * true when user_like was not sent.
     */
    public boolean digg;
    public boolean bury;
    public int likeCount;
    public String avatarUrl;
    public String displayUrl;
    public String displayTitle;
    public boolean needsRefresh;

    public String headerLabel;
    // Header sections in display order, keyed "ad", "admin_debug", "like_and_rewards", "labels",
    // "related_news".
    public LinkedHashMap<String, Object> headerSections = new LinkedHashMap<String, Object>();
    public AdCards adCards;
    public List<RelatedItem> relatedNews;
    /**
     * appAd is the same object as adCards.downloadAd; the other four are parsed from separate keys
     * of the "ad" object, not taken from AdCards.
     */
    public VideoArticle appAd;
    public VideoArticle brandAd;
    public VideoArticle callAd;
    public VideoArticle textAd;
    public VideoArticle mixedAd;
    /**
     * Filled only by a full parse, from the "video_ad" object.
     */
    public VideoArticle showOptionOne;
    public VideoArticle showOptionTwo;
    public VideoArticle showOptionThree;
    public CardAd adModel;
    public MediaAccount mediaInfo;

    public CardInfo cardInfo;
    public VideoArticle appCardModel;
    public VideoArticle callCardModel;
    public String relatedTitle;
    /**
     * relatedStartIndex begins equal to relatedCount, e.g. related_count 6 gives 6 for both.
     */
    public int relatedCount;
    public int relatedStartIndex;
    /**
     * relatedItems and albums are created once and only appended to, so each full parse adds its
     * entries after those of earlier parses.
     */
    public List<ItemHolder> relatedItems = new ArrayList<ItemHolder>();
    public List<ArticleSummary> albums = new ArrayList<ArticleSummary>();
    /**
     * Each of these is null when its key is missing and an empty list when its array is empty.
     */
    public List<Article> relatedArticles;
    public List<Article> latestArticles;
    public List<AnswerInfo> answers;
    public com.ss.android.article.base.feature.detail.model.AnswerInfo answerInfo;
    public ImageInfo coverImage;
    public String coverTitle;
    public int sourceType;
    public long videoId;
    public String logExtra;
    public String source;
    public LinkShareInfo linkShareInfo;
    /**
     * Holds the same MediaAccount object as mediaInfo after each parse.
     */
    public MediaAccount mediaAccount;
    public List<ActionRecord> actionRecords;
    public VideoExtendLink videoExtendLink;
    public ThirdVideoPartnerData thirdVideoPartner;

    public ImageSizeCard titleBarAd;
    public SectionLink sectionLink;
    /**
     * embeddedAd and embedAd hold the same PictureCard after a parse that finds "embedded_ad".
     */
    public AdCard embeddedAd;
    public PictureCard embedAd;
    public List<Article> recommendList;

    public ArticleInfo(long groupId, long itemId) {
        this.groupId = groupId;
        this.itemId = itemId;
    }

    public int getLikeNum() {
        return likeCount;
    }

    /**
     * True when either "user_like" or "user_digg" was positive; an unsent user_like stays -1 and
     * leaves the answer to digg, e.g. user_like -1 and user_digg 1 give true.
     */
    public boolean isDigged() {
        return userLikeStatus > 0 || digg;
    }

    /**
     * The article's own state and counts follow what the server reported.
     */
    public void updateArticle(Article article) {
        // Counts from one item must not land on another, so a null article or one with a different
        // groupId is left alone.
        if (article == null || article.groupId != groupId) {
            return;
        }
        // -1 means unreported, so only 0 or above overwrites the article: 0 clears the flag, 1
        // sets it.
        if (userLikeStatus >= 0) {
            article.userLike = userLikeStatus > 0;
        }
        if (userDislikeStatus >= 0) {
            article.userDislike = userDislikeStatus > 0;
        }
        // The count only grows: an article at 120 with a server value of 100 keeps 120, and an
        // unsent -1 never wins.
        if (videoWatchCount > article.videoWatchCount) {
            article.videoWatchCount = videoWatchCount;
        }
        // Deletion is one-way here: an answer without "delete" does not undelete the article.
        if (deleted) {
            article.deleted = true;
        }
    }

    /**
     * Reads a whole answer ({"message": ..., "data": {...}}).
     */
    public void extractFields(JSONObject response, boolean full) {
        // Falls back to the response itself when it has no "data" object, so a bare data object
        // parses the same way.
        JSONObject data = response.optJSONObject("data");
        parseFrom(data != null ? data : response, full);
    }

    /**
     * Reads the "data" object of the information answer. full also reads the video page's related
     * section.
     */
    public void parseFrom(JSONObject data, boolean full) {
        // A null object leaves every field unchanged, fetchTime included.
        if (data == null) {
            return;
        }
        fetchTime = System.currentTimeMillis();
        deleted = data.optInt("delete") > 0;
        articleType = data.optInt("article_type");
        extraValue = data.optLong("ext_value");
        JSONObject context = data.optJSONObject("context");
        contextInfo = context != null ? context.toString() : null;
        // With null as the fallback a missing key gives null rather than an empty string; the
        // three status ints below fall back to -1 so they can be told apart from a reported 0.
        scriptContent = data.optString("script", null);
        userLikeStatus = data.optInt("user_like", -1);
        userDislikeStatus = data.optInt("user_dislike", -1);
        videoWatchCount = data.optInt("video_watch_count", -1);
        digg = data.optInt("user_digg") > 0;
        bury = data.optInt("user_bury") > 0;
        likeCount = data.optInt("like_count");
        avatarUrl = data.optString("avatar_url", null);
        displayUrl = data.optString("display_url", null);
        displayTitle = data.optString("display_title", null);
        needsRefresh = data.optInt("need_refresh") > 0;
        headerLabel = data.optString("header_label", null);
        mediaInfo = parseMedia(data.optJSONObject("media_info"));
        mediaAccount = mediaInfo;
        logExtra = data.optString("log_extra", null);
        source = data.optString("source", null);
        sourceType = data.optInt("source_type");
        videoId = data.optLong("video_id");
        // Parses the answer from the whole data object, and only when it carries "ansid";
        // otherwise any earlier answerInfo is dropped.
        answerInfo = data.has("ansid") ? com.ss.android.article.base.feature.detail.model.AnswerInfo.fromJson(data) : null;

        JSONObject ad = data.optJSONObject("ad");
        if (ad != null) {
            // A fresh AdCards each time, so cards missing from this answer come out null rather
            // than left over from an earlier parse.
            adCards = new AdCards();
            adCards.parse(ad);
            appAd = adCards.downloadAd;
            brandAd = parseAd(ad.optJSONObject("brand_ad"));
            callAd = parseAd(ad.optJSONObject("call_ad"));
            textAd = parseAd(ad.optJSONObject("text_ad"));
            mixedAd = parseAd(ad.optJSONObject("mixed_ad"));
            // Sections are put in the order their keys are read, which for a new map gives ad,
            // admin_debug, like_and_rewards, labels, related_news.
            headerSections.put("ad", adCards);
        }
        JSONObject admin = data.optJSONObject("admin_debug");
        if (admin != null) {
            // The debug object goes through LinkShareInfo's parser.
            LinkShareInfo info = new LinkShareInfo();
            info.parseJson(admin);
            headerSections.put("admin_debug", info);
        }
        JSONObject like = data.optJSONObject("like_and_rewards");
        if (like != null) {
            LikeAndRewards likeAndRewards = new LikeAndRewards();
            // isDigged reads userLikeStatus and digg parsed above, so this block has to stay after
            // them; either the server's "liked" or the viewer's own like marks it liked.
            likeAndRewards.liked = like.optInt("liked") > 0 || isDigged();
            // A missing "like_num" falls back to like_count, e.g. {"liked":0} with like_count 7
            // gives likeNum 7.
            likeAndRewards.likeNum = like.optInt("like_num", likeCount);
            likeAndRewards.rewardsUrl = like.optString("rewards_url");
            likeAndRewards.rewardUsersUrl = like.optString("reward_users_url");
            headerSections.put("like_and_rewards", likeAndRewards);
        }
        JSONArray labels = data.optJSONArray("labels");
        if (labels != null) {
            List<ConcernWord> words = new ArrayList<ConcernWord>();
            // Entries that are not objects are skipped; an empty array still stores an empty list
            // under "labels".
            for (int i = 0; i < labels.length(); i++) {
                JSONObject word = labels.optJSONObject(i);
                if (word != null) {
                    ConcernWord concernWord = new ConcernWord();
                    concernWord.word = word.optString("word");
                    concernWord.openUrl = word.optString("open_url");
                    words.add(concernWord);
                }
            }
            headerSections.put("labels", words);
        }
        JSONArray news = data.optJSONArray("related_news");
        if (news != null) {
            List<RelatedItem> items = new ArrayList<RelatedItem>();
            for (int i = 0; i < news.length(); i++) {
                JSONObject json = news.optJSONObject(i);
                if (json != null) {
                    items.add(RelatedItem.fromJson(json));
                }
            }
            // relatedNews and the "related_news" section hold the same list.
            relatedNews = items;
            headerSections.put("related_news", items);
        }
        JSONObject card = data.optJSONObject("card_ad");
        if (card != null) {
            CardAd cardAd = new CardAd();
            cardAd.parse(card);
            adModel = cardAd;
        }

        // Entries that are not objects are dropped from each list.
        relatedArticles = parseArticles(data.optJSONArray("related_articles"));
        latestArticles = parseArticles(data.optJSONArray("latest_articles"));
        recommendList = parseArticles(data.optJSONArray("recommend_gallery"));
        // Unlike answerInfo, these optional objects are assigned only when present, so an answer
        // without them keeps the values of an earlier parse.
        JSONObject link = data.optJSONObject("link_share");
        if (link != null) {
            linkShareInfo = new LinkShareInfo();
            linkShareInfo.parseJson(link);
        }
        JSONObject section = data.optJSONObject("section_link");
        if (section != null) {
            sectionLink = new SectionLink();
            sectionLink.title = section.optString("title");
            sectionLink.url = section.optString("url");
            sectionLink.browserTitle = section.optString("browser_title");
        }
        JSONObject titleBar = data.optJSONObject("title_bar_ad");
        if (titleBar != null) {
            titleBarAd = new ImageSizeCard();
            titleBarAd.parseJson(titleBar);
        }
        JSONObject embedded = data.optJSONObject("embedded_ad");
        if (embedded != null) {
            embedAd = new PictureCard();
            embedAd.parseJson(embedded);
            embeddedAd = embedAd;
        }
        JSONObject extendLink = data.optJSONObject("video_extend_link");
        if (extendLink != null) {
            videoExtendLink = new VideoExtendLink(extendLink);
        }
        // Related videos, partner app, albums, comments and the video page's ads are read only
        // when full is set.
        if (full) {
            parseRelatedVideos(data);
        }
    }

    private void parseRelatedVideos(JSONObject data) {
        relatedTitle = data.optString("related_title", null);
        relatedCount = data.optInt("related_count");
        relatedStartIndex = relatedCount;
        coverTitle = data.optString("cover_title", null);
        coverImage = ImageInfo.fromJson(data.optJSONObject("cover_image"), false);
        JSONArray related = data.optJSONArray("related_video");
        if (related != null) {
            for (int i = 0; i < related.length(); i++) {
                JSONObject json = related.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                // 0 and 2 are articles, 3 a video, anything else an album header.
                ItemHolder holder = new ItemHolder(json.optInt("item_type"));
                holder.title = json.optString("title");
                holder.tag = json.optString("tag");
                JSONObject item = json.optJSONObject("item");
                if (item != null) {
                    // The article's identity comes from the nested "item" object's group_id,
                    // item_id and aggr_type, all 0 when missing, before parseJson reads the rest.
                    Article article = new Article(item.optLong("group_id"), item.optLong("item_id"), item.optInt("aggr_type"));
                    article.parseJson(item);
                    holder.item = article;
                }
                JSONObject header = json.optJSONObject("album");
                if (header != null) {
                    holder.header = new ArticleSummary();
                    holder.header.parseJson(header);
                    // Assigned after parseJson, so the album's "group_id" is the value kept.
                    holder.header.groupId = header.optLong("group_id");
                }
                // The holder is added even when it has neither an item nor an album.
                relatedItems.add(holder);
            }
        }
        JSONObject partner = data.optJSONObject("third_video_partner");
        if (partner != null) {
            thirdVideoPartner = new ThirdVideoPartnerData();
            thirdVideoPartner.packageName = partner.optString("package_name");
            thirdVideoPartner.androidOpenUrl = partner.optString("android_open_url");
            thirdVideoPartner.androidDownloadUrl = partner.optString("android_download_url");
            thirdVideoPartner.inBannerOpenImgUrl = partner.optString("in_banner_open_img_url");
            thirdVideoPartner.inBannerDownloadImgUrl = partner.optString("in_banner_download_img_url");
            thirdVideoPartner.belowBannerOpenImgUrl = partner.optString("below_banner_open_img_url");
            thirdVideoPartner.belowBannerDownloadImgUrl = partner.optString("below_banner_download_img_url");
        }
        JSONArray albumList = data.optJSONArray("albums");
        if (albumList != null) {
            for (int i = 0; i < albumList.length(); i++) {
                JSONObject json = albumList.optJSONObject(i);
                if (json != null) {
                    ArticleSummary album = new ArticleSummary();
                    album.parseJson(json);
                    album.groupId = json.optLong("group_id");
                    albums.add(album);
                }
            }
        }
        JSONArray comments = data.optJSONArray("comments");
        if (comments != null) {
            // A new list on each full parse; a record whose parseJson throws is left out and the
            // loop goes on with the next.
            actionRecords = new ArrayList<ActionRecord>();
            for (int i = 0; i < comments.length(); i++) {
                JSONObject json = comments.optJSONObject(i);
                if (json != null) {
                    ActionRecord record = new ActionRecord();
                    try {
                        record.parseJson(json);
                        actionRecords.add(record);
                    } catch (Exception e) {
                    }
                }
            }
        }
        JSONObject cards = data.optJSONObject("video_ad");
        if (cards != null) {
            // The option and card models come from the video page's "video_ad" object, not from
            // the article's "ad" object.
            cardInfo = new CardInfo();
            cardInfo.parse(cards);
            appCardModel = parseAd(cards.optJSONObject("app_model"));
            callCardModel = parseAd(cards.optJSONObject("call_model"));
            showOptionOne = parseAd(cards.optJSONObject("option_one"));
            showOptionTwo = parseAd(cards.optJSONObject("option_two"));
            showOptionThree = parseAd(cards.optJSONObject("option_three"));
        }
    }

    private static MediaAccount parseMedia(JSONObject json) {
        return json != null ? MediaAccount.parse(json) : null;
    }

    /**
     * Package-visible so the nested card classes reuse it; the subtype is read first because
     * VideoArticle takes it in its constructor. Null in gives null out.
     */
    static VideoArticle parseAd(JSONObject json) {
        if (json == null) {
            return null;
        }
        VideoArticle ad = new VideoArticle(json.optInt("display_subtype"));
        ad.parseJson(json);
        return ad;
    }

    /**
     * Builds each Article from group_id, item_id and aggr_type, 0 when missing, before parseJson
     * fills the rest.
     */
    private static List<Article> parseArticles(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<Article> list = new ArrayList<Article>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                Article article = new Article(json.optLong("group_id"), json.optLong("item_id"), json.optInt("aggr_type"));
                article.parseJson(json);
                list.add(article);
            }
        }
        return list;
    }

    /**
     * The ad cards under an article.
     */
    public static class AdCards {
        public VideoArticle downloadAd;
        public VideoAdCard brandCard;
        public CallAdCard callCard;
        public ImageSizeCard textCard;
        public SingleImageCard mixedCard;
        public WebCard articleCard;
        public ImageGroupCard miscCard;

        /**
         * Each card is built only when its key holds an object, otherwise its field stays null;
         * downloadAd is null when "app" is missing.
         */
        void parse(JSONObject json) {
            downloadAd = parseAd(json.optJSONObject("app"));
            JSONObject object;
            if ((object = json.optJSONObject("brand")) != null) {
                brandCard = new VideoAdCard();
                brandCard.parseJson(object);
            }
            if ((object = json.optJSONObject("call")) != null) {
                callCard = new CallAdCard();
                callCard.parseJson(object);
            }
            if ((object = json.optJSONObject("text")) != null) {
                textCard = new ImageSizeCard();
                textCard.parseJson(object);
            }
            if ((object = json.optJSONObject("mixed")) != null) {
                mixedCard = new SingleImageCard();
                mixedCard.parseJson(object);
            }
            if ((object = json.optJSONObject("article")) != null) {
                articleCard = new WebCard();
                articleCard.parseJson(object);
            }
            if ((object = json.optJSONObject("misc")) != null) {
                miscCard = new ImageGroupCard();
                miscCard.parseJson(object);
            }
        }
    }

    /**
     * The ad cards of a video page.
     */
    public static class CardInfo {
        public VideoArticle appAd;
        public AppAdCard appCard;
        public CallAdCard callCard;
        public AppAdCard imageTextCard;
        public AppAdCard infoCard;
        public WebCard extraCard;

        /**
         * "app_card", "image_text" and "info" all parse into AppAdCard, whose card_type then picks
         * the view.
         */
        void parse(JSONObject json) {
            appAd = parseAd(json.optJSONObject("app"));
            JSONObject object;
            if ((object = json.optJSONObject("app_card")) != null) {
                appCard = new AppAdCard();
                appCard.parseJson(object);
            }
            if ((object = json.optJSONObject("call")) != null) {
                callCard = new CallAdCard();
                callCard.parseJson(object);
            }
            if ((object = json.optJSONObject("image_text")) != null) {
                imageTextCard = new AppAdCard();
                imageTextCard.parseJson(object);
            }
            if ((object = json.optJSONObject("info")) != null) {
                infoCard = new AppAdCard();
                infoCard.parseJson(object);
            }
            if ((object = json.optJSONObject("extra")) != null) {
                extraCard = new WebCard();
                extraCard.parseJson(object);
            }
        }
    }

    /**
     * An article ad shown as a card: its picture, texts and the app url it opens.
     */
    public static class CardAd {
        public long adId;
        public String appUrl;
        public String imageUrl;
        public int imageWidth;
        public int imageHeight;
        public String title;
        public String content;
        public String logExtra;

        /**
         * optString without a fallback gives the empty string, and optInt and optLong give 0, for
         * missing keys.
         */
        void parse(JSONObject json) {
            adId = json.optLong("id");
            appUrl = json.optString("app_url");
            imageUrl = json.optString("image_url");
            imageWidth = json.optInt("image_width");
            imageHeight = json.optInt("image_height");
            title = json.optString("title");
            content = json.optString("content");
            logExtra = json.optString("log_extra");
        }
    }

    /**
     * Filled only by parseFrom from "like_and_rewards"; the url fields are empty strings when
     * their keys are missing.
     */
    public static class LikeAndRewards {
        public boolean liked;
        public int likeNum;
        public String rewardsUrl;
        public String rewardUsersUrl;
    }

    /**
     * One concern word and the url it opens, built from an entry of "labels".
     */
    public static class ConcernWord {
        public String word;
        public String openUrl;
    }

    /**
     * A related news row: its title, an optional coloured tag, and where it leads.
     */
    public static class RelatedItem {
        public long groupId;
        public String title;
        public String openUrl;
        public String tagText;
        public String tagNormalColor;
        public String tagSelectedColor;
        public String impressionId;

        static RelatedItem fromJson(JSONObject json) {
            RelatedItem item = new RelatedItem();
            item.groupId = json.optLong("group_id");
            item.title = json.optString("title");
            item.openUrl = json.optString("open_url");
            item.tagText = json.optString("tag_text");
            item.tagNormalColor = json.optString("tag_normal_color");
            item.tagSelectedColor = json.optString("tag_selected_color");
            // The impression id is the group id as text, e.g. 6001 gives "6001" and a missing
            // group_id gives "0".
            item.impressionId = String.valueOf(item.groupId);
            return item;
        }
    }

    public static class SectionLink {
        public String title;
        public String url;
        public String browserTitle;
    }

    /**
     * A landing page linked under a video: shown in place or in its own screen (openNewPage).
     */
    public static class VideoExtendLink implements Parcelable {
        public static final Creator<VideoExtendLink> CREATOR = new VideoExtendLinkCreator();

        public long id;
        public String url;
        public String title;
        public String wapTitle;
        public boolean openNewPage;

        /**
         * Missing keys leave 0 or the empty string; openNewPage is true only when "open_new_page"
         * is above 0.
         */
        VideoExtendLink(JSONObject json) {
            id = json.optLong("id");
            url = json.optString("url");
            title = json.optString("title");
            wapTitle = json.optString("wap_title");
            openNewPage = json.optInt("open_new_page") > 0;
        }

        /**
         * Reads in exactly the order writeToParcel writes: a long, three strings, an int; changing
         * one side without the other shifts every later field.
         */
        VideoExtendLink(Parcel in) {
            id = in.readLong();
            url = in.readString();
            title = in.readString();
            wapTitle = in.readString();
            openNewPage = in.readInt() > 0;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(url);
            dest.writeString(title);
            dest.writeString(wapTitle);
            // The boolean travels as 1 or 0 and is read back as true only when above 0.
            dest.writeInt(openNewPage ? 1 : 0);
        }
    }
}
