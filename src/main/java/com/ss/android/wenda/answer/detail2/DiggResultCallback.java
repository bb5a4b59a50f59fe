package com.ss.android.wenda.answer.detail2;

import com.ss.android.article.common.model.ActionResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the answer page's digg result. The page already shows the digg.
 */
class DiggResultCallback implements Callback<ActionResponse> {

    @Override
    public void onResponse(Call<ActionResponse> call, Response<ActionResponse> response) {
    }

    @Override
    public void onFailure(Call<ActionResponse> call, Throwable t) {
    }
}
