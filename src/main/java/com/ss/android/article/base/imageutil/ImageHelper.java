/*
 * Feed helpers that format durations as "mm:ss", map list types to category names, record the
 * first read of a related cell in memory and in ArticleDataStore, bind ImageInfo to image views
 * through a keyed view tag, and scale image heights to a target width.
 */
package com.ss.android.article.base.imageutil;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.R;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.image.model.ImageInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageHelper {
    public static int lastIndex = -1;
    public static boolean isDebug = false;

    /**
     * Counts minutes without wrapping at hours and pads each part to two digits. For example, 125
     * gives "02:05" and 3725 gives "62:05". Any negative input gives "00:00", because both parts
     * fall to zero or below.
     */
    public static String formatDuration(int duration) {
        StringBuilder sb = new StringBuilder();
        int m = duration / 60;
        int s = (duration % 3600) % 60;
        if (m >= 10) {
            sb.append(m);
        } else if (m > 0) {
            sb.append(0);
            sb.append(m);
        } else {
            sb.append(0);
            sb.append(0);
        }
        sb.append(":");
        if (s >= 10) {
            sb.append(s);
        } else if (s > 0) {
            sb.append(0);
            sb.append(s);
        } else {
            sb.append(0);
            sb.append(0);
        }
        return sb.toString();
    }

    /**
     * Type 1 maps "__all__" to "headline" and keeps any other non-empty category. Type 2 gives
     * "favorite", 3 gives "search" and 4 gives "pgc_list". An empty category or an unknown type
     * gives "".
     */
    public static String normalizeCategory(int listType, String category) {
        if (listType == 1) {
            if ("__all__".equals(category)) {
                return "headline";
            }
            if (!StringUtils.isEmpty(category)) {
                return category;
            }
        } else if (listType == 3) {
            return "search";
        } else if (listType == 4) {
            return "pgc_list";
        } else if (listType != 2) {
            return "";
        } else {
            return "favorite";
        }
        return "";
    }

    /**
     * Acts only when the index falls inside relatedCells and the parent has extraData. It writes
     * the read time into the matching "data" entry, saves the parent cell and, for a positive
     * group_id, saves a rebuilt Article.
     */
    public static void markRead(Context context, CellRef cellRef, int index) {
        if (context != null && cellRef != null && cellRef.hasRelatedCells() && !StringUtils.isEmpty(cellRef.extraData) && index >= 0 && index < cellRef.relatedCells.size()) {
            ArticleDataStore dataStore = ArticleDataStore.getInstance(context);
            if (dataStore != null) {
                try {
                    CellRef relatedCellRef = cellRef.relatedCells.get(index);
                    // Only the first read is recorded. A cell that already has a timestamp is left
                    // untouched, so repeated calls do not rewrite the store.
                    if (relatedCellRef.readTimestamp <= 0) {
                        // The in-memory timestamp is set before the JSON is parsed, so it stays
                        // set even if a later step throws and the error is swallowed below.
                        relatedCellRef.readTimestamp = System.currentTimeMillis();
                        JSONObject jsonObject = new JSONObject(cellRef.extraData);
                        JSONArray array = jsonObject.optJSONArray("data");
                        JSONObject relatedData = array.optJSONObject(index);
                        relatedData.put("read_time_stamp", System.currentTimeMillis());
                        array.put(index, relatedData);
                        jsonObject.put("data", array);
                        cellRef.extraData = jsonObject.toString();
                        dataStore.updateCellRef(cellRef);
                        if (relatedCellRef.article != null) {
                            relatedCellRef.article.readTimestamp = relatedCellRef.readTimestamp;
                        }
                        long groupId = relatedData.optLong("group_id");
                        long itemId = relatedData.optLong("item_id");
                        int aggrType = relatedData.optInt("aggr_type");
                        if (groupId > 0) {
                            Article relatedArticle = new Article(groupId, itemId, aggrType);
                            JsonUtils.fillFields(relatedData, relatedArticle);
                            relatedArticle.readTimestamp = System.currentTimeMillis();
                            dataStore.updateArticle(relatedArticle);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void setImage(ImageView imageView, ImageInfo info) {
        FeedStrings.release(imageView);
        bindImageInfo(imageView, info);
    }

    public static void clearImage(ImageView imageView) {
        FeedStrings.release(imageView);
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    public static ImageInfo getImageInfo(ImageView imageView) {
        if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            Object tag = imageView.getTag(R.id.image_info_tag);
            if (tag instanceof ImageInfo) {
                return (ImageInfo) tag;
            }
        }
        return null;
    }

    public static void bindImageInfo(ImageView imageView, ImageInfo imageInfo) {
        // A null info or null key clears the view's unkeyed tag and hides the view with INVISIBLE,
        // which keeps its layout space.
        if (imageInfo == null || imageInfo.mKey == null) {
            imageView.setTag(null);
            ToastUtils.setViewVisibility(imageView, View.INVISIBLE);
            return;
        }
        ToastUtils.setViewVisibility(imageView, View.VISIBLE);
        imageView.setEnabled(true);
        // Stored under image_info_tag, which is where getImageInfo reads it back from.
        imageView.setTag(R.id.image_info_tag, imageInfo);
    }

    /**
     * Scales by aspect ratio with integer division. For example, a 600x400 image at width 300
     * gives 400*300/600 = 200. Normal images are capped at maxHeight and long images at 3000. A
     * null info, a non-positive width or a zero source width gives 0.
     */
    public static int computeHeight(ImageInfo info, int width, boolean longImage, int maxHeight) {
        int height = 0;
        if (!(info == null || width <= 0 || info.mWidth == 0)) {
            height = (info.mHeight * width) / info.mWidth;
            if (!longImage && height > maxHeight) {
                height = maxHeight;
            }
            if (longImage && height > 3000) {
                height = 3000;
            }
        }
        return height;
    }

	public static boolean enabled = false;
}
