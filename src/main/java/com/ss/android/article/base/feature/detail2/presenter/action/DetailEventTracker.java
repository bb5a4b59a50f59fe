/*
 * Sends analytics events for the detail screen, taking the click source and ids from the
 * DetailRequestParams shared with ArticleDetailPresenter. sendGoDetailEvent builds the item
 * reference and extra JSON from that model and passes them to sendEvent, which fills in missing
 * ids before logging through AdEventTracker.
 */
package com.ss.android.article.base.feature.detail2.presenter.action;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.base.mvp.MvpView;
import com.bytedance.frameworks.base.mvp.PresenterComponent;
import com.ss.android.article.base.feature.detail2.data.DetailRequestParams;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.model.FeedItemRef;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailEventTracker extends PresenterComponent<MvpView> {

    private DetailRequestParams detailModel;
    
    public DetailEventTracker(Context context, DetailRequestParams detailModel) {
        super(context);
        this.detailModel = detailModel;
    }

    /**
     * An empty tag sends nothing. A null item yields item_id, aggr_type and group id of 0. Keys
     * already present in extJson are kept, not overwritten.
     */
    public void sendEvent(String tag, FeedItemRef item, long adId, JSONObject extJson) {
        long id = 0;
        String source = detailModel.getClickSource();

        if (!StringUtils.isEmpty(tag)) {
            long itemId = item != null ? item.itemId : 0;
            int aggrType = item != null ? item.aggrType : 0;
            if (extJson == null) {
                try {
                    extJson = new JSONObject();
                } catch (Exception e) {
                    // do nothing
                }
            }
            // A failing put is swallowed, and the event is still sent with whatever keys were
            // added.
            try {
                if (!extJson.has("item_id")) {
                    extJson.put("item_id", itemId);
                }
                if (!extJson.has("aggr_type")) {
                    extJson.put("aggr_type", aggrType);
                }
            } catch (Exception e) {
            }
            id = (item != null) ? item.groupId : id;
            AdEventTracker.onEvent(getContext(), tag, source, id, adId, extJson);
        }
    }

    public void sendGoDetailEvent() {
        // The item is built from the model's group id, item id and aggr type, even when an article
        // object is stored.
        FeedItemRef item = new FeedItemRef(detailModel.groupId, detailModel.itemId, detailModel.aggrType);
        JSONObject extraJson = detailModel.buildExtraJson();

        // Comment fields are added only when the model's type is unsupported and extra JSON
        // exists. For example, three zz comments give has_zz_comment 1 and a mid taken from the
        // first comment's media id, while none give has_zz_comment 0 and no mid.
        if (!detailModel.isTypeSupported() && extraJson != null) {
            int hasComment = 0;
            if (detailModel.article != null
                    && detailModel.article.zzComments != null
                    && !detailModel.article.zzComments.isEmpty()) {
                hasComment = 1;
            }

            try {
                extraJson.put("has_zz_comment", hasComment);
                if (hasComment != 0) {
                    extraJson.put("mid", detailModel.article.zzComments.get(0).mediaId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sendEvent("go_detail", item, detailModel.adId, extraJson);
    }
}
