/*
 * Declares the HTTP calls that fetch article lists as raw string bodies, each taking a size limit,
 * a full target URL, parameters passed already encoded and extra info that travels with the
 * request.
 */
package com.ss.android.article.base;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.ExtraInfo;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.MaxLength;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface IArticleApi {

    /**
     * Sends the parameters as an already-encoded form body, so callers must escape values
     * themselves.
     */
    @FormUrlEncoded
    @POST
	public Call<String> postArticleList(@MaxLength int size, @Url String url, @FieldMap(encoded = true) Map<String, String> params,
			@ExtraInfo Object extra_info);

    /**
     * Sends the same kind of request as a GET, putting the already-encoded map into the query
     * string instead of a form body.
     */
    @GET
	public Call<String> getArticleList(@MaxLength int size, @Url String url, @QueryMap(encoded = true) Map<String,String> query_param,
			@ExtraInfo Object extra_info);
}
