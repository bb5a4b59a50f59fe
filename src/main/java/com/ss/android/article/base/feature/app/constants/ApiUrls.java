/*
 * Builds every server endpoint URL once, at class load, by joining one of three host constants
 * with a fixed path. It also holds list page sizes and four-entry font size tables. The apiUrl,
 * subApiUrl and altApiUrl helpers are plain string concatenation, so each constant below is its
 * host followed by its path exactly as written. These initializers can call the helpers even
 * though the host fields are declared separately, because the hosts are compile-time constant
 * strings and are already set when the static initializers run.
 */
package com.ss.android.article.base.feature.app.constants;

import com.ss.android.newmedia.ApiConstants;

/**
 * The urls of different api.
 */
public class ApiUrls extends ApiConstants {

    private static final String API_HOST = "http://api.newsapp.example";
    private static final String SUB_API_HOST = "http://sub.newsapp.example";
    private static final String ALT_API_HOST = "http://api.feed.example";

    /**
     * No separator is added: the path must start with "/", and any trailing slash or query is the
     * caller's.
     */
    public static String apiUrl(String path) {
        return API_HOST + path;
    }

    public static String subApiUrl(String path) {
        return SUB_API_HOST + path;
    }

    public static String altApiUrl(String path) {
        return ALT_API_HOST + path;
    }

    /**
     * For albumId "42" this gives API_HOST + "/video_api/album/?album_id=42". The id is appended
     * as given, with no encoding.
     */
    public static String getAlbumUrl(String albumId) {
        return apiUrl("/video_api/album/") + "?album_id=" + albumId;
    }

    /**
     * Built on SUB_API_HOST; the constants that follow use API_HOST unless they call subApiUrl or
     * altApiUrl.
     */
    public static final String articleHelpUrl = subApiUrl("/2/wap/article_help/");
    public static final String articleStatsUrl = apiUrl("/2/article/get_stats/");
    public static final String essayStatsUrl = apiUrl("/2/essay/get_stats/");
    public static final String imageStatsUrl = apiUrl("/2/image/get_stats/");
    public static final String categoryLightUrl = apiUrl("/category/get_light/1/");
    /**
     * The version segment is part of the fixed path, so a different version needs a new constant
     * rather than a parameter.
     */
    public static final String articleStreamUrl = apiUrl("/2/article/v46/stream/");
    public static final String articleRefreshTipUrl = apiUrl("/2/article/v46/refresh_tip/");
    public static final String articleInformationV14Url = apiUrl("/2/article/information/v14/");
    public static final String articleInformationV16Url = apiUrl("/2/article/information/v16/");
    /**
     * Unlike most paths here, this one has no trailing slash; concatenation keeps each path
     * exactly as typed.
     */
    public static final String wendaAnswerInformationUrl = apiUrl("/wenda/v1/answer/information");

    public static final String entryListUrl = apiUrl("/entry/list/v1/");
    public static final String entryActionUrl = apiUrl("/entry/action/v1/");
    public static final String entrySubscriptionListUrl = apiUrl("/entry/subscription_list/v1/");
    public static final String entryProfileUrl = apiUrl("/entry/profile/v1/");

    /**
     * PGC 订阅关注模块接口
     */
    public final static String pgcSubscribeIndexUrl = apiUrl("/2/pgc/subscribe_index/");

    public static final String entityLikeListUrl = apiUrl("/api/2/wap/entity_like_list/");
    public static final String entityLikeUrl = apiUrl("/api/2/wap/entity_like/");
    public static final String videoPgcUrl = apiUrl("/video_api/get_video_pgc/");

    /**
     * 话题模块接口
     */
    public static final String forumInfoUrl = apiUrl("/forum/info/v2/");
    public static final String forumFeedUrl = apiUrl("/forum/feed/");
    public static final String forumFollowUrl = apiUrl("/forum/follow/");
    public static final String forumUnfollowUrl = apiUrl("/forum/unfollow/");
    public static final String forumFollowForumsUrl = apiUrl("/forum/follow_forums/");
    public static final String forumUserForumsUrl = apiUrl("/forum/user_forums/");
    public static final String forumMoreUrl = apiUrl("/forum/more/v1/");

    /**
     * 视频地址接口
     */
    @Deprecated
    public static final String movieVideoUrl = apiUrl("/vertical/movie/1/video/get_mov_video");

    /**
     * 推荐圈子的接口
     */
    public static final String recommendForumUrl = apiUrl("/ttdiscuss/comment/recommendforum/");

    /**
     * wap mall interface
     */
    public static final String wapMallUrl = apiUrl("/2/wap/mall/");

    public static final String hotWordsUrl = apiUrl("/2/article/hot_words/");
    public static final String articleItemActionUrl = apiUrl("/2/article/item_action/");

    public static final String relationSearchUrl = apiUrl("/2/relation/search/");

    /**
     * 搜索相关接口
     */
    public static final String articleSearchSuggestUrl = apiUrl("/2/article/search_sug/");
    /**
     * A format string rather than a finished URL. Callers pass the "from" value as the first
     * argument and the keyword as the second, for example through String.format, and any escaping
     * of the keyword is left to them.
     */
    public static final String searchUrlFormat = altApiUrl("/api/2/wap/search/?from=%1$s&keyword=%2$s");

    public static final String authRedirectUrl = subApiUrl("/2/auth/redirect/");

