package com.ss.android.wenda.entity.response;

import com.ss.android.wenda.entity.AnswerEntity;
import com.ss.android.wenda.entity.QuestionEntity;

import java.util.List;

/** The first page of a question: the question and its first answers; offset is where the next page starts. */
public class WDQuestionBrowResponseEntity {
    public int err_no;
    public String err_tips;
    public QuestionEntity question;
    public List<AnswerEntity> ans_list;
    public boolean has_more;
    public int offset;
    public WDChannelRecommendStructEntity channel_data;
}
