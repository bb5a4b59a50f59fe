package com.ss.android.wenda.answer.list;

import com.ss.android.article.common.model.ActionResponse;
import com.ss.android.common.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for an unfollow-question request from AnswerListFragment. A failed call, an
 * empty body or a nonzero error code each show a toast, while success clears the title bar's
 * follow button selection and shows a confirming toast.
 */
class UnfollowCallback implements Callback<ActionResponse> {

    final AnswerListFragment fragment;

    UnfollowCallback(AnswerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call<ActionResponse> call, Throwable t) {
        ToastUtils.showToast(fragment.activity, "操作失败");
    }

    @Override
    public void onResponse(Call<ActionResponse> call, Response<ActionResponse> response) {
        // A null response is ignored, and the isViewValid check keeps the toasts and title bar
        // update from running after the view is gone.
        if (response != null) {
            ActionResponse resp = response.body();
            if (fragment.isViewValid()) {
                if (resp == null) {
                    ToastUtils.showToast(fragment.activity, "操作失败");
                } else if (resp.mErrorCode != 0) {
                    ToastUtils.showToast(fragment.activity, resp.mErrorTips);
                } else {
                    // Selected state false marks the question as no longer followed on the title
                    // bar button.
                    fragment.titleBar.setFollowQuestionBtnSeleted(false);
                    ToastUtils.showToast(fragment.activity, "取消关注");
                }
            }
        }
    }
}
