/*
 * Holds a list of SimpleQuestion items and an error status as a Page, and keeps no paging state.
 */
package com.ss.android.wenda.model.response;

import com.ss.android.topic.wenda.page.Page;
import com.ss.android.wenda.model.SimpleQuestion;

import java.util.List;

public class SimpleQuestionResponse implements Page<SimpleQuestion> {

    public String errorTips;
    public int errorCode;
    public List<SimpleQuestion> items;

    public SimpleQuestionResponse() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorTips() {
        return errorTips;
    }

    public List<SimpleQuestion> getItems() {
        return items;
    }

    /**
     * Always false, so this page never reports a following one.
     */
    public boolean hasMore() {
        return false;
    }

}
