/*
 * Bridges a Callback on the raw entity type to a Callback on the converted model. Results are
 * converted through the owning ConvertingLoader, and the loader is handed to the outer callback as
 * the Call.
 */
package com.ss.android.topic.wenda.convert;

import com.ss.android.article.base.imageutil.JsonBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ConvertingCallback<ENTITY,MODEL> implements Callback<ENTITY>{
    final Callback<MODEL> callback;
    final ConvertingLoader<ENTITY,MODEL> loader;

    ConvertingCallback(ConvertingLoader<ENTITY,MODEL> loader, Callback<MODEL> callback){
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<ENTITY> entityCall, Throwable t) {
        new JsonBuilder()
                .put("error_detail", t.getMessage());
        if(callback !=null){
            // The loader, not the entity call, is passed on, so the receiver sees a Call<MODEL>.
            callback.onFailure(loader,t);
        }
    }

    @Override
    public void onResponse(Call<ENTITY> entityCall, Response<ENTITY> response) {
        // The body is converted through loader.convert and the raw response is reused. This
        // happens even when callback is null.
        Response<MODEL> model = Response.success(loader.convert(response.body()),response.raw());
        if(callback != null){
            callback.onResponse(loader,model);
        }
    }
}
