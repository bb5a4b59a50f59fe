/*
 * Builds an answer's state from one JSON object in a single pass: fromJson copies counts, text and
 * ids, turns integer flags into booleans, and reads permission flags from a nested "perm" object.
 * The full input is also kept as its string form.
 */
package com.ss.android.article.base.feature.detail.model;

import org.json.JSONObject;

public class AnswerInfo {
    public boolean canBanComment;
    public boolean canCommentAnswer;
    public boolean canDeleteAnswer;
    public boolean canDeleteComment;
    public boolean canDiggAnswer;
    public boolean canPostAnswer;

    public boolean isAnswerDeleted;
    public boolean isBanComment;
    public boolean isConcernUser;
    public boolean isDigg;
    public boolean isQuestionDeleted;
    public String allAnswerText;
    public boolean hasNext;

    /**
     * Returns null for a null object. Missing keys become empty strings, 0 or false. Each integer
     * flag is true only when positive, so 1 gives true while 0 and -1 give false.
     */
    public static AnswerInfo fromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        AnswerInfo info = new AnswerInfo();
        info.rawJson = obj.toString();
        info.nextAnswerSchema = obj.optString("next_answer_schema");
        info.allAnswerText = obj.optString("all_answer_text");
        info.nextAnswerText = obj.optString("next_answer_text");
        info.hasNext = obj.optBoolean("has_next");
        info.answerId = obj.optString("ansid");
        info.answerCount = obj.optInt("ans_count");
        info.diggCount = obj.optInt("digg_count");
        info.browCount = obj.optInt("brow_count");
        info.isBanComment = obj.optInt("is_ban_comment") > 0;
        info.isConcernUser = obj.optInt("is_concern_user") > 0;
        info.isDigg = obj.optInt("is_digg") > 0;
        info.isAnswerDeleted = obj.optInt("is_answer_delete") > 0;
        info.isQuestionDeleted = obj.optInt("is_question_delete") > 0;
        // Without a "perm" object every can* field stays false.
        if (obj.optJSONObject("perm") != null) {
            JSONObject permJson = obj.optJSONObject("perm");
            info.canBanComment = permJson.optInt("can_ban_comment") > 0;
            info.canDeleteAnswer = permJson.optInt("can_delete_answer") > 0;
            info.canDeleteComment = permJson.optInt("can_delete_comment") > 0;
            info.canPostAnswer = permJson.optInt("can_post_answer") > 0;
            info.canCommentAnswer = permJson.optInt("can_comment_answer") > 0;
            info.canDiggAnswer = permJson.optInt("can_digg_answer") > 0;
        }

        return info;
    }

    public int answerCount;
    public int browCount;
    public String answerId;
    /**
     * Holds obj.toString() of the object this instance was parsed from.
     */
    public String rawJson;
    public int diggCount;
    public String nextAnswerSchema;
    public String nextAnswerText;
}
