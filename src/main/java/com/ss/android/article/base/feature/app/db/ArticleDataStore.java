/*
 * Keeps the feed cache in one SQLite database, which DbHelper opens lazily, and getInstance hands
 * out a single shared instance. Every public method except beginCache is synchronized on that
 * instance and gets the writable database through db(). Multi-row writes run in a transaction, so
 * an exception partway through rolls back the whole batch. Articles are keyed by group id, item id
 * and aggregation type. A cell row only points at an article by that key and is rebuilt from the
 * article row when read, so writeCells stores the article together with its cell. Status, queued
 * actions, search history, accounts and subscription data sit in separate tables, each with its
 * own key.
 */
package com.ss.android.article.base.feature.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryObj;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.MediaAccount;
import com.ss.android.article.base.feature.subscribe.model.EntryGroup;
import com.ss.android.article.base.feature.subscribe.model.SubscribeEntry;
import com.ss.android.article.common.share.entry.EntryItem;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.item.ItemDelegate;
import com.ss.android.model.BaseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local cache of the feed: cells per category key, the articles they show, article details,
 * favorites, dislikes, impressions, the action queue, search history and pgc accounts, in one
 * SQLite database.
 */
public class ArticleDataStore extends BaseStore implements ItemDelegate {
    /**
     * Log tag for the warnings written when stored JSON fails to parse.
     */
    private static final String TAG = "ArticleDataStore";
    private static final String DB_NAME = "news_article.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases. The subscription
     * tables are created there with IF NOT EXISTS, so a version-1 file gains them and a new file
     * gets them through onCreate.
     */
    private static final int DB_VERSION = 2;

    /**
     * One article row can be shown by the cells of many category keys, since the cell table stores
     * only the article key.
     */
    static final String TABLE_ARTICLE = "v30_article";
    static final String TABLE_CELL = "v30_category_list";
    static final String TABLE_DETAIL = "v30_article_detail";
    static final String TABLE_STATUS = "v30_category_status";
    static final String TABLE_ACTION = "v30_item_action";
    static final String TABLE_SEARCH = "v30_search_history";
    static final String TABLE_ACCOUNT = "v30_pgc_account";
    static final String TABLE_ENTRY = "v30_entry";
    static final String TABLE_SUBSCRIBE = "v30_subscribe_list";
    static final String TABLE_ENTRY_GROUP = "v30_entry_group";
    static final String TABLE_META = "v30_meta";

    /**
     * readArticle reads these columns by position in exactly this order. Inserting or moving a
     * name here means changing the matching cursor index there too. impression_timestamp is a
     * table column but is not listed, so saveImpression writes it and readArticle does not read
     * it.
     */
    public static final String[] ARTICLE_COLUMNS = {
            "group_id", "item_id", "aggr_type", "behot_time", "title", "source", "url", "abstract",
            "publish_time", "article_type", "article_sub_type", "article_url", "article_alt_url", "display_url",
            "display_title", "preload_web", "group_flags", "group_type", "item_version", "open_url",
            "video_id", "video_duration", "image_list", "middle_image", "large_image_list", "comment", "extra",
            "share_url", "comment_count", "digg_count", "bury_count", "user_digg", "user_bury",
            "user_repin", "user_repin_time", "user_dislike", "read_timestamp", "ban_comment", "has_video"};

    /**
     * The three-column primary key is what the insert-or-replace writes conflict on. Saving an
     * article whose key is already stored overwrites the whole row, user flags included, with what
     * the Article object carries.
     */
    private static final String SQL_CREATE_ARTICLE = "CREATE TABLE " + TABLE_ARTICLE + " ("
            + "group_id INTEGER NOT NULL, item_id INTEGER NOT NULL, aggr_type INTEGER NOT NULL, "
            + "behot_time INTEGER, title TEXT, source TEXT, url TEXT, abstract TEXT, publish_time INTEGER, "
            + "article_type INTEGER, article_sub_type INTEGER, article_url TEXT, article_alt_url TEXT, "
            + "display_url TEXT, display_title TEXT, preload_web INTEGER, group_flags INTEGER, group_type INTEGER, "
            + "item_version INTEGER, open_url TEXT, video_id TEXT, video_duration INTEGER, image_list TEXT, "
            + "middle_image TEXT, large_image_list TEXT, comment TEXT, extra TEXT, share_url TEXT, "
            + "comment_count INTEGER, digg_count INTEGER, bury_count INTEGER, user_digg INTEGER, "
            + "user_bury INTEGER, user_repin INTEGER, user_repin_time INTEGER, user_dislike INTEGER, "
            + "read_timestamp INTEGER, ban_comment INTEGER, has_video INTEGER, impression_timestamp INTEGER, "
            + "PRIMARY KEY (group_id, item_id, aggr_type))";
    // one row per cell of a category key; cell_data is the cell's extraData, from which
    // CellRef rebuilds it
    private static final String SQL_CREATE_CELL = "CREATE TABLE " + TABLE_CELL + " ("
            + "category TEXT NOT NULL, cell_key TEXT NOT NULL, cell_type INTEGER, behot_time INTEGER, "
            + "cursor INTEGER, group_id INTEGER, item_id INTEGER, aggr_type INTEGER, cell_data TEXT, "
            + "cache_time INTEGER, PRIMARY KEY (category, cell_key))";
    /**
     * fetch_time is in milliseconds and max_age in seconds. getArticleDetail multiplies max_age by
     * 1000 before it compares the two.
     */
    private static final String SQL_CREATE_DETAIL = "CREATE TABLE " + TABLE_DETAIL + " ("
            + "group_id INTEGER NOT NULL, item_id INTEGER NOT NULL, aggr_type INTEGER NOT NULL, content TEXT, "
            + "image_detail TEXT, thumb_image TEXT, etag TEXT, fetch_time INTEGER, max_age INTEGER, "
            + "PRIMARY KEY (group_id, item_id, aggr_type))";
    /**
     * refer separates the two kinds of key: 1 for a category name and 2 for a concern id written
     * as text. The same string can therefore hold a row of each kind.
     */
    private static final String SQL_CREATE_STATUS = "CREATE TABLE " + TABLE_STATUS + " ("
            + "key TEXT NOT NULL, refer INTEGER NOT NULL, et_status INTEGER, post_hint TEXT, concern TEXT, "
            + "PRIMARY KEY (key, refer))";
    /**
     * There is one row per action and key. Inserting the same pair again replaces its extra and
     * time, so a repeated action stays queued once.
     */
    private static final String SQL_CREATE_ACTION = "CREATE TABLE " + TABLE_ACTION + " ("
            + "action INTEGER NOT NULL, key TEXT NOT NULL, extra TEXT, time INTEGER, PRIMARY KEY (action, key))";
    /**
     * Adding a keyword that is already there replaces its row with the new time, which moves it up
     * in getSearchHistory's newest-first order.
     */
    private static final String SQL_CREATE_SEARCH = "CREATE TABLE " + TABLE_SEARCH + " ("
            + "type INTEGER NOT NULL, keyword TEXT NOT NULL, time INTEGER, PRIMARY KEY (type, keyword))";
    /**
     * position holds the list order that saveAccounts assigns, and loadAccounts sorts by it.
     */
    private static final String SQL_CREATE_ACCOUNT = "CREATE TABLE " + TABLE_ACCOUNT + " ("
            + "media_id INTEGER PRIMARY KEY, name TEXT, avatar_url TEXT, open_url TEXT, description TEXT, "
            + "user_verified INTEGER, position INTEGER)";

