/*
 * Handles the server's reply to an action on the helper's article. A failure goes to an
 * ErrorToaster with the action-failed fallback text. Any response marks the article deleted,
 * dispatches ITEM_DELETED_EVENT with its group id and then closes the helper's activity.
 */
package com.ss.android.article.base.feature.share;

import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.common.ErrorToaster;
import com.ss.android.article.common.model.ActionResponse;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.newmedia.BaseAppData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ActionDoneCallback implements Callback<ActionResponse> {

    final ShareHelper owner;

    ActionDoneCallback(ShareHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Call<ActionResponse> call, Throwable t) {
        new ErrorToaster(owner.activity, ResourceIds.string.action_failed).showError(t);
    }

    @Override
    public void onResponse(Call<ActionResponse> call, Response<ActionResponse> response) {
        owner.articleInfo.deleted = true;
        // The event is dispatched before the activity check, so listeners learn of the deletion
        // even when there is no activity left to close.
        StatTracker.dispatch(BaseAppData.ITEM_DELETED_EVENT, owner.articleInfo.groupId);
        if (owner.activity != null) {
            owner.activity.finish();
        }
    }
}
