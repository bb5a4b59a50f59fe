/*
 * Describes the call to the questionother brow endpoint, which yields the AnswerPageResponse that
 * OtherQuestionAnswerLoader.handleBrowResponse takes. The base class receives the path and
 * parameters. createDelegate builds the raw network call, and convert maps the returned entity to
 * the response model.
 */
package com.ss.android.wenda.answerlist;

import com.ss.android.topic.ApiFactory;
import com.ss.android.topic.wenda.convert.ConvertingLoader;
import com.ss.android.wenda.IWendaApi;
import com.ss.android.wenda.entity.response.WDQuestionOtherBrowResponseEntity;
import com.ss.android.wenda.model.EntityConverter;
import com.ss.android.wenda.model.response.AnswerPageResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class QuestionOtherBrowRequest extends ConvertingLoader<WDQuestionOtherBrowResponseEntity, AnswerPageResponse> {

    public QuestionOtherBrowRequest(Map<String, String> param,  Callback<AnswerPageResponse> callback) {
        super(false, "/wenda/v1/questionother/brow/", param, callback);
    }

    /**
     * When get is true, the parameters go as a query map with no body. Otherwise the query is null
     * and buildParams turns them into the body. Returns null if the API instance cannot be
     * created.
     */
    @Override
    public Call<WDQuestionOtherBrowResponseEntity> createDelegate(boolean get, String url, Map<String, String> param) {
        IWendaApi api = ApiFactory.create("https://api.wenda.example", IWendaApi.class);
        if (api != null) {
            return api.normalAnswerPage(get ? "GET" : "POST", url, get ? param : null, !get ? buildParams(param) : null);
        }
        return null;
    }

    /**
     * The mapping is done entirely by EntityConverter.
     */
    @Override
    public AnswerPageResponse convert(WDQuestionOtherBrowResponseEntity entity) {
        return EntityConverter.toQuestionOtherBrowResponse(entity);
    }

}
