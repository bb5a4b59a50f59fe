package com.ss.android.wenda.entity.response;

import com.ss.android.wenda.entity.SimpleQuestionEntity;

import java.util.List;

/** Questions similar to a typed title. */
public class WDQuestionAssociationResponseEntity {
    public int err_no;
    public String err_tips;
    public List<SimpleQuestionEntity> question_list;
}
