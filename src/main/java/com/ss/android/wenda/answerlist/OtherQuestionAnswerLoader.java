/*
 * Pages a question's answers from the questionother load-more endpoint into a shared item list.
 * createCall builds the request for the next page, and onDataLoaded merges each response into the
 * list. handleBrowResponse copies an AnswerPageResponse, the type that QuestionOtherBrowRequest
 * yields, into an AnswerFeedResponse and feeds it into the same path through setData.
 */
package com.ss.android.wenda.answerlist;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.topic.wenda.PageListLoader;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.model.response.AnswerFeedResponse;
import com.ss.android.wenda.model.response.AnswerPageResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class OtherQuestionAnswerLoader extends PageListLoader<AnswerFeedResponse, Answer> {
    private String apiParam;
    private String questionId;
    private String extJson;

    public OtherQuestionAnswerLoader(String questionId, String apiParam, String extJson) {
        super();

        this.apiParam = apiParam;
        this.questionId = questionId;
        this.extJson = extJson;
    }

    public void handleBrowResponse(AnswerPageResponse response) {
        AnswerFeedResponse feedResponse = new AnswerFeedResponse();
        // Copies the error, has-more, total and items fields one by one; items is assigned by
        // reference, so both responses share one list.
        feedResponse.errorCode = response.errorCode;
        feedResponse.errorTips = response.errorTips;
        feedResponse.hasMoreFlag = response.hasMoreFlag;
        feedResponse.total = response.total;
        feedResponse.items = response.items;

        setData(feedResponse);
    }

    @Override
    protected Call<AnswerFeedResponse> createCall() {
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
        return new QuestionOtherLoadMoreRequest(param, this);
    }

    @Override
    protected void onDataLoaded(AnswerFeedResponse data, List<Answer> items) {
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
