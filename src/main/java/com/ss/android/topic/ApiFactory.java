package com.ss.android.topic;

import com.bytedance.article.common.network.utils.RetrofitUtils;
import com.ss.android.topic.wenda.WendaApiInterceptor;

/**
 * Creates the question-and-answer APIs: Retrofit APIs over the app's transport whose calls pass
 * through WendaApiInterceptor.
 */
public class ApiFactory {
    public static <T> T create(String host, Class<T> service) {
        return RetrofitUtils.createApi(host, service, new WendaApiInterceptor());
    }
}
