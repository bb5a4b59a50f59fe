/*
 * Carries a page of answers with its error code and tip, and exposes the public fields through
 * Page without copying them.
 */
package com.ss.android.wenda.model.response;

import com.ss.android.topic.wenda.page.Page;
import com.ss.android.wenda.model.Answer;

import java.util.List;

public class AnswerListResponse implements Page<Answer> {
    public String errorTips;
    public int errorCode;

    public int total;
    public List<Answer> items;
    public boolean hasMoreFlag;

    public AnswerListResponse() {

    }
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorTips() {
        return errorTips;
    }

    /**
     * Returns the field itself, so an unset list comes back as null.
     */
    public List<Answer> getItems() {
        return items;
    }

    public boolean hasMore() {
        return hasMoreFlag;
    }
}