    // subscriptions: the entries (media accounts) with their subscribed flag, the "my subscriptions"
    // cards in order, the directory's groups per login state, and values such as the list version
    private static final String[] SQL_CREATE_SUBSCRIBE = {
            "CREATE TABLE IF NOT EXISTS " + TABLE_ENTRY + " (id INTEGER PRIMARY KEY, data TEXT, subscribed INTEGER)",
            "CREATE TABLE IF NOT EXISTS " + TABLE_SUBSCRIBE + " (entry_id INTEGER PRIMARY KEY, position INTEGER, "
                    + "description TEXT, unread_count INTEGER, marked_new INTEGER, update_time INTEGER)",
            "CREATE TABLE IF NOT EXISTS " + TABLE_ENTRY_GROUP + " (logged_in INTEGER NOT NULL, position INTEGER NOT NULL, "
                    + "group_id INTEGER, name TEXT, entry_ids TEXT, PRIMARY KEY (logged_in, position))",
            "CREATE TABLE IF NOT EXISTS " + TABLE_META + " (key TEXT PRIMARY KEY, value TEXT)"};

    /**
     * The placeholders must be filled in the order group id, item id, aggregation type, which is
     * the order both keyArgs overloads produce.
     */
    private static final String ARTICLE_KEY = "group_id = ? AND item_id = ? AND aggr_type = ?";

    /**
     * Guarded by the class lock that synchronized getInstance takes.
     */
    private static ArticleDataStore sInstance;

    private final DbHelper dbHelper;
    /**
     * queryArticle takes its table name and column list from this adapter, which is built around
     * this store.
     */
    private final ArticleStoreAdapter articleTable;

    /**
     * Private so that instances only come from getInstance.
     */
    private ArticleDataStore(Context context) {
        super(context);
        dbHelper = new DbHelper(context);
        articleTable = new ArticleStoreAdapter(this);
    }

