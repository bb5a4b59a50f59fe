/*
 * Pairs a question with one page of its answers, plus error status and page info, and exposes the
 * answers through Page with each field returned as set.
 */
package com.ss.android.wenda.model.response;

import com.ss.android.topic.wenda.page.Page;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.model.Question;

import java.util.List;

public class QuestionAnswerResponse implements Page<Answer> {
    public Question question;
    public String errorTips;
    public int errorCode;
    public int total;
    public List<Answer> items;
    public boolean hasMoreFlag;
    public ChannelRecommendStruct pageInfo;

    public QuestionAnswerResponse() {

    }

    /**
     * False for both a null and an empty list, so callers need not check items themselves.
     */
    public boolean hasItems() {
        return items != null && items.size() > 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorTips() {
        return errorTips;
    }

    public List<Answer> getItems() {
        return items;
    }

    public boolean hasMore() {
        return hasMoreFlag;
    }
}
