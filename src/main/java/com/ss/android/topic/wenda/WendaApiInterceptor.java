/*
 * Hooks request and response handling for API calls. Requests whose URL contains the wenda v1 path
 * get a version parameter. Response bodies that report a positive error code are turned into an
 * ApiError.
 */
package com.ss.android.topic.wenda;

import com.bytedance.article.common.network.http.BaseInterceptor;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.article.common.http.ApiError;
import com.ss.android.article.common.http.ApiResponse;

import retrofit2.Response;
import retrofit2.client.Request;
import retrofit2.client.RequestBuilder;

public class WendaApiInterceptor extends BaseInterceptor {

    @Override
    public void interceptResponse(Request call, Response<?> response) throws Throwable {
        super.interceptResponse(call, response);
        if(response == null){
            return;
        }

        Object result = response.body();
        if(result instanceof ApiResponse){
            int errorCode = ((ApiResponse) result).getErrorCode();
            // Only positive codes count as errors. Zero or negative codes let the response through
            // unchanged.
            if(errorCode > 0){
                String errorMsg = ((ApiResponse) result).getErrorTips();
                throw new ApiError(errorCode,errorMsg);
            }
        }
    }

    @Override
    public void interceptRequest(RequestBuilder request) {
        super.interceptRequest(request);
        if(request != null){
            // Only URLs containing this path get wd_version=1 added. Other requests keep their URL
            // unchanged.
            String api = "/wenda/v1/";
            String url = request.getUrl();
            if(!StringUtils.isEmpty(url) && url.contains(api)) {
                UrlBuilder builder = new UrlBuilder(url);
                builder.addParam("wd_version", "1");
                request.setUrl(builder.build());
            }
        }
    }
}
