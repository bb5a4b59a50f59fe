/*
 * Builds one row of a mixed detail-page list from server JSON or from an already parsed comment. A
 * cell_type of 1 is a comment, 2 a forum post and 3 an ad, and each row fills only the payload
 * field for its type. For ad rows, fromJson tries the Taobao SDK ad, then the app ad, then the
 * mixed video card, keeps the first that parses and passes isValid, and records which one in
 * adType as 1, 2 or 3. itemId is copied from the chosen payload's id, and equals and hashCode use
 * only cellType and itemId, so rows of the same kind with the same id count as duplicates.
 */
package com.ss.android.article.base.feature.detail.model;

import com.bytedance.common.utility.Logger;
import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.model.VideoArticle;

import org.json.JSONException;
import org.json.JSONObject;

public class AppAd {
    public long itemId;
    public int index = 0;
    public int cellType;
    public ActionRecord comment;
    public int adType;
    public VideoArticle appAd;
    public VideoAdCard mixedAd;
    public TaobaoAd taobaoAd;
    public ForumPost forumPost;
    // 0 shows the row's divider, 2 keeps its space but hides it.
    public int dividerType;

    /**
     * Wraps an already parsed comment record as a cell type 1 row; null input gives null.
     */
    public static AppAd fromComment(ActionRecord action) {
        if (action == null)
            return null;
        AppAd appAd = new AppAd();
        appAd.cellType = 1;
        appAd.comment = action;
        appAd.itemId = action.itemId;
        return appAd;
    }

    /**
     * Returns null when the object is missing, when cell_type is absent or outside 1..3, when a
     * required child object is missing (getJSONObject throws and the catch swallows it), or when
     * no candidate payload is valid.
     */
    public static AppAd fromJson(JSONObject json) {
        AppAd appAd = null;
        if (json == null) {
            Logger.e("object is null");
            return appAd;
        }
        // The default of 0 falls into the rejection below, so a missing cell_type is logged and
        // the row is dropped.
        int cellType = json.optInt("cell_type", 0);
        if (cellType <= 0 || cellType > 3) {
            Logger.e("error cellType:" + cellType + ";" + json.toString());
            return appAd;
        }
        switch (cellType) {
            case 1:
                try {
                    JSONObject commentJson = json.getJSONObject("comment");
                    ActionRecord comment = new ActionRecord();
                    comment.parseJson(commentJson);
                    appAd = new AppAd();
                    appAd.cellType = cellType;
                    appAd.comment = comment;
                    appAd.itemId = comment.itemId;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 2:
                try {
                    JSONObject postJson = json.getJSONObject("forum_post");
                    ForumPost forumPost = ForumPost.fromJson(postJson);
                    // ForumPost.fromJson returns null for a missing or non-positive id, which
                    // drops the whole row.
                    if (forumPost != null) {
                        appAd = new AppAd();
                        appAd.cellType = cellType;
                        appAd.forumPost = forumPost;
                        appAd.itemId = forumPost.forumId;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 3:
                try {
                    // Unlike the optional children read below, a missing "ad" object throws here
                    // and the method returns null.
                    JSONObject adJson = json.getJSONObject("ad");
                    JSONObject taobaoSdkJson = adJson.optJSONObject("taobaosdk");
                    // The SDK payload is used only when the app setting enables it; otherwise
                    // parsing falls through to the app ad even if taobaosdk is present.
                    if (taobaoSdkJson != null 
                            && AppData.getInstance().isTaobaoSdkEnabled()) {
                        TaobaoAd taobaoAd = new TaobaoAd();
                        taobaoAd.parseJson(taobaoSdkJson);
                        if (taobaoAd.isValid()) {
                            appAd = new AppAd();
                            appAd.cellType = cellType;
                            appAd.adType = 1;
                            appAd.taobaoAd = taobaoAd;
                            appAd.itemId = taobaoAd.adId;
                            // The break leaves the switch and skips the remaining candidates, so
                            // the first valid payload wins.
                            break;
                        }
                    }

                    JSONObject appJson = adJson.optJSONObject("app");
                    if (appJson != null) {
                        VideoArticle appVideoAd = new VideoArticle(1);
                        appVideoAd.parseJson(appJson);
                        if (appVideoAd.isValid()) {
                            appAd = new AppAd();
                            appAd.cellType = cellType;
                            appAd.adType = 2;
                            appAd.appAd = appVideoAd;
                            appAd.itemId = appVideoAd.adId;
                            break;
                        }
                    }

                    JSONObject mixedJson = adJson.optJSONObject("mixed");
                    if (mixedJson != null) {
                        VideoAdCard mixedAd = new VideoAdCard();
                        mixedAd.parseJson(mixedJson);
                        // If none of the three candidates is valid, the try block ends without
                        // assigning a row and null is returned.
                        if (mixedAd.isValid()) {
                            appAd = new AppAd();
                            appAd.cellType = cellType;
                            appAd.adType = 3;
                            appAd.mixedAd = mixedAd;
                            appAd.itemId = mixedAd.adId;
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return appAd;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppAd appAd = (AppAd) o;

        // Only type and id are compared and payload contents are ignored, so a refreshed row with
        // the same id equals the old one.
        if (cellType != appAd.cellType) return false;
        if (itemId != appAd.itemId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the same way Long.hashCode does, then mixes in cellType
        // so the result agrees with equals.
        int result = (int) (itemId ^ (itemId >>> 32));
        result = 31 * result + cellType;
        return result;
    }

}
