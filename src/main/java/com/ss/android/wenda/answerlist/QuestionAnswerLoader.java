/*
 * Pages a question's answers from the question load-more endpoint into a shared item list.
 * createCall builds the request for the next page, and onDataLoaded merges each response into the
 * list. addListener copies a QuestionAnswerResponse, the type that QuestionBrowRequest yields,
 * into an AnswerListResponse and feeds it into the same path through setData.
 */
package com.ss.android.wenda.answerlist;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.topic.wenda.PageListLoader;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.model.response.AnswerListResponse;
import com.ss.android.wenda.model.response.QuestionAnswerResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class QuestionAnswerLoader extends PageListLoader<AnswerListResponse, Answer> {
    private String questionId;
    private String apiParam;
    private String extJson;

    public QuestionAnswerLoader(String questionId, String apiParam, String extJson) {
        super();

        this.questionId = questionId;
        this.apiParam = apiParam;
        this.extJson = extJson;
    }

    public void addListener(QuestionAnswerResponse response) {
        AnswerListResponse answerListResponse = new AnswerListResponse();
        // Copies the error, has-more, total and items fields one by one; items is assigned by
        // reference, so both responses share one list.
        answerListResponse.errorCode = response.errorCode;
        answerListResponse.errorTips = response.errorTips;
        answerListResponse.hasMoreFlag = response.hasMoreFlag;
        answerListResponse.total = response.total;
        answerListResponse.items = response.items;
        setData(answerListResponse);
    }

    @Override
    protected Call<AnswerListResponse> createCall() {

        Map<String, String> param = new HashMap<String, String>();
        // Asks for 20 answers per page. gd_ext_json is put even when extJson is null.
        param.put("count", String.valueOf(20));
        param.put("qid", questionId);
        param.put("gd_ext_json", extJson);
        if (!StringUtils.isEmpty(apiParam)) {
            param.put("api_param", apiParam);
        }
        // The offset is 0 on the first load or on a refresh. Otherwise it is the total of the last
        // response; e.g. a last total of 40 sends offset 40.
        int offset = 0;
        if (getLastData() != null && !needRefresh()) {
            offset = getLastData().total;
        }

        param.put("offset", String.valueOf(offset));
        return new QuestionLoadMoreRequest(param, this);
    }

    @Override
    protected void onDataLoaded(AnswerListResponse data, List<Answer> items) {
        if (data == null || items == null) {
            return;
        }

        // A refresh replaces the list's contents instead of appending to them.
        if (needRefresh()) {
            items.clear();
        }

        // Answers already in the list, judged by Answer.equals, are skipped, so overlapping pages
        // add no duplicates.
        for (Answer answer : data.getItems()) {
            if (!items.contains(answer)) {
                items.add(answer);
            }
        }
    }
}