    public static final String pgcArticlesUrl = subApiUrl("/2/pgc/articles/");
    public static final String pgcProfileUrl = subApiUrl("/2/pgc/profile/");
    public static final String pgcLikeUrl = subApiUrl("/2/pgc/like/");
    public static final String pgcUnlikeUrl = subApiUrl("/2/pgc/unlike/");
    /**
     * The query value for "next" is embedded in the path as a literal, so the result holds two
     * hosts: SUB_API_HOST in front and the one inside the query.
     */
    public static final String authRedirectMpUrl = subApiUrl("/2/auth/redirect/?next=http://media"
            + ".example/");
    public static final String pgcLikeListUrl = subApiUrl("/2/pgc/like_list/");
    public static final String pgcShareMediaAccountUrl = subApiUrl("/2/pgc/share_media_account/");
    /**
     * Also a format string; %1$d expects an integer, so formatting it with a String argument
     * throws an IllegalFormatConversionException.
     */
    public static final String pgcFormat = apiUrl("/pgc/m%1$d/");

    /**
     * The entries from here to CATEGORY_URL mix both hosts line by line, so check which helper
     * each one calls before moving a path.
     */
    public static final String allDetailUrl = subApiUrl("/2/all/detail/");
    public static final String dataActionUsersUrl = subApiUrl("/2/data/action_users/");
    public static final String appActivityUrl = apiUrl("/service/1/app_activity/");
    public static final String wapActivityUrl = subApiUrl("/2/wap/activity/");
    public static final String articleExtensionsUrl = apiUrl("/2/article/extensions/v3/");
    public static final String dongtaiMsgListUrl = apiUrl("/dongtai/msg/list/v2/");
    public static final String dongtaiNotificationListUrl = apiUrl("/dongtai/notification/list/");
    public static final String dongtaiDetailUrl = apiUrl("/dongtai/detail/v7/");
    public static final String dongtaiDiggActionUrl = apiUrl("/dongtai/digg/action/");
    public static final String dongtaiCommentActionUrl = apiUrl("/dongtai/comment/action/");
    public static final String dongtaiCommentListUrl = apiUrl("/dongtai/comment/list/v3/");
    public static final String dongtaiCommentDiggUrl = apiUrl("/dongtai/comment/digg/");
    public static final String dongtaiDeleteUrl = apiUrl("/dongtai/delete/");
    public static final String dongtaiCommentDeleteUrl = apiUrl("/dongtai/comment/delete/");
    public static final String dongtaiGroupCommentDeleteUrl = apiUrl("/dongtai/group_comment/delete/");
    public static final String adDislikeUrl = subApiUrl("/2/ad/action/dislike/v1/");
    public static final String adUndislikeUrl = subApiUrl("/2/ad/action/undislike/v1/");
    public static final String articleReadPositionUrl = apiUrl("/article/read_position/v1/");
    public static final String userFriendsUrl = apiUrl("/user/friends/");
    public static final String openPushSettingsHintUrl = apiUrl("/hint_info/open_push_settings/v1/");
    public static final String discoverPageUrl = apiUrl("/discover/wap/discover_page/");
    public static final String relatedVideoUrl = apiUrl("/video_api/related/v1/");
    public static final String categorySortUrl = apiUrl("/article/category/sort/v1/");
    public static final String categoryGroupPageUrl = apiUrl("/article/category/group_page/v1/");
    public static final String CATEGORY_URL = apiUrl("/article/category/list/v1/");


    public static final String refreshAdUrl = apiUrl("/service/1/refresh_ad/");
    public static final String feedbackListUrl = apiUrl("/feedback/wap_list_feedback/");
    public static final String feedbackReportUserUrl = apiUrl("/feedback/wap_list_report_user/");

    public static final String userWapProfileUrl = apiUrl("/2/user/wap_profile/");
    public static final String followUpdateTipsUrl = apiUrl("/follow/update/tips/");

    /**
     * Only these two and searchUrlFormat use ALT_API_HOST.
     */
    public static final String concernFollowListUrl = altApiUrl("/concern/v2/follow/list/");
    public static final String activityPushInfoUrl = altApiUrl("/activity/push/info/");

    public static final String activityPushImpressionUrl = apiUrl("/activity/push/impression/");
    public static final String activityPushClickUrl = apiUrl("/activity/push/click/");


    /**
     * Not final, so other code can change the page size at runtime and later reads see the new
     * value.
     */
    public static int listPageSize = 15;

    public static int listPageSizeLarge = 20;

    /**
     * Each table has four entries indexed from 0 to 3. final fixes only the array reference, so
     * the entries can still be overwritten.
     */
    public static final int[] fontSizeTable1 = new int[] {17, 15, 20, 24};
    public static final int[] fontSizeTable2 = new int[] {15, 15, 17, 20};
    public static final int[] fontSizeTable3 = new int[] {18, 16, 21, 25};

    public static final int[] fontSizeTable4 = new int[] {15, 13, 15, 16};
    public static final int[] fontSizeTable5 = new int[] {16, 14, 18, 20};
    public static final int[] fontSizeTable6 = new int[] {16, 12, 20, 25};

    public static final int[] fontSizeTable7 = new int[] {15, 12, 14, 15};
    public static final int[] fontSizeTable8 = new int[] {16, 14, 18, 20};
    public static final int[] fontSizeTable9 = new int[] {18, 16, 20, 22};

    public static final int[] fontSizeTable10 = new int[] {16, 14, 15, 17};
    public static final int[] fontSizeTable11 = new int[] {14, 12, 16, 19};
    public static final int[] fontSizeTable12 = new int[] {12, 10, 14, 17};

    public static final int[] fontSizeTable13 = new int[] {13, 11, 15, 18};
    public static final int[] fontSizeTable14 = new int[] {16, 14, 18, 21};
    public static final int[] fontSizeTable15 = new int[] {18, 16, 20, 23};

    /**
     * Like the other constants, these are fixed at class load; changing a host later would require
     * rebuilding them.
     */
    public final static String videoUrlsUrl = apiUrl("/video/urls/");
    public final static String videoPlayUrl = apiUrl("/video/play/");
}
