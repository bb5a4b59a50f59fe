/*
 * Retrofit callback for a dig request sent by DiggAnswerPresenter. It holds the presenter and the
 * answer so it can report which card type and answer id failed. On failure it writes a debug log
 * line, but only when Logger debug mode is on.
 */
package com.ss.android.wenda.adapter;

import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.common.model.ActionResponse;
import com.ss.android.wenda.model.Answer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DiggCallback implements Callback<ActionResponse> {
    final DiggAnswerPresenter presenter;
    final Answer answer;

    DiggCallback(DiggAnswerPresenter presenter, Answer answer) {
        this.presenter = presenter;
        this.answer = answer;
    }

    @Override
    public void onResponse(Call<ActionResponse> call, Response<ActionResponse> response) {

    }

    @Override
    public void onFailure(Call<ActionResponse> call, Throwable t) {
        // In release mode a failure leaves no trace, and the dug state set before the request
        // stays on screen.
        if (Logger.isDebug()) {
            Log.d("DiggAnswerPresenter",
                    "digg answer failed, mType = " + presenter.mType + ", answer.mAnsId = " + answer.mAnsId);
        }
    }
}
