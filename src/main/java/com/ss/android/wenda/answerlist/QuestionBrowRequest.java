/*
 * Describes the call to the question brow endpoint, which yields the QuestionAnswerResponse that
 * QuestionAnswerLoader.addListener takes. The base class receives the path and parameters.
 * createDelegate builds the raw network call, and convert maps the returned entity to the response
 * model.
 */
package com.ss.android.wenda.answerlist;

import com.ss.android.topic.ApiFactory;
import com.ss.android.topic.wenda.convert.ConvertingLoader;
import com.ss.android.wenda.IWendaApi;
import com.ss.android.wenda.entity.response.WDQuestionBrowResponseEntity;
import com.ss.android.wenda.model.EntityConverter;
import com.ss.android.wenda.model.response.QuestionAnswerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class QuestionBrowRequest extends ConvertingLoader<WDQuestionBrowResponseEntity, QuestionAnswerResponse> {

    public QuestionBrowRequest(Map<String, String> param, Callback<QuestionAnswerResponse> callback) {
        super(false, "/wenda/v1/question/brow/", param, callback);
    }

    /**
     * When get is true, the parameters go as a query map with no body. Otherwise the query is null
     * and buildParams turns them into the body. Returns null if the API instance cannot be
     * created.
     */
    @Override
    public Call<WDQuestionBrowResponseEntity> createDelegate(boolean get, String url, Map<String, String> param) {
        IWendaApi api = ApiFactory.create("https://api.wenda.example", IWendaApi.class);
        if (api != null) {
            return api.niceAnswerPage(get ? "GET" : "POST", url, get ? param : null, !get ? buildParams(param) : null);
        }
        return null;
    }

    /**
     * The mapping is done entirely by EntityConverter.
     */
    @Override
    public QuestionAnswerResponse convert(WDQuestionBrowResponseEntity entity) {
        return EntityConverter.toQuestionBrowResponse(entity);
    }
}
