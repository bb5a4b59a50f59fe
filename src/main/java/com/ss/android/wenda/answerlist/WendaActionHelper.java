/*
 * Sends single actions on answers and questions: comment, follow, digg, delete and bury. Each
 * public action builds a fresh parameter map and adds api_param only when it is non-empty. It then
 * creates the API and enqueues the call, so the result reaches the given callback asynchronously.
 * followQuestion sends its map as a body built by toFormBody; the other actions pass a path and
 * the map to postFormUrl.
 */
package com.ss.android.wenda.answerlist;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.common.model.ActionResponse;
import com.ss.android.topic.ApiFactory;
import com.ss.android.wenda.IWendaApi;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.mime.FormUrlEncodedTypedOutput;

public class WendaActionHelper {

    private static Map<String, String> newParams() {
        return new HashMap<String, String>();
    }

    /**
     * A null map yields an empty body. Fields are added in the map's iteration order, which is not
     * fixed for the HashMap that newParams returns.
     */
    public static FormUrlEncodedTypedOutput toFormBody(Map<String, String> params) {
        FormUrlEncodedTypedOutput body = new FormUrlEncodedTypedOutput();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addField(entry.getKey(), entry.getValue());
            }
        }
        return body;
    }

    public static void commentAnswer(int opType, String answerId, String apiParam, Callback<ActionResponse> callback) {
        Map<String, String> params = newParams();
        // opType is sent as its decimal string; e.g. 2 becomes op_type=2.
        params.put("op_type", String.valueOf(opType));
        params.put("ansid", answerId);
        params.put("ansid", answerId);
        if (!StringUtils.isEmpty(apiParam)) {
            params.put("api_param", apiParam);
        }

        // If the API instance cannot be created, nothing is sent and the callback is never
        // invoked; the same holds for every action in this class.
        IWendaApi api = ApiFactory.create("https://api.wenda.example", IWendaApi.class);
        if (api != null) {
            Call<ActionResponse> call = api.postFormUrl(20480, "/wenda/v1/opanswer/comment/", params);
            call.enqueue(callback);
        }
    }

    public static void followQuestion(String questionId, int type, Callback<ActionResponse> callback, String apiParam) {
        Map<String, String> params = newParams();
        params.put("qid", questionId);
        // type is sent as follow_type in decimal form.
        params.put("follow_type", String.valueOf(type));
        if (!StringUtils.isEmpty(apiParam)) {
            params.put("api_param", apiParam);
        }

        IWendaApi api = ApiFactory.create("https://api.wenda.example", IWendaApi.class);
        if (api != null) {
            // Unlike the other actions, this one posts a form body built by toFormBody rather than
            // a path and a map.
            Call<ActionResponse> call = api.followQuestion(toFormBody(params));
            call.enqueue(callback);
        }
    }

    public static void diggAnswer(String ansId, String enterFrom, String apiParam, Callback<ActionResponse> callback) {
        Map<String, String> param = newParams();
        param.put("ansid", ansId);
        // enter_from is put even when enterFrom is null.
        param.put("enter_from", enterFrom);
        if (!StringUtils.isEmpty(apiParam)) {
            param.put("api_param", apiParam);
        }

        IWendaApi api = ApiFactory.create("https://api.wenda.example", IWendaApi.class);
        if (api != null) {
            Call<ActionResponse> call = api.postFormUrl(20480, "/wenda/v1/commit/digganswer/", param);
            call.enqueue(callback);
        }
    }

    public static void deleteAnswer(String ansId, String apiParam, Callback<ActionResponse> callback) {
        Map<String, String> param = newParams();
        // Only the answer id and the optional api_param are sent.
        param.put("ansid", ansId);
        if (!StringUtils.isEmpty(apiParam)) {
            param.put("api_param", apiParam);
        }

        IWendaApi api = ApiFactory.create("https://api.wenda.example", IWendaApi.class);
        if (api != null) {
            Call<ActionResponse> call = api.postFormUrl(20480, "/wenda/v1/commit/deleteanswer/", param);
            call.enqueue(callback);
        }
    }

    public static void buryAnswer(String ansId, String enterFrom, String apiParam, Callback<ActionResponse> callback) {
        Map<String, String> param = newParams();
        // Sends the same parameters as diggAnswer, but to the bury path.
        param.put("ansid", ansId);
        param.put("enter_from", enterFrom);
        if (!StringUtils.isEmpty(apiParam)) {
            param.put("api_param", apiParam);
        }

        IWendaApi api = ApiFactory.create("https://api.wenda.example", IWendaApi.class);
        if (api != null) {
            Call<ActionResponse> call = api.postFormUrl(20480, "/wenda/v1/commit/buryanswer/", param);
            call.enqueue(callback);
        }
    }
}
