/*
 * Retrofit callback that receives the result of a bury request sent by BuryAnswerPresenter. It
 * keeps a reference to the presenter that made the request.
 */
package com.ss.android.wenda.adapter;

import com.ss.android.article.common.model.ActionResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class BuryCallback implements Callback<ActionResponse> {
    final BuryAnswerPresenter presenter;

    BuryCallback(BuryAnswerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(Call<ActionResponse> call, Response<ActionResponse> response) {

    }

    @Override
    public void onFailure(Call<ActionResponse> call, Throwable t) {

    }
}