    /**
     * Holds on to the application context so the shared store does not keep a shorter-lived
     * context alive. If no instance exists yet and context is null, this returns null. Once an
     * instance exists, the argument is ignored.
     */
    public static synchronized ArticleDataStore getInstance(Context context) {
        if (sInstance == null && context != null) {
            sInstance = new ArticleDataStore(context.getApplicationContext());
        }
        return sInstance;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * Creates the seven core tables, then runs onUpgrade from 1. A new database therefore gets
         * the subscription tables through the same statements as an upgraded one.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_ARTICLE);
            db.execSQL(SQL_CREATE_CELL);
            db.execSQL(SQL_CREATE_DETAIL);
            db.execSQL(SQL_CREATE_STATUS);
            db.execSQL(SQL_CREATE_ACTION);
            db.execSQL(SQL_CREATE_SEARCH);
            db.execSQL(SQL_CREATE_ACCOUNT);
            onUpgrade(db, 1, DB_VERSION);
        }

        /**
         * Ignores both version numbers and runs every subscription CREATE statement. IF NOT EXISTS
         * leaves existing tables and their rows alone, and the core tables are not touched here.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (String sql : SQL_CREATE_SUBSCRIBE) {
                db.execSQL(sql);
            }
        }
    }

    /**
     * SQLiteOpenHelper caches the opened database, so repeated calls return the same object. The
     * first call may create or upgrade the file, which makes it the slow call and the one that can
     * throw.
     */
    private SQLiteDatabase db() {
        return dbHelper.getWritableDatabase();
    }

    /**
     * Values come out in ARTICLE_KEY's placeholder order, as decimal strings.
     */
    private static String[] keyArgs(BaseItem item) {
        return new String[]{String.valueOf(item.groupId), String.valueOf(item.itemId), String.valueOf(item.aggrType)};
    }

    private static String[] keyArgs(long groupId, long itemId, int aggrType) {
        return new String[]{String.valueOf(groupId), String.valueOf(itemId), String.valueOf(aggrType)};
    }

    // ---- articles

    private static ContentValues articleValues(Article article) {
        // Runs before any field is copied, so whatever it changes on the article, such as
        // extraJson, is part of the stored row.
        article.appendExtraData();
        ContentValues values = new ContentValues();
        values.put("group_id", article.groupId);
        values.put("item_id", article.itemId);
        values.put("aggr_type", article.aggrType);
        values.put("behot_time", article.behotTime);
        values.put("title", article.title);
        values.put("source", article.source);
        values.put("url", article.url);
        values.put("abstract", article.abstractText);
        values.put("publish_time", article.publishTime);
        values.put("article_type", article.articleType);
        values.put("article_sub_type", article.articleSubType);
        values.put("article_url", article.articleUrl);
        values.put("article_alt_url", article.articleAltUrl);
        values.put("display_url", article.displayUrl);
        values.put("display_title", article.displayTitle);
        values.put("preload_web", article.preloadWeb);
        values.put("group_flags", article.groupFlags);
        values.put("group_type", article.groupType);
        values.put("item_version", article.itemVersion);
        values.put("open_url", article.openUrl);
        values.put("video_id", article.videoId);
        values.put("video_duration", article.videoDuration);
        values.put("image_list", article.imageListJson);
        values.put("middle_image", article.middleImageJson);
        values.put("large_image_list", article.largeImageJson);
        values.put("comment", article.commentJson);
        values.put("extra", article.extraJson);
        values.put("share_url", article.shareUrl);
        values.put("comment_count", article.commentCount);
        values.put("digg_count", article.diggCount);
        values.put("bury_count", article.buryCount);
        // Booleans are stored as 1 or 0. readArticle treats any value above zero as true.
        values.put("user_digg", article.userDigg ? 1 : 0);
        values.put("user_bury", article.userBury ? 1 : 0);
        values.put("user_repin", article.userRepin ? 1 : 0);
        values.put("user_repin_time", article.userRepinTime);
        values.put("user_dislike", article.userDislike ? 1 : 0);
        values.put("read_timestamp", article.readTimestamp);
        values.put("ban_comment", article.banComment ? 1 : 0);
        values.put("has_video", article.hasVideo ? 1 : 0);
        return values;
    }

    /**
     * Reads a row of ARTICLE_COLUMNS, in that order.
     */
    public Article readArticle(Cursor cursor) {
        // Columns 0 to 2 are the article key, which goes to the constructor.
        Article article = new Article(cursor.getLong(0), cursor.getLong(1), cursor.getInt(2));
        article.behotTime = cursor.getLong(3);
        article.title = cursor.getString(4);
        article.source = cursor.getString(5);
        article.url = cursor.getString(6);
        article.abstractText = cursor.getString(7);
        article.publishTime = cursor.getLong(8);
        article.articleType = cursor.getInt(9);
        article.articleSubType = cursor.getInt(10);
        article.articleUrl = cursor.getString(11);
        article.articleAltUrl = cursor.getString(12);
        article.displayUrl = cursor.getString(13);
        article.displayTitle = cursor.getString(14);
        article.preloadWeb = cursor.getInt(15);
        article.groupFlags = cursor.getInt(16);
        article.groupType = cursor.getInt(17);
        article.itemVersion = cursor.getLong(18);
        article.openUrl = cursor.getString(19);
        article.videoId = cursor.getString(20);
        article.videoDuration = cursor.getInt(21);
        // All the JSON columns parse inside one try. If image_list is malformed, middle_image,
        // large_image_list and comment are skipped, but extra, the counts and the flags below are
        // still read.
        try {
            String imageList = cursor.getString(22);
            if (!StringUtils.isEmpty(imageList)) {
                article.parseImageList(new JSONArray(imageList));
            }
            String middleImage = cursor.getString(23);
            if (!StringUtils.isEmpty(middleImage)) {
                article.middleImage = ImageInfo.fromJson(new JSONObject(middleImage), false);
                article.middleImageJson = middleImage;
            }
            String largeImage = cursor.getString(24);
            if (!StringUtils.isEmpty(largeImage)) {
                JSONArray array = new JSONArray(largeImage);
                // Only the first large image is kept. An empty array leaves both largeImage and
                // largeImageJson unset.
                if (array.length() > 0) {
                    article.largeImage = ImageInfo.fromJson(array.getJSONObject(0), true);
                    article.largeImageJson = largeImage;
                }
            }
            String comment = cursor.getString(25);
            if (!StringUtils.isEmpty(comment)) {
                article.parseCommentObject(new JSONObject(comment));
                article.commentJson = comment;
            }
        } catch (JSONException e) {
            Logger.w(TAG, "bad article json " + e);
        }
        // Read outside the JSON block, so extra is restored even when the image or comment JSON
        // above fails.
        article.extraJson = cursor.getString(26);
        article.parseExtraData();
        article.shareUrl = cursor.getString(27);
        article.commentCount = cursor.getInt(28);
        article.diggCount = cursor.getInt(29);
        article.buryCount = cursor.getInt(30);
        article.userDigg = cursor.getInt(31) > 0;
        article.userBury = cursor.getInt(32) > 0;
        article.userRepin = cursor.getInt(33) > 0;
        article.userRepinTime = cursor.getLong(34);
        article.userDislike = cursor.getInt(35) > 0;
        article.readTimestamp = cursor.getLong(36);
        article.banComment = cursor.getInt(37) > 0;
        article.hasVideo = cursor.getInt(38) > 0;
        return article;
    }

    /**
     * Returns the first matching row or null. The finally block closes the cursor even if
     * readArticle throws.
     */
    private Article queryArticle(SQLiteDatabase db, long groupId, long itemId, int aggrType) {
        Cursor cursor = db.query(articleTable.getTableName(), articleTable.getColumns(), ARTICLE_KEY,
                keyArgs(groupId, itemId, aggrType), null, null, null);
        try {
            return cursor.moveToFirst() ? readArticle(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * REPLACE deletes the conflicting row and inserts a new one. Columns that articleValues does
     * not set, such as impression_timestamp, therefore come back empty after a rewrite.
     */
    private void writeArticle(SQLiteDatabase db, Article article) {
        db.insertWithOnConflict(TABLE_ARTICLE, null, articleValues(article), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * A single insert-or-replace, with no transaction around it.
     */
    public synchronized void saveArticle(Article article) {
        if (article == null) {
            return;
        }
        writeArticle(db(), article);
    }

    /**
     * The whole batch goes in one transaction, and null elements are skipped. An empty or null
     * list returns before the database is opened.
     */
    public synchronized void saveArticles(List<Article> articles) {
        if (articles == null || articles.isEmpty()) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Article article : articles) {
                if (article != null) {
                    writeArticle(db, article);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Rewrites a stored article; one that is not stored stays out.
     */
    public synchronized void updateArticle(Article article) {
        if (article == null) {
            return;
        }
        // An update matches nothing when the key is not stored, so this never adds a row.
        db().update(TABLE_ARTICLE, articleValues(article), ARTICLE_KEY, keyArgs(article));
    }

    /**
     * Reads and parses the whole row just to test whether it exists. A null article counts as
     * absent.
     */
    public synchronized boolean containsArticle(Article article) {
        return article != null && queryArticle(db(), article.groupId, article.itemId, article.aggrType) != null;
    }

    public synchronized List<Article> getArticlesByGroupId(long groupId) {
        List<Article> articles = new ArrayList<>();
        Cursor cursor = db().query(TABLE_ARTICLE, ARTICLE_COLUMNS, "group_id = ?",
                new String[]{String.valueOf(groupId)}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                articles.add(readArticle(cursor));
            }
        } finally {
            cursor.close();
        }
        return articles;
    }

    /**
     * The result is a fresh Article built from the stored row, not the passed item, or null when
     * that key is not stored.
     */
    public synchronized BaseItem queryItem(BaseItem item) {
        if (item == null) {
            return null;
        }
        return queryArticle(db(), item.groupId, item.itemId, item.aggrType);
    }

    /**
     * Only Article instances are written. Any other BaseItem is ignored.
     */
    public synchronized void updateItem(BaseItem item) {
        if (item instanceof Article) {
            updateArticle((Article) item);
        }
    }

    /**
     * Removes the item, its detail and every cell that shows it.
     */
    public synchronized void deleteItem(BaseItem item) {
        if (item == null) {
            return;
        }
        SQLiteDatabase db = db();
        db.delete(TABLE_ARTICLE, ARTICLE_KEY, keyArgs(item));
        db.delete(TABLE_DETAIL, ARTICLE_KEY, keyArgs(item));
        // Limited to cell_type 0 because only article cells fill group_id, item_id and aggr_type
        // (see cellValues). Other cells leave those columns empty.
        db.delete(TABLE_CELL, "cell_type = 0 AND " + ARTICLE_KEY, keyArgs(item));
    }

    /**
     * Touches only impression_timestamp. If the article is not stored, nothing is written.
     */
    public synchronized void saveImpression(Article article) {
        if (article == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("impression_timestamp", article.impressionTimestamp);
        db().update(TABLE_ARTICLE, values, ARTICLE_KEY, keyArgs(article));
    }

    /**
     * Favorited articles, newest first, older than maxRepinTime when it is positive.
     */
    public synchronized List<CellRef> queryFavorites(long maxRepinTime, int count) {
        // A maxRepinTime of zero or less starts from the newest favorite. The bound is strict, so
        // passing the last returned userRepinTime does not repeat that article. A count of zero or
        // less means no limit.
        List<CellRef> cells = new ArrayList<>();
        String selection = "user_repin > 0";
        String[] args = null;
        if (maxRepinTime > 0) {
            selection += " AND user_repin_time < ?";
            args = new String[]{String.valueOf(maxRepinTime)};
        }
        Cursor cursor = db().query(TABLE_ARTICLE, ARTICLE_COLUMNS, selection, args, null, null,
                "user_repin_time DESC", count > 0 ? String.valueOf(count) : null);
        try {
            while (cursor.moveToNext()) {
                Article article = readArticle(cursor);
                // Each favorite is wrapped in a cell of the fixed category "__favor__", with its
                // repin time as the behot time.
                cells.add(new CellRef("__favor__", article.userRepinTime, article));
            }
        } finally {
            cursor.close();
        }
        return cells;
    }

    // ---- cells

    private static ContentValues cellValues(CellRef cell, String category) {
        // The cursor column holds cell.cacheTime. behot_time and cursor together give queryCells
        // its sort order, and the article key columns are filled only for article cells.
        ContentValues values = new ContentValues();
        values.put("category", category);
        values.put("cell_key", cellKey(cell));
        values.put("cell_type", cell.cellType);
        values.put("behot_time", cell.behotTime);
        values.put("cursor", cell.cacheTime);
        if (cell.cellType == 0 && cell.article != null) {
            values.put("group_id", cell.article.groupId);
            values.put("item_id", cell.article.itemId);
            values.put("aggr_type", cell.article.aggrType);
        }
        values.put("cell_data", cell.extraData);
        // Time of this write. queryCells reports it back for the newest row through cacheTime[0].
        values.put("cache_time", System.currentTimeMillis());
        return values;
    }

    /**
     * Uses the key already on the cell when it has one, else the one getCellKey derives.
     */
    private static String cellKey(CellRef cell) {
        return StringUtils.isEmpty(cell.cellKey) ? cell.getCellKey() : cell.cellKey;
    }

    /**
     * Rebuilds a cell from its row: an article cell from its stored article and its extraData,
     * other cells from the item JSON they were parsed from.
     */
    private CellRef readCell(SQLiteDatabase db, Cursor cursor, String category) {
        // Indexes follow the column array in queryCells: 0 type, 1 behot_time, 2 cursor, 3
        // cell_data, 4 to 6 the article key, 7 cache_time.
        int cellType = cursor.getInt(0);
        long behotTime = cursor.getLong(1);
        String data = cursor.getString(3);
        CellRef cell = null;
        try {
            if (cellType == 0) {
                Article article = queryArticle(db, cursor.getLong(4), cursor.getLong(5), cursor.getInt(6));
                // A missing article, or one the user disliked, drops the cell. Removing an article
                // through deleteItem, updateArticleInfo or clearCache therefore hides every cell
                // that shows it, even where the cell rows remain.
                if (article == null || article.userDislike) {
                    return null;
                }
                cell = new CellRef(category, behotTime, article);
                // For article cells the stored data is optional. When it is present, the ad fields
                // come from the nested ad_data string.
                if (!StringUtils.isEmpty(data)) {
                    JSONObject json = new JSONObject(data);
                    CellRef.extractArticleFields(cell, json, false);
                    cell.extraData = data;
                    String adData = json.optString("ad_data");
                    if (!StringUtils.isEmpty(adData)) {
                        CellRef.extractAd(cell, new JSONObject(adData), false);
                    }
                }
            } else if (!StringUtils.isEmpty(data)) {
                // A cell that is not an article cell needs its data. With empty data, cell stays
                // null and the row is skipped.
                cell = new CellRef(cellType, category, behotTime);
                JSONObject json = new JSONObject(data);
                if (!CellRef.extractOther(cell, json)) {
                    return null;
                }
                // Cells of type 30 keep only what extractOther read; all other types also get the
                // article fields.
                if (cellType != 30) {
                    CellRef.extractArticleFields(cell, json, false);
                }
            }
        } catch (JSONException e) {
            Logger.w(TAG, "bad cell json " + e);
            return null;
        }
        // behotTime is set again after extraction from the row value, and cacheTime comes from the
        // cursor column that cellValues filled from cell.cacheTime.
        if (cell != null) {
            cell.behotTime = behotTime;
            cell.cacheTime = cursor.getLong(2);
        }
        return cell;
    }

    /**
     * One page of the cells cached for a category, newest first, older than maxBehotTime when it
     * is positive. hasMore[0] tells whether older cells remain, cacheTime[0] when the newest cell
     * of the page was stored.
     */
    public synchronized List<CellRef> queryCells(long maxBehotTime, int count, String category, boolean[] hasMore,
            long[] cacheTime) {
        List<CellRef> cells = new ArrayList<>();
        if (StringUtils.isEmpty(category)) {
            return cells;
        }
        SQLiteDatabase db = db();
        String selection = "category = ?";
        String[] args = new String[]{category};
        // The bound is strict, so passing the lowest behot time of the last page does not return
        // that page's bottom cell again.
        if (maxBehotTime > 0) {
            selection += " AND behot_time < ?";
            args = new String[]{category, String.valueOf(maxBehotTime)};
        }
        // Asks for one row more than count, only to learn whether older cells exist. With count 20
        // the limit is 21: if 21 rows come, the loop stops at the 21st, rows is 21 and hasMore is
        // true; with 20 rows it is false. Rows that readCell drops still count, so a page can hold
        // fewer than count cells while hasMore is true.
        Cursor cursor = db.query(TABLE_CELL, new String[]{"cell_type", "behot_time", "cursor", "cell_data",
                        "group_id", "item_id", "aggr_type", "cache_time"}, selection, args, null, null,
                "behot_time DESC, cursor DESC", String.valueOf(count + 1));
        try {
            int rows = 0;
            while (cursor.moveToNext()) {
                if (++rows > count) {
                    break;
                }
                // Taken from the first row even if that row's cell is then dropped.
                if (rows == 1 && cacheTime != null && cacheTime.length > 0) {
                    cacheTime[0] = cursor.getLong(7);
                }
                CellRef cell = readCell(db, cursor, category);
                if (cell != null) {
                    cells.add(cell);
                }
            }
            // hasMore and cacheTime are out-parameters of at least one element. A null or empty
            // array is left alone.
            if (hasMore != null && hasMore.length > 0) {
                hasMore[0] = rows > count;
            }
        } finally {
            cursor.close();
        }
        return cells;
    }

    /**
     * A non-null category overrides each cell's own name, and null means each cell goes under its
     * own categoryName. An article cell without an article is skipped entirely. The article row is
     * written before the cell row, because readCell needs it. A cell with neither name still
     * writes its article but gets no cell row.
     */
    private void writeCells(SQLiteDatabase db, List<CellRef> cells, String category) {
        for (CellRef cell : cells) {
            if (cell == null || StringUtils.isEmpty(cellKey(cell))) {
                continue;
            }
            String key = category != null ? category : cell.categoryName;
            if (cell.cellType == 0) {
                if (cell.article == null) {
                    continue;
                }
                writeArticle(db, cell.article);
            }
            if (key != null) {
                db.insertWithOnConflict(TABLE_CELL, null, cellValues(cell, key), SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    /**
     * Stores the cells of a fresh answer for a category. A full refresh replaces what was cached;
     * otherwise the cached cells between bottomTime and topTime give way to the new ones.
     * hasMore[0] tells whether older cells stay cached below the new ones.
     */
    public synchronized void saveCells(List<CellRef> cells, String category, long topTime, long bottomTime,
            boolean fullRefresh, boolean[] hasMore) {
        // An empty list still runs the delete, so a full refresh with no cells clears the
        // category.
        if (cells == null || StringUtils.isEmpty(category)) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            if (fullRefresh) {
                db.delete(TABLE_CELL, "category = ?", new String[]{category});
            } else {
                // Both bounds are inclusive. With topTime 1000 and bottomTime 900, cached cells
                // from 900 to 1000 go, a cell at 899 stays, and the check below then finds it,
                // setting hasMore[0] to true.
                db.delete(TABLE_CELL, "category = ? AND behot_time >= ? AND behot_time <= ?",
                        new String[]{category, String.valueOf(bottomTime), String.valueOf(topTime)});
            }
            writeCells(db, cells, category);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Runs after the transaction has committed, reading at most one row of what lies below
        // bottomTime.
        if (hasMore != null && hasMore.length > 0) {
            Cursor cursor = db.query(TABLE_CELL, new String[]{"cell_key"}, "category = ? AND behot_time < ?",
                    new String[]{category, String.valueOf(bottomTime)}, null, null, null, "1");
            try {
                hasMore[0] = cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Adds cells under their own category names, keeping what is cached.
     */
    public synchronized void appendCells(List<CellRef> cells) {
        // Nothing is deleted first, and a cell whose category and key are already cached is
        // replaced.
        if (cells == null || cells.isEmpty()) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            writeCells(db, cells, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The article row is only updated, never inserted. For the cell row, only cell_data is
     * rewritten.
     */
    public synchronized void updateCellRef(CellRef cell) {
        if (cell == null) {
            return;
        }
        SQLiteDatabase db = db();
        if (cell.cellType == 0 && cell.article != null) {
            db.update(TABLE_ARTICLE, articleValues(cell.article), ARTICLE_KEY, keyArgs(cell.article));
        }
        ContentValues values = new ContentValues();
        values.put("cell_data", cell.extraData);
        db.update(TABLE_CELL, values, "category = ? AND cell_key = ?",
                new String[]{String.valueOf(cell.categoryName), String.valueOf(cellKey(cell))});
    }

    public synchronized void deleteCell(CellRef cell) {
        if (cell == null) {
            return;
        }
        // Matches by category name and cell key, the cell table's primary key.
        db().delete(TABLE_CELL, "category = ? AND cell_key = ?",
                new String[]{String.valueOf(cell.categoryName), String.valueOf(cellKey(cell))});
    }

    public synchronized void clearCells(String category) {
        if (!StringUtils.isEmpty(category)) {
            db().delete(TABLE_CELL, "category = ?", new String[]{category});
        }
    }

    /**
     * A disliked cell is not shown again from the cache.
     */
    public synchronized void saveDislike(int cellType, String cellKey, String category) {
        // Only the cell row goes; the article row stays. For article cells, readCell also hides
        // any cell whose stored article has userDislike set.
        if (StringUtils.isEmpty(cellKey)) {
            return;
        }
        db().delete(TABLE_CELL, "category = ? AND cell_type = ? AND cell_key = ?",
                new String[]{String.valueOf(category), String.valueOf(cellType), cellKey});
    }

    /**
     * Opens the database before a query's answer is cached, so the cache timing leaves that out.
     */
    public void beginCache(ArticleQueryObj queryObj) {
        // Not synchronized: it only opens or returns the cached database, so the first open
        // happens here rather than inside the cache write.
        db();
    }

    /**
     * Drops the cached feed; favorites and the user's own marks on articles stay.
     */
    public synchronized void clearCache() {
        // Cells and details go entirely. Articles the user favorited, dugg or buried stay, so
        // queryFavorites still finds them after a clear.
        SQLiteDatabase db = db();
        db.delete(TABLE_CELL, null, null);
        db.delete(TABLE_DETAIL, null, null);
        db.delete(TABLE_ARTICLE, "user_repin = 0 AND user_digg = 0 AND user_bury = 0", null);
    }

    public synchronized void clearReadHistory() {
        // Zeroes the read time of every stored article.
        ContentValues values = new ContentValues();
        values.put("read_timestamp", 0);
        db().update(TABLE_ARTICLE, values, null, null);
    }

    /**
     * Forgets what the signed-out user did.
     */
    public synchronized void clearUserData() {
        // Clears favorite, digg and bury marks on every article and drops the whole queue of
        // pending actions. Dislike flags and read times stay.
        SQLiteDatabase db = db();
        ContentValues values = new ContentValues();
        values.put("user_repin", 0);
        values.put("user_repin_time", 0);
        values.put("user_digg", 0);
        values.put("user_bury", 0);
        db.update(TABLE_ARTICLE, values, null, null);
        db.delete(TABLE_ACTION, null, null);
    }

    // ---- category status (refer 1: category, refer 2: concern)

    public synchronized void saveStatus(String category, int etStatus, String postHint) {
        // Stored with refer 1, as a category key.
        writeStatus(category, 1, null, etStatus, postHint);
    }

    public synchronized void saveStatus(long concernId, String concern, int etStatus, String postHint) {
        // Stored with refer 2, keyed by the concern id as text, with the concern string kept
        // alongside.
        writeStatus(String.valueOf(concernId), 2, concern, etStatus, postHint);
    }

    /**
     * Because REPLACE rewrites the whole row, a later call without a concern leaves the concern
     * column empty.
     */
    private void writeStatus(String key, int refer, String concern, int etStatus, String postHint) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("refer", refer);
        values.put("et_status", etStatus);
        values.put("post_hint", postHint);
        if (concern != null) {
            values.put("concern", concern);
        }
        db().insertWithOnConflict(TABLE_STATUS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Reads any one column of the status row as a string, or null when the key is empty or has no
     * row.
     */
    private String queryStatus(String key, int refer, String column) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        Cursor cursor = db().query(TABLE_STATUS, new String[]{column}, "key = ? AND refer = ?",
                new String[]{key, String.valueOf(refer)}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * A missing row, an empty value or a value that does not parse all give 0.
     */
    public synchronized int queryEtStatus(String key, int refer) {
        String status = queryStatus(key, refer, "et_status");
        try {
            return status != null ? Integer.parseInt(status) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public synchronized String queryPostHint(String key, int refer) {
        return queryStatus(key, refer, "post_hint");
    }

    public synchronized String getConcernKey(String key, int refer) {
        return queryStatus(key, refer, "concern");
    }

    // ---- details

    /**
     * Stores the detail of an article (and the article itself when it is stored already or
     * carried by the detail).
     */
    public synchronized void saveDetail(Article article, ArticleDetail detail, String eTag, String imageDetail,
            String thumbImage, long maxAge) {
        // fetch_time is the detail's own timestamp when it is positive, otherwise the time of this
        // write.
        if (article == null || detail == null) {
            return;
        }
        SQLiteDatabase db = db();
        ContentValues values = new ContentValues();
        values.put("group_id", article.groupId);
        values.put("item_id", article.itemId);
        values.put("aggr_type", article.aggrType);
        values.put("content", detail.summary);
        values.put("image_detail", imageDetail);
        values.put("thumb_image", thumbImage);
        values.put("etag", eTag);
        values.put("fetch_time", detail.timestamp > 0 ? detail.timestamp : System.currentTimeMillis());
        values.put("max_age", maxAge);
        db.insertWithOnConflict(TABLE_DETAIL, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // The detail's feedAd is stored as an article row through the same insert-or-replace as
        // any article.
        if (detail.feedAd != null) {
            writeArticle(db, detail.feedAd);
        }
    }

    /**
     * The stored detail of an article, or null. A detail past its max-age is still returned
     * unless onlyFresh is set.
     */
    public synchronized ArticleDetail getArticleDetail(Article article, boolean onlyFresh) {
        if (article == null) {
            return null;
        }
        Cursor cursor = db().query(TABLE_DETAIL, new String[]{"content", "image_detail", "thumb_image", "etag",
                "fetch_time", "max_age"}, ARTICLE_KEY, keyArgs(article), null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            long fetchTime = cursor.getLong(4);
            long maxAge = cursor.getLong(5);
            // Example: a detail fetched at 1,000,000 ms with max_age 600 expires at 1,600,000 ms.
            // At 1,700,000 ms it is returned only when onlyFresh is false.
            if (onlyFresh && System.currentTimeMillis() - fetchTime > maxAge * 1000L) {
                return null;
            }
            ArticleDetail detail = new ArticleDetail();
            detail.groupId = article.groupId;
            detail.itemId = article.itemId;
            // displayType takes the article's aggregation type.
            detail.displayType = article.aggrType;
            detail.summary = cursor.getString(0);
            detail.eTag = cursor.getString(3);
            detail.timestamp = fetchTime;
            try {
                String images = cursor.getString(1);
                if (!StringUtils.isEmpty(images)) {
                    detail.imageList = ImageInfo.parseImageList(new JSONArray(images), false);
                }
                String thumbs = cursor.getString(2);
                if (!StringUtils.isEmpty(thumbs)) {
                    detail.galleryImages = ImageInfo.parseImageList(new JSONArray(thumbs), false);
                }
            } catch (JSONException e) {
                Logger.w(TAG, "bad detail json " + e);
            }
            // feedAd is filled with the stored article row of the same key, or null when none is
            // stored.
            detail.feedAd = queryArticle(db(), article.groupId, article.itemId, article.aggrType);
            return detail;
        } finally {
            cursor.close();
        }
    }

    /**
     * A null eTag keeps the stored one. When no detail row exists, nothing is written.
     */
    public synchronized void updateDetailCacheTime(long groupId, long itemId, int aggrType, String eTag,
            long fetchTime, long maxAge) {
        ContentValues values = new ContentValues();
        if (eTag != null) {
            values.put("etag", eTag);
        }
        values.put("fetch_time", fetchTime);
        values.put("max_age", maxAge);
        db().update(TABLE_DETAIL, values, ARTICLE_KEY, keyArgs(groupId, itemId, aggrType));
    }

    /**
     * Keeps what a fresh article info says about the user's state of a stored article; a deleted
     * article leaves the store.
     */
    public synchronized void updateArticleInfo(ArticleInfo info) {
        if (info == null) {
            return;
        }
        // The key here leaves out aggr_type, so rows of every aggregation type with this group and
        // item id are affected.
        String selection = "group_id = ? AND item_id = ?";
        String[] args = {String.valueOf(info.groupId), String.valueOf(info.itemId)};
        SQLiteDatabase db = db();
        // Cell rows are left in place; readCell skips them because their article is gone.
        if (info.deleted) {
            db.delete(TABLE_ARTICLE, selection, args);
            db.delete(TABLE_DETAIL, selection, args);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("user_digg", info.digg ? 1 : 0);
        values.put("user_bury", info.bury ? 1 : 0);
        if (info.displayUrl != null) {
            values.put("display_url", info.displayUrl);
        }
        if (info.displayTitle != null) {
            values.put("display_title", info.displayTitle);
        }
        // display_url and display_title are changed only when the info carries them, while the
        // digg and bury flags are always overwritten.
        db.update(TABLE_ARTICLE, values, selection, args);
    }

    /**
     * Records when an article was read (read true) or when its detail was cached (read false).
     */
    public synchronized void updateReadTimestamp(long groupId, long itemId, long time, boolean read) {
        // With read false, this sets the detail's fetch_time, which getArticleDetail uses for its
        // freshness test.
        ContentValues values = new ContentValues();
        values.put(read ? "read_timestamp" : "fetch_time", time);
        db().update(read ? TABLE_ARTICLE : TABLE_DETAIL, values, "group_id = ? AND item_id = ?",
                new String[]{String.valueOf(groupId), String.valueOf(itemId)});
    }

    // ---- actions waiting to be sent

    public synchronized void insertAction(int action, String key, String extra) {
        // An empty key is ignored. The queued time is the moment of this call, not a time passed
        // in.
        if (StringUtils.isEmpty(key)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("action", action);
        values.put("key", key);
        values.put("extra", extra);
        values.put("time", System.currentTimeMillis());
        db().insertWithOnConflict(TABLE_ACTION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---- search history

    public synchronized void addHistory(int type, String keyword, long time) {
        // An empty keyword is ignored; type keeps separate histories apart.
        if (StringUtils.isEmpty(keyword)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("keyword", keyword);
        values.put("time", time);
        db().insertWithOnConflict(TABLE_SEARCH, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized List<String> getSearchHistory(int type, int count) {
        List<String> keywords = new ArrayList<>();
        // Newest first. A count of zero or less returns the whole history of that type.
        Cursor cursor = db().query(TABLE_SEARCH, new String[]{"keyword"}, "type = ?",
                new String[]{String.valueOf(type)}, null, null, "time DESC", count > 0 ? String.valueOf(count) : null);
        try {
            while (cursor.moveToNext()) {
                keywords.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return keywords;
    }

    public synchronized void deleteSearchHistory(int type, String keyword) {
        // A null keyword becomes the text "null" through String.valueOf.
        db().delete(TABLE_SEARCH, "type = ? AND keyword = ?", new String[]{String.valueOf(type), String.valueOf(keyword)});
    }

    public synchronized void clearHistory(int type) {
        db().delete(TABLE_SEARCH, "type = ?", new String[]{String.valueOf(type)});
    }

    // ---- pgc accounts of the video tab

    public synchronized List<MediaAccount> loadAccounts() {
        // Each row becomes a JSON object that MediaAccount.parse turns into an account. Rows it
        // returns null for are skipped, and a JSON failure stops the loop, keeping the accounts
        // read so far.
        List<MediaAccount> accounts = new ArrayList<>();
        Cursor cursor = db().query(TABLE_ACCOUNT, new String[]{"media_id", "name", "avatar_url", "open_url",
                "description", "user_verified"}, null, null, null, null, "position ASC");
        try {
            while (cursor.moveToNext()) {
                JSONObject json = new JSONObject();
                json.put("media_id", cursor.getLong(0));
                json.put("name", cursor.getString(1));
                json.put("avatar_url", cursor.getString(2));
                json.put("open_url", cursor.getString(3));
                json.put("description", cursor.getString(4));
                json.put("user_verified", cursor.getInt(5) > 0);
                MediaAccount account = MediaAccount.parse(json);
                if (account != null) {
                    accounts.add(account);
                }
            }
        } catch (JSONException e) {
            Logger.w(TAG, "load accounts " + e);
        } finally {
            cursor.close();
        }
        return accounts;
    }

    /**
     * Replaces the whole list in one transaction. A null list just clears it. Positions count from
     * 0 in list order, which loadAccounts sorts by.
     */
    public synchronized void saveAccounts(List<MediaAccount> accounts) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.delete(TABLE_ACCOUNT, null, null);
            if (accounts != null) {
                int position = 0;
                for (MediaAccount account : accounts) {
                    ContentValues values = new ContentValues();
                    values.put("media_id", account.mediaId);
                    values.put("name", account.name);
                    values.put("avatar_url", account.avatarUrl);
                    values.put("open_url", account.openUrl);
                    values.put("description", account.description);
                    values.put("user_verified", account.userVerified ? 1 : 0);
                    values.put("position", position++);
                    db.insertWithOnConflict(TABLE_ACCOUNT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- subscriptions

    private static JSONObject entryJson(EntryItem item, boolean subscribed) throws JSONException {
        // is_subscribed comes from the argument, not the item, so the stored JSON agrees with the
        // subscribed column.
        JSONObject json = new JSONObject();
        json.put("id", item.mId);
        json.put("type", item.mType);
        json.put("name", item.mName);
        json.put("description", item.mDescription);
        json.put("icon", item.mIconUrl);
        json.put("subscribe_count", item.mSubscribeCount);
        json.put("is_subscribed", subscribed);
        json.put("tip_new", item.mShowNewTip);
        json.put("group_id", item.mGroupId);
        json.put("url", item.mWapUrl);
        json.put("index", item.mPosition);
        json.put("label", item.mLabel);
        json.put("label_style", item.mLabelStyle);
        json.put("share_url", item.mShareUrl);
        return json;
    }

    /**
     * Not synchronized itself; it is only called from synchronized methods. A stored entry whose
     * JSON fails to parse reads as null.
     */
    private EntryItem readEntry(long id) {
        Cursor cursor = db().query(TABLE_ENTRY, new String[]{"data", "subscribed"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                EntryItem item = EntryItem.obtain(id);
                item.extractFields(new JSONObject(cursor.getString(0)));
                item.setSubscribed(cursor.getInt(1) > 0);
                return item;
            }
        } catch (JSONException e) {
            Logger.w(TAG, "read entry " + e);
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * The stored entry with its subscribed flag, or null.
     */
    public synchronized EntryItem queryEntry(long id) {
        return readEntry(id);
    }

    /**
     * Entries without a positive id are not stored. A JSON failure is logged and nothing is
     * written.
     */
    public synchronized void saveEntry(EntryItem item, boolean subscribed) {
        if (item == null || item.mId <= 0) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("id", item.mId);
            values.put("data", entryJson(item, subscribed).toString());
            values.put("subscribed", subscribed ? 1 : 0);
            db().insertWithOnConflict(TABLE_ENTRY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (JSONException e) {
            Logger.w(TAG, "save entry " + e);
        }
    }

    /**
     * fallback is returned when the entry is not stored.
     */
    public synchronized boolean isEntrySubscribed(long id, boolean fallback) {
        Cursor cursor = db().query(TABLE_ENTRY, new String[]{"subscribed"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) > 0 : fallback;
        } finally {
            cursor.close();
        }
    }

    private ContentValues cardValues(SubscribeEntry card, int position) {
        ContentValues values = new ContentValues();
        values.put("entry_id", card.entryId);
        values.put("position", position);
        values.put("description", card.description);
        values.put("unread_count", card.unreadCount);
        values.put("marked_new", card.markedNew ? 1 : 0);
        values.put("update_time", card.updateTime);
        return values;
    }

    /**
     * The whole "my subscriptions" list in order with its version, in place of the cached one;
     * unless force, a list of the version already cached is not written again. Each card's entry
     * is stored as subscribed.
     */
    public synchronized void saveSubscribeList(List<SubscribeEntry> cards, boolean force, String version) {
        // Reads the whole cached list only to learn its version. Example: with "v5" cached, a call
        // with "v5" and force false returns at once. A null version always writes.
        String[] cached = new String[1];
        loadCachedEntries(new ArrayList<SubscribeEntry>(), cached);
        if (!force && version != null && version.equals(cached[0])) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.delete(TABLE_SUBSCRIBE, null, null);
            if (cards != null) {
                int position = 0;
                for (SubscribeEntry card : cards) {
                    db.insertWithOnConflict(TABLE_SUBSCRIBE, null, cardValues(card, position++), SQLiteDatabase.CONFLICT_REPLACE);
                    // saveEntry runs on the same connection inside this transaction. Its
                    // synchronized lock is already held by this thread, so the entry writes commit
                    // or roll back with the cards.
                    saveEntry(card.entryItem, true);
                }
            }
            ContentValues values = new ContentValues();
            values.put("key", "subscribe_version");
            // A null version is stored as an empty value, so the next load reports null.
            values.put("value", version);
            db.insertWithOnConflict(TABLE_META, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The cached cards in their order into out; version[0] is the saved list version or null.
     */
    public synchronized void loadCachedEntries(List<SubscribeEntry> out, String[] version) {
        // Cards whose entry row is missing or unreadable are skipped. The version is looked up
        // only when a non-empty array is given.
        Cursor cursor = db().query(TABLE_SUBSCRIBE, new String[]{"entry_id", "description", "unread_count",
                "marked_new", "update_time"}, null, null, null, null, "position ASC");
        try {
            while (cursor.moveToNext()) {
                EntryItem item = readEntry(cursor.getLong(0));
                if (item != null) {
                    SubscribeEntry card = new SubscribeEntry(item);
                    card.description = cursor.getString(1);
                    card.unreadCount = cursor.getInt(2);
                    card.markedNew = cursor.getInt(3) > 0;
                    card.updateTime = cursor.getLong(4);
                    out.add(card);
                }
            }
        } finally {
            cursor.close();
        }
        if (version != null && version.length > 0) {
            Cursor meta = db().query(TABLE_META, new String[]{"value"}, "key = ?", new String[]{"subscribe_version"},
                    null, null, null);
            try {
                version[0] = meta.moveToFirst() ? meta.getString(0) : null;
            } finally {
                meta.close();
            }
        }
    }

    /**
     * A card the user opened: its unread count and NEW mark.
     */
    public synchronized void saveSubscribeCard(SubscribeEntry card) {
        // Matched by entry id. Position, description and update time stay as stored.
        if (card == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("unread_count", card.unreadCount);
        values.put("marked_new", card.markedNew ? 1 : 0);
        db().update(TABLE_SUBSCRIBE, values, "entry_id = ?", new String[]{String.valueOf(card.entryId)});
    }

    /**
     * Drops the cached cards and their version (the account changed).
     */
    public synchronized void flush() {
        // Only the cards and their version go; entry rows and their subscribed flags stay.
        db().delete(TABLE_SUBSCRIBE, null, null);
        db().delete(TABLE_META, "key = ?", new String[]{"subscribe_version"});
    }

    /**
     * The directory's groups cached for the login state, in order, with their entries.
     */
    public synchronized List<EntryGroup> loadEntryGroups(boolean loggedIn) {
        // entry_ids is a comma-separated list of entry ids. Ids with no stored entry are skipped,
        // and a group is kept even when it ends up with no entries.
        List<EntryGroup> groups = new ArrayList<>();
        Cursor cursor = db().query(TABLE_ENTRY_GROUP, new String[]{"group_id", "name", "entry_ids"}, "logged_in = ?",
                new String[]{loggedIn ? "1" : "0"}, null, null, "position ASC");
        try {
            while (cursor.moveToNext()) {
                EntryGroup group = new EntryGroup();
                group.id = cursor.getLong(0);
                group.name = cursor.getString(1);
                String ids = cursor.getString(2);
                if (!StringUtils.isEmpty(ids)) {
                    for (String id : ids.split(",")) {
                        EntryItem item = readEntry(Long.parseLong(id));
                        if (item != null) {
                            group.entries.add(item);
                        }
                    }
                }
                groups.add(group);
            }
        } finally {
            cursor.close();
        }
        return groups;
    }

    /**
     * Replaces only the groups of this login state, in list order from position 0. Each group's
     * entries are saved with their own subscribed state, and their ids are joined, e.g. entries 11
     * and 12 give "11,12".
     */
    public synchronized void saveEntryGroups(List<EntryGroup> groups, boolean loggedIn) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.delete(TABLE_ENTRY_GROUP, "logged_in = ?", new String[]{loggedIn ? "1" : "0"});
            int position = 0;
            for (EntryGroup group : groups) {
                StringBuilder ids = new StringBuilder();
                for (EntryItem item : group.entries) {
                    saveEntry(item, item.isSubscribed());
                    ids.append(ids.length() > 0 ? "," : "").append(item.mId);
                }
                ContentValues values = new ContentValues();
                values.put("logged_in", loggedIn ? 1 : 0);
                values.put("position", position++);
                values.put("group_id", group.id);
                values.put("name", group.name);
                values.put("entry_ids", ids.toString());
                db.insertWithOnConflict(TABLE_ENTRY_GROUP, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
