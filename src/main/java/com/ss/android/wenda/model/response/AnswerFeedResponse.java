/*
 * Holds one page of answers with an error code and tip; the Page getters hand back the public
 * fields as they stand, with no copying or defaults.
 */
package com.ss.android.wenda.model.response;

import com.ss.android.topic.wenda.page.Page;
import com.ss.android.wenda.model.Answer;

import java.util.List;

public class AnswerFeedResponse implements Page<Answer> {

    public String errorTips;
    public int errorCode;

    public int total;
    public List<Answer> items;
    public boolean hasMoreFlag;

    public AnswerFeedResponse() {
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

    /**
     * False unless hasMoreFlag was set.
     */
    public boolean hasMore() {
        return hasMoreFlag;
    }

}
