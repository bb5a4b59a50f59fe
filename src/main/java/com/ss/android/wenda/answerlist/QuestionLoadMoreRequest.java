/*
 * Describes the call to the question load-more endpoint, which QuestionAnswerLoader.createCall
 * creates for each page. The base class receives the path and parameters. createDelegate builds
 * the raw network call, and convert maps the returned entity to an AnswerListResponse.
 */
package com.ss.android.wenda.answerlist;

import com.ss.android.topic.ApiFactory;
import com.ss.android.topic.wenda.convert.ConvertingLoader;
import com.ss.android.wenda.IWendaApi;
import com.ss.android.wenda.entity.response.WDQuestionLoadMoreResponseEntity;
import com.ss.android.wenda.model.EntityConverter;
import com.ss.android.wenda.model.response.AnswerListResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class QuestionLoadMoreRequest extends ConvertingLoader<WDQuestionLoadMoreResponseEntity, AnswerListResponse> {

    public QuestionLoadMoreRequest(Map<String, String> param, Callback<AnswerListResponse> callback) {
        super(false, "/wenda/v1/question/loadmore/", param, callback);
    }

    /**
     * When get is true, the parameters go as a query map with no body. Otherwise the query is null
     * and buildParams turns them into the body. Returns null if the API instance cannot be
     * created.
     */
    @Override
    public Call<WDQuestionLoadMoreResponseEntity> createDelegate(boolean get, String url, Map<String, String> param) {
        IWendaApi api = ApiFactory.create("https://api.wenda.example", IWendaApi.class);
        if (api != null) {
            return api.niceAnswer(get ? "GET" : "POST", url, get ? param : null, !get ? buildParams(param) : null);
        }
        return null;
    }

    /**
     * The mapping is done entirely by EntityConverter.
     */
    @Override
    public AnswerListResponse convert(WDQuestionLoadMoreResponseEntity entity) {
        return EntityConverter.toQuestionLoadMoreResponse(entity);
    }
}
