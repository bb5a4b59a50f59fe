package com.ss.android.topic.wenda.convert;

import com.ss.android.article.base.imageutil.JsonBuilder;

import retrofit2.ac;
import retrofit2.b_2;
import retrofit2.d;

/**
 * Converts each ENTITY result before it reaches the MODEL callback, and reports the loader rather
 * than the inner call as the source.
 */
class ConvertingCallback<ENTITY,MODEL> implements d<ENTITY>{
    final d<MODEL> callback;
    final ConvertingLoader<ENTITY,MODEL> loader;

    ConvertingCallback(ConvertingLoader<ENTITY,MODEL> loader, d<MODEL> callback){
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void a(b_2<ENTITY> entityCall, Throwable t) {
        new JsonBuilder()
                .put("error_detail", t.getMessage());
        // A null callback makes both paths silent; conversion still runs on success.
        if(callback !=null){
            callback.a(loader,t);
        }
    }

    @Override
    public void a(b_2<ENTITY> entityCall, ac<ENTITY> response) {
        ac<MODEL> model = ac.a(loader.convert(response.d()),response.a());
        if(callback != null){
            callback.a(loader,model);
        }
    }
}
