package com.ss.android.wenda.entity.response;

import com.ss.android.wenda.entity.AnswerEntity;

import java.util.List;

/** A page of a question's answers; offset is where the next page starts. */
public class WDQuestionLoadMoreResponseEntity {
    public int err_no;
    public String err_tips;
    public List<AnswerEntity> ans_list;
    public boolean has_more;
    public int offset;
}
