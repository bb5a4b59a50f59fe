/*
 * Handles the result of a digg or undigg request made from a share dialog for a ShareHelper. A
 * failure shows a toast with the ApiError's own tip text when the error is an ApiError, and the
 * generic action-failed text otherwise. Any response writes the requested digg value into the
 * helper's article info, refreshes a BaseActionDialog's control flags from the helper, and shows a
 * digg or undigg success toast.
 */
package com.ss.android.article.base.feature.share;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.ui.BaseActionDialog;
import com.ss.android.article.common.http.ApiError;
import com.ss.android.article.common.model.ActionResponse;
import com.ss.android.article.share.dialog.ShareDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ActionCallback implements Callback<ActionResponse> {

    final ShareHelper owner;
    final boolean digg;
    final ShareDialog dialog;

    ActionCallback(ShareHelper owner, boolean digg, ShareDialog dialog) {
        this.owner = owner;
        this.digg = digg;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Call<ActionResponse> call, Throwable t) {
        // An ApiError carries a server-provided tip, so that text is shown in place of the generic
        // message.
        if (t instanceof ApiError) {
            ToastUtils.showToastWithText(owner.activity,
                    ResourceIds.drawable.toast_fail_icon,
                    ((ApiError) t).mErrorTips);
        } else {
            ToastUtils.showToast(owner.activity,
                    ResourceIds.drawable.toast_fail_icon,
                    ResourceIds.string.action_failed);
        }
    }

    @Override
    public void onResponse(Call<ActionResponse> call, Response<ActionResponse> response) {
        owner.articleInfo.digg = digg;
        if (owner.articleInfo.answerInfo != null) {
            // The answer's isBanComment flag is set to the same value as digg.
            owner.articleInfo.answerInfo.isBanComment = digg;
        }
        // The instanceof check already excludes null, and dialogs of any other type are not
        // refreshed.
        if (dialog != null && dialog instanceof BaseActionDialog) {
            ((BaseActionDialog) dialog).updateCtrlFlags(owner.ctrlFlags, false, true);
        }
        owner.showToast(0,
                digg ? ResourceIds.string.digg_success : ResourceIds.string.undigg_success);
    }
}
