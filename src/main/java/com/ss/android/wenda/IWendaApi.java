package com.ss.android.wenda;

import com.ss.android.article.common.model.ActionResponse;
import com.ss.android.wenda.entity.TiWenPrivilegeEntity;
import com.ss.android.wenda.entity.response.WDQuestionBrowResponseEntity;
import com.ss.android.wenda.entity.response.WDQuestionLoadMoreResponseEntity;
import com.ss.android.wenda.entity.response.WDQuestionOtherBrowResponseEntity;
import com.ss.android.wenda.entity.response.WDQuestionOtherLoadMoreResponseEntity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.MaxLength;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import retrofit2.mime.TypedOutput;

/**
 * The question-and-answer API (ApiFactory makes it). The page calls take the HTTP method their
 * loader asks for (the loaders always post), the path, the query and the form body.
 */
public interface IWendaApi {
    /** A question and its first answers: /wenda/v1/question/brow/. */
    @POST
    Call<WDQuestionBrowResponseEntity> niceAnswerPage(String method, @Url String url,
            @QueryMap Map<String, String> query, @Body TypedOutput body);

    /** A further page of a question's answers: /wenda/v1/question/loadmore/. */
    @POST
    Call<WDQuestionLoadMoreResponseEntity> niceAnswer(String method, @Url String url,
            @QueryMap Map<String, String> query, @Body TypedOutput body);

    /** The first page of a question's folded answers: /wenda/v1/questionother/brow/. */
    @POST
    Call<WDQuestionOtherBrowResponseEntity> normalAnswerPage(String method, @Url String url,
            @QueryMap Map<String, String> query, @Body TypedOutput body);

    /** A further page of the folded answers: /wenda/v1/questionother/loadmore/. */
    @POST
    Call<WDQuestionOtherLoadMoreResponseEntity> normalAnswer(String method, @Url String url,
            @QueryMap Map<String, String> query, @Body TypedOutput body);

    /** Whether the user may ask: /wenda/v1/user/askprivilege/. */
    @POST
    Call<TiWenPrivilegeEntity> tiWenAskPrivilege(String method, @Url String url,
            @QueryMap Map<String, String> query, @Body TypedOutput body);

    /** An action on an answer posted as a form to path. */
    @FormUrlEncoded
    @POST
    Call<ActionResponse> postFormUrl(@MaxLength int maxLength, @Url String path, @FieldMap Map<String, String> fields);

    /** Follows (follow_type 1) or unfollows (0) the question qid. */
    @POST("/wenda/v1/commit/followquestion/")
    Call<ActionResponse> followQuestion(@Body TypedOutput body);
}
