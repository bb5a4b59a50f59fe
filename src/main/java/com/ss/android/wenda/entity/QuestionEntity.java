/*
 * Plain holder of one question's data, with public fields and no logic; the description, author,
 * share data, fold reason and topic list are separate entity objects, and the remaining fields are
 * counts, flags and strings.
 */
package com.ss.android.wenda.entity;

import java.util.List;

/** A question as the server sends it. */
public class QuestionEntity {
    public String qid;
    public String title;
    public long create_time;
    public int nice_ans_count;
    public int normal_ans_count;
    public QuestionDescEntity content;
    public UserEntity user;
    public ShareDataEntity share_data;
    public AnswerFoldReasonEntity fold_reason;
    public int status;
    public List<ConcernTagEntity> concern_tag_list;
    public int follow_count;
    public boolean is_follow;
    public boolean can_delete;
    public boolean can_edit;
    public boolean show_delete;
    public boolean show_edit;
}
