/*
 * Wraps one page of answers and an error status as public fields, which the Page getters return
 * unchanged.
 */
package com.ss.android.wenda.model.response;

import com.ss.android.topic.wenda.page.Page;
import com.ss.android.wenda.model.Answer;

import java.util.List;

public class AnswerPageResponse implements Page<Answer> {
    public String errorTips;
    public int errorCode;

    public int total;
    public List<Answer> items;
    public boolean hasMoreFlag;

    // no arg constructor
    public AnswerPageResponse() {

    }
    
    /**
     * Zero until a value is assigned, since int fields default to 0.
     */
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
